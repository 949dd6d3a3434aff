/*
 * Applies styles to a BidiTextRun, given an array of CharMapping entries.
 */
package com.solteto.writer;

interface StyleApplier2
{
    void applyStyles(BidiTextRun text, CharMapping[] map);
}
