package com.solteto.writer;

/**
 * Receives a ConfigMap source, an int type and untyped event data.
 */
interface Callback
{
    void onEvent(ConfigMap source, int type, Object data);
}
