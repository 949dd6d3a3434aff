package com.solteto.writer;

interface BlipLookup
{
/**
 * Looks up a BlipRecord's ID code.
 * @param r the BlipRecord to look up
 * @return the BlipRecord's ID
 */
int indexOf(BlipRecord r);
/**
 * Finds a BlipRecord with a given ID.
 * @param code the ID to find
 * @return the corresponding BlipRecord
 */
BlipRecord lookupCode(int code);
}
