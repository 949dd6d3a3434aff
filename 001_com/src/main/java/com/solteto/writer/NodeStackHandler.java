package com.solteto.writer;

import java.util.ArrayList;

/**
 * Keeps the stack of office math elements open during a document walk, and removes a math element
 * that the math element around it cannot hold, together with its children.
 */
class NodeStackHandler {
    private final ArrayList open = new ArrayList();

    /** The walk covers one document; its elements are all the handler sees. */
    NodeStackHandler(DocumentBase document) {
    }

    /** 1 when the element was removed, so that its children are not visited; else 0. */
    int onStart(RunElement math) {
        if (!this.open.isEmpty() && !((RunElement) this.open.get(this.open.size() - 1)).canContain(math)) {
            math.removeFromParent();
            return 1;
        }
        this.open.add(math);
        return 0;
    }

    int onEnd(RunElement math) {
        // A removed element was never pushed.
        if (!this.open.isEmpty() && this.open.get(this.open.size() - 1) == math) {
            this.open.remove(this.open.size() - 1);
        }
        return 0;
    }
}
