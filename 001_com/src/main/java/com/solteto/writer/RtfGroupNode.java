package com.solteto.writer;

/**
 * Adds no members; all behaviour comes from Field.
 */
class RtfGroupNode extends Field {
}
