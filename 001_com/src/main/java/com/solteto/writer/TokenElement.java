/*
 * Properties of kind 1. accepts admits only node-type-35 runs of kind 0 and does not consult the
 * base check.
 */
package com.solteto.writer;

class TokenElement extends MathProperties {
    @Override
    boolean accepts(AbstractNode node) {
        int kind = 0;
        return ((node.getNodeType() == 35) &&
                (((RunElement)node).getParamProps().getKind() == kind));
    }

    void isIgnoredKey(int value) {
        this.setOrRemove(15010, Integer.valueOf(value), value != 1);
    }

    @Override
    int getKind() {
        return 1;
    }
}
