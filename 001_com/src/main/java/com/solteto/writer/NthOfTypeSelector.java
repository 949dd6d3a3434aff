/*
 * Matches :nth-of-type() by counting the siblings before the element that have the same local name
 * and namespace URI.
 */
package com.solteto.writer;

import app.chart.StringUtils;

/**
 * Matches the :nth-of-type() pseudo-class.
 */
class NthOfTypeSelector extends ClassSelector {
    private NthExpression position;

    NthOfTypeSelector(NthExpression position) {
        this.position = position;
    }

    protected String getName() {
        return "nth-of-type(" + this.position.toCssString() + ")";
    }

    boolean matches(CssElement element) {
        CssElement parent = element.getParent();

        if (parent == null) {
            return false;
        } else {
            int index = 0;
            CssElement[] children = parent.getChildren();

            for (int i = 0; i < children.length; i++) {
                CssElement child = children[i];

                if (child == element) {
                    // Checked before counting, so the element never counts itself; with children
                    // p, div, p, the second p gets 1.
                    return this.position.matches(index);
                }

                // A sibling of another name or namespace, such as the div above, does not advance
                // the count.
                if (StringUtils.equal(child.getLocalName(), element.getLocalName())
                        && StringUtils.equal(child.getNamespaceUri(), element.getNamespaceUri())) {
                    ++index;
                }
            }

            return false;
        }
    }

    protected String getPseudoText() {
        return ":nth-of-type(" + this.position.toCssString() + ")";
    }
}
