package com.solteto.writer;

import java.util.ArrayList;

/**
 * Hands each child node change of a document to its listeners: before and after an insert, before
 * and after a remove. With no listener the log is blocked and no change records are made.
 */
class ChangeLog {
    private ArrayList listeners = new ArrayList();

    boolean isBlocked() {
        return listeners.isEmpty();
    }

    void addListener(NodeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    boolean removeListener(NodeListener listener) {
        return listeners.remove(listener);
    }

    // copies, so a listener may remove itself while being told
    private NodeListener[] snapshot() {
        return (NodeListener[]) listeners.toArray(new NodeListener[listeners.size()]);
    }

    void beforeInsert(NodeChange change) {
        for (NodeListener l : snapshot()) {
            l.onStart(change);
        }
    }

    void afterInsert(NodeChange change) {
        for (NodeListener l : snapshot()) {
            l.onEnd(change);
        }
    }

    void beforeRemove(NodeChange change) {
        for (NodeListener l : snapshot()) {
            l.onCell(change);
        }
    }

    void afterRemove(NodeChange change) {
        for (NodeListener l : snapshot()) {
            l.onRow(change);
        }
    }
}
