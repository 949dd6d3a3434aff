package com.solteto.writer;

/**
 * Receives an AttributeSet2 source, an int type and untyped event data.
 */
interface Callback
{
    void onEvent(AttributeSet2 source, int type, Object data);
}
