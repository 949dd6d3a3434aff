/*
 * Overscript properties of kind 10. accepts skips the base check and admits only node-type-35 runs
 * of kind 11 or 12. isIgnoredKey writes an integer under key 15460 (flag false at 0), and
 * getColumnSpan reads it back.
 */
package com.solteto.writer;

class OverscriptElement extends MathProperties {
    @Override
    boolean accepts(AbstractNode node) {
        boolean result = false;
        if ((node.getNodeType() == 35)) {
            MathProperties element = ((RunElement)node).getParamProps();
            if (((element.getKind() == 12) ||
                    (element.getKind() == 11))) {
                result = true;
            }
        }
        return result;
    }

    @Override
    int getKind() {
        return 10;
    }

    int getColumnSpan() {
        return ((Integer)getValueOrDefault(15460)).intValue();
    }

    void isIgnoredKey(int value) {
        setOrRemove(15460, Integer.valueOf(value), value != 0);
    }
}
