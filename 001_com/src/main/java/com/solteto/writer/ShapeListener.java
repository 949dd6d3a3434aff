package com.solteto.writer;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Gives the drawing objects of the saved document the z-order numbers of the target format while
 * the writer runs, and puts their own numbers back afterwards. Header and footer objects are the
 * state's secondary list. Doc, RTF and WordML number from 1 (behind text below zero), the package
 * formats use the relative heights, the others one zero-based sequence.
 */
class ShapeListener {
    private ArrayList parts = new ArrayList();
    private ArrayList orders = new ArrayList();

    void start(SaveContext state) {
        Document2 doc = state.context;
        ArrayList found = new ArrayList();
        for (Iterator it = doc.getChildNodes(0, true).iterator(); it.hasNext();) {
            AbstractNode node = (AbstractNode) it.next();
            if (node instanceof DocPart) {
                state.addItem(node, node.getAncestor(4) != null);
                // grouped children are not numbered by the state, see addItem
                if (node.getParentNode() == null || node.getParentNode().getNodeType() != 17)
                    found.add(node);
            }
        }

        if (state.isSpecialPage())
            state.numberAll();
        else if (state.isSectionPage())
            state.indentAll();
        else
            state.levelAll();

        for (int i = 0; i < found.size(); i++) {
            DocPart part = (DocPart) found.get(i);
            if (part.isSkipped())
                continue;
            parts.add(part);
            orders.add(Integer.valueOf(part.getOrder()));
            part.setIndex(state.getIndex(part));
        }
    }

    void finish() {
        for (int i = 0; i < parts.size(); i++) {
            ((DocPart) parts.get(i)).setIndex(((Integer) orders.get(i)).intValue());
        }
        parts.clear();
        orders.clear();
    }
}
