/*
 * Matches :nth-last-of-type() by counting, from the end, the siblings after the element that have
 * the same local name and namespace URI.
 */
package com.solteto.writer;

import app.chart.StringUtils;

/**
 * Matches the :nth-last-of-type() pseudo-class.
 */
class NthLastOfTypeSelector extends ClassSelector {
    private NthExpression position;

    NthLastOfTypeSelector(NthExpression position) {
        this.position = position;
    }

    protected String getName() {
        return "nth-last-of-type(" + this.position.toCssString() + ")";
    }

    boolean matches(CssElement element) {
        CssElement parent = element.getParent();

        if (parent == null) {
            return false;
        } else {
            int index = 0;
            CssElement[] children = parent.getChildren();

            for (int i = 0; i < children.length; i++) {
                CssElement child = children[children.length - i - 1];

                if (child == element) {
                    // Checked before counting, so the element never counts itself; with children
                    // p, div, p, the first p gets 1.
                    return this.position.matches(index);
                }

                // Only siblings with the same local name and namespace URI are counted; others are
                // skipped.
                if (StringUtils.equal(child.getLocalName(), element.getLocalName())
                        && StringUtils.equal(child.getNamespaceUri(), element.getNamespaceUri())) {
                    ++index;
                }
            }

            return false;
        }
    }

    protected String getPseudoText() {
        return ":nth-last-of-type(" + this.position.toCssString() + ")";
    }
}
