package com.solteto.writer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Passes a run through the handlers in order; stops as soon as a handler
 * returns null and returns the last value.
 */
class HandlerChain implements NodeAdjuster {

    private ArrayList handlers;

    HandlerChain() {
        handlers = new ArrayList();
    }

    @Override
    public AbstractNode adjust(AbstractNode root, AbstractNode run, boolean forward, Codec s)
            throws IOException {
        Iterator it = handlers.iterator();

        // A null run ends the chain; later handlers are skipped.
        while (it.hasNext() && run != null) {
            NodeAdjuster ch = (NodeAdjuster) it.next();

            run = ch.adjust(root, run, forward, s);
        }
        return run;
    }

    void add(NodeAdjuster handler) {
        app.chart.ListUtils.add(handlers, handler);
    }
}
