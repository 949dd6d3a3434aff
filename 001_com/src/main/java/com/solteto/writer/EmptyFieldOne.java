/*
 * Field subclass with no members of its own; everything comes from Field.
 */
package com.solteto.writer;

class EmptyFieldOne extends Field {
}
