package com.solteto.writer;

/**
 * Listener with four callbacks, each of which receives a NodeChange event.
 */
public interface NodeListener
{
    void onStart(NodeChange event);

    void onEnd(NodeChange event);

    void onCell(NodeChange event);

    void onRow(NodeChange event);
}
