package com.solteto.writer;

/**
 * Supplies an IntRange2 buffer.
 */
interface Provider
{
    IntRange2 getBuffer();
}
