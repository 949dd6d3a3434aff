/*
 * Properties of kind 28, with a large-operator flag under key 15550. accepts admits what the base
 * class does plus node-type-35 runs of kind 24 or 25.
 */
package com.solteto.writer;

class ScriptsElement extends MathProperties {
    void setLargeOperator(boolean value) {
        setOrRemove(15550, Boolean.valueOf(value), value);
    }

    @Override
    boolean accepts(AbstractNode node) {
        boolean result = false;
        if (super.accepts(node)) {
            result = true;
        } else if ((node.getNodeType() == 35)) {
            int kind = ((RunElement)node).getParamProps().getKind();
            if (((kind == 24) || (kind == 25))) {
                result = true;
            }
        }
        return result;
    }

    @Override
    int getKind() {
        return 28;
    }
}
