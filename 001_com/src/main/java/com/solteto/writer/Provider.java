package com.solteto.writer;

/**
 * Supplies an PageSpan buffer.
 */
interface Provider
{
    PageSpan getBuffer();
}
