package com.solteto.writer;

/**
 * A sequence whose items are counted by getCount.
 */
interface IndexedSequence
{
    int getCount();
}
