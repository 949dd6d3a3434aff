package com.solteto.writer;

import java.io.IOException;

/**
 * Writes the start and end marks of a kind 1 custom markup element (a FieldCode node).
 */
interface ChartParser {
    void serializeEj(FieldCode start) throws IOException;

    void deserializeEj(FieldCode end) throws IOException;
}
