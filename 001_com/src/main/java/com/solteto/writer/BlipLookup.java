package com.solteto.writer;

interface BlipLookup
{
/**
 * Looks up a BlipStoreEntry's ID code.
 * @param r the BlipStoreEntry to look up
 * @return the BlipStoreEntry's ID
 */
int indexOf(BlipStoreEntry r);
/**
 * Finds a BlipStoreEntry with a given ID.
 * @param code the ID to find
 * @return the corresponding BlipStoreEntry
 */
BlipStoreEntry lookupCode(int code);
}
