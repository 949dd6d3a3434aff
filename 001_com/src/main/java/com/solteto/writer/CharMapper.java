package com.solteto.writer;

/**
 * Sees the character mappings of a bidi run, and may change them, before its runs are formed.
 */
interface CharMapper
{
    void applyCharMappings(BidiTextRun run, CharMapping[] mappings);
}
