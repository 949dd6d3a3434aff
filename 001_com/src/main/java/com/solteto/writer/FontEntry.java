/*
 * Plain holder of a font's name, family, alternate names and panose string.
 */
package com.solteto.writer;

class FontEntry {
    String name;
    String family;
    String[] alternates;
    String panose;
}
