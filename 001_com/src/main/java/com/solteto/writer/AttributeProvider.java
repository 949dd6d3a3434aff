package com.solteto.writer;

import java.io.IOException;

/**
 * The run formatting a builder applies to the text it inserts. fetch resolves through styles,
 * get reads only what was set directly.
 */
interface AttributeProvider {
    Object fetchRunAttribute(int key) throws IOException;

    Object getRunAttribute(int key);

    void setRunAttribute(int key, Object value);

    void clearFormat();

    int getStackSize();
}
