package com.solteto.writer;

interface BlipLookup
{
/**
 * Adds a BlipStoreEntry.
 * @param r the BlipStoreEntry to add
 * @return the BlipStoreEntry's 1-based ID
 */
int add(BlipStoreEntry r);
/**
 * Finds a BlipStoreEntry with a given ID.
 * @param code the ID to find
 * @return the corresponding BlipStoreEntry
 */
BlipStoreEntry get(int code);
}
