package com.solteto.writer;

import app.chart.BinaryReader;
import java.io.IOException;

/**
 * Applies the property modifiers (SPRMs) that SprmReader reads. The reader is at the operand, size
 * bytes long; false leaves the modifier unhandled.
 */
interface SprmHandler
{
    boolean applySprm(int sprm, int type, int size, BinaryReader reader) throws IOException;
}
