/*
 * Matches :nth-last-child() by counting the element's position backwards from its parent's last
 * child.
 */
package com.solteto.writer;

/**
 * Matches the :nth-last-child() pseudo-class.
 */
class NthLastChildSelector extends ClassSelector {
    private NthExpression position;

    NthLastChildSelector(NthExpression position) {
        this.position = position;
    }

    protected String getName() {
        return "nth-last-child(" + this.position.toCssString() + ")";
    }

    boolean matches(CssElement element) {
        CssElement parent = element.getParent();

        if (parent == null) {
            return false;
        } else {
            CssElement[] children = parent.getChildren();

            for (int index = 0; index < children.length; index++) {
                // Walks from the end, so the last child gets 0; of four children, the third gets
                // 1.
                CssElement child = children[children.length - index - 1];

                if (child == element) {
                    return this.position.matches(index);
                }
            }

            return false;
        }
    }

    protected String getPseudoText() {
        return ":nth-last-child(" + this.position.toCssString() + ")";
    }
}
