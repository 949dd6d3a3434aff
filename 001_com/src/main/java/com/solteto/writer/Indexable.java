package com.solteto.writer;

/**
 * Provides access to stored items by index.
 */
interface Indexable
{
/**
 * Gets an item by index.
 * @param fetchIdx the index to use
 * @return the requested item
 */
Object fetch(int fetchIdx);

Object getItem(int getIdx);

void setItem(int setIdx, Object o);

void clear();
}
