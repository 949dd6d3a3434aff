package com.solteto.writer;

import app.chart.BinaryReader;

/**
 * Receives the entries of a PLC table read by PlcReader: one call per entry, with the reader
 * at the entry's data and the entry's start and end positions.
 */
interface PlcfEntryReader
{
    void readRange(BinaryReader reader, int start, int end);
}
