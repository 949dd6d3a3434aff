/*
 * Bracket properties of kind 18. accepts admits whatever the base check admits, plus node-type-35
 * runs whose parameters have kind 16, and rejects anything else.
 */
package com.solteto.writer;

class BracketElement extends MathProperties {
    @Override
    boolean accepts(AbstractNode node) {
        boolean result = true;
        if (!super.accepts(node)) {
            if ((node.getNodeType() == 35)) {
                if (((RunElement)node).getParamProps().getKind() != 16) {
                    result = false;
                }
            } else {
                result = false;
            }
        }
        return result;
    }

    @Override
    int getKind() {
        return 18;
    }
}
