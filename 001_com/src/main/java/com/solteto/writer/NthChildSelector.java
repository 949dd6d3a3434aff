/*
 * Matches :nth-child() by finding the element's zero-based position among all of its parent's
 * children.
 */
package com.solteto.writer;

/**
 * Matches the :nth-child() pseudo-class.
 */
class NthChildSelector extends ClassSelector {
    private NthExpression position;

    NthChildSelector(NthExpression position) {
        this.position = position;
    }

    protected String getName() {
        return "nth-child(" + this.position.toCssString() + ")";
    }

    boolean matches(CssElement element) {
        CssElement parent = element.getParent();

        // An element without a parent, such as the root, never matches.
        if (parent == null) {
            return false;
        } else {
            CssElement[] children = parent.getChildren();

            for (int index = 0; index < children.length; index++) {
                CssElement child = children[index];

                // The element is found by identity, not by equality.
                if (child == element) {
                    return this.position.matches(index);
                }
            }

            return false;
        }
    }

    protected String getPseudoText() {
        return ":nth-child(" + this.position.toCssString() + ")";
    }
}
