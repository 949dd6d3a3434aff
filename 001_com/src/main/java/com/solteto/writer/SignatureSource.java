package com.solteto.writer;

import app.chart.DataStream;

/**
 * Finds the content a signature reference points at, by the reference's short name.
 */
interface SignatureSource
{
    DataStream getContent(CellReference reference);
}
