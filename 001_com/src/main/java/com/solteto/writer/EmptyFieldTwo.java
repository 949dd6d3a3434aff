/*
 * Field subclass declaring no members; it relies entirely on Field.
 */
package com.solteto.writer;

class EmptyFieldTwo extends Field {
}
