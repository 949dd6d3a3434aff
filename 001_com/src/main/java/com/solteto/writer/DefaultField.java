/*
 * Field subclass with no members of its own; all its behaviour is inherited.
 */
package com.solteto.writer;

class DefaultField extends Field {
}
