/*
 * Callback that takes one OutputDescriptor per process call.
 */
package com.solteto.writer;

public interface ItemHandler
{
    void process(OutputDescriptor descriptor);
}
