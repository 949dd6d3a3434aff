package com.solteto.writer;

/**
 * Receives the elements that a writer leaves to be written later.
 */
interface PendingElementSink {
    void add(PendingElement pendingElement);
}
