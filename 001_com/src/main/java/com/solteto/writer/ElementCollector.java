/*
 * Gathers each PendingElement passed to add into one ArrayList; getElements hands back that same
 * list, not a copy.
 */
package com.solteto.writer;

import app.chart.ListUtils;

import java.util.ArrayList;

class ElementCollector implements PendingElementSink {
    private ArrayList elements = new ArrayList();

    ArrayList getElements() {
        return elements;
    }

    @Override
    public void add(PendingElement pendingElement) {
        ListUtils.addElement(elements, pendingElement);
    }
}
