package com.solteto.writer;

/**
 * Field subclass with no members of its own; behaviour comes from Field.
 */
class TocField2 extends Field {
}
