package com.solteto.writer;

import java.io.IOException;

import app.chart.SortedParallelMap;

/**
 * Stores and retrieves records by key.
 */
interface RecordAccessor
{
/**
 * Stores a record.
 * @param key the key
 * @param r the record to store
 * @throws IOException
 */
void store(int key, Object r)
    throws IOException;

/**
 * Retrieves a record.
 * @param key the key
 * @return the corresponding record
 * @throws IOException
 */
Object load(int key)
    throws IOException;

/**
 * Retrieves a record.
 * @param key the key
 * @return the corresponding record
 * @throws IOException
 */
Object fetchRaw(int key)
    throws IOException;

SortedParallelMap getSource();
}
