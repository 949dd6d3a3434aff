package com.solteto.writer;

/**
 * Writes the start and end marks of a kind 1 custom markup element (a FieldCode node): the
 * Serializer that NodeWalker hands each such node of a paragraph to.
 */
interface ChartParser extends Serializer {
}
