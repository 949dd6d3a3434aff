package com.solteto.writer;

/**
 * Receives a AttributeSet source, an int type and untyped event data.
 */
interface Callback
{
    void onEvent(AttributeSet source, int type, Object data);
}
