package com.solteto.writer;

import java.io.IOException;

import app.chart.OpcPart;

/**
 * Raw access to the character attributes behind a run: the values held directly, the values
 * resolved through styles and defaults, and the part the run belongs to.
 */
interface RunAttributeSource {
    OpcPart getPart();

    Object getRawValue(int key) throws IOException;

    Object getRawValueLazy(int key) throws IOException;

    Object getRawList(int key) throws IOException;

    void put(int key, Object value) throws IOException;
}
