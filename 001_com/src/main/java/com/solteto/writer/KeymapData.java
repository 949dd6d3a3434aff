/*
 * Mutable holder for one decoded keymap entry, where kind decides which fields KeymapRecord uses.
 */
package com.solteto.writer;

class KeymapData {
    int entryId;
    int typeCode;
    int keyCode;
    int keyFlags;
    int kind;
    int argument;
    int shift;
    int group;
    String text;
    int code;
}
