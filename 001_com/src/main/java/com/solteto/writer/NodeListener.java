package com.solteto.writer;

/**
 * Callbacks for start, end, cell and row events during a node walk.
 */
public interface NodeListener
{
    void onStart(NodeEvent event);

    void onEnd(NodeEvent event);

    void onCell(NodeEvent event);

    void onRow(NodeEvent event);
}
