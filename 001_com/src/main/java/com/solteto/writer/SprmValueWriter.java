package com.solteto.writer;

import java.io.IOException;

/**
 * Writes table border and shading modifiers: maps a modifier and a side to the modifier written
 * for it, and writes a value for the given sides.
 */
interface SprmValueWriter
{
    int mapParagraphBorder(int sprm, int side);

    void writeSprmValue(int sprm, int first, int last, int sides, Object value) throws IOException;
}
