package com.solteto.writer;

/**
 * Adds no behaviour of its own; everything comes from Field.
 */
class PlaceholderField2 extends Field
{
}
