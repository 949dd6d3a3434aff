/*
 * Extends Notifier with clearAll and with setters for boolean flags and int counts by string key.
 */
package com.solteto.writer;

import app.chart.Notifier;

interface MessageSink extends Notifier
{
    void clearAll();

    void setFlag(String key, boolean value);

    void isSafeName(String key);

    void setCount(String key, int value);
}
