/*
 * Presence attribute selector: an element matches when the attribute is non-null, and the selector
 * is written as the resolved name, either bare or in brackets.
 */
package com.solteto.writer;

class AttributePresent extends AbstractAttributeSelector {
    private String attrName;
    private NamespaceMatcher namespace;

    AttributePresent(NamespaceMatcher ns, String attr) {
        this.namespace = ns;
        this.attrName = attr;
    }

    @Override
    protected String toSelectorText() {
        return this.namespace.resolve(this.attrName);
    }

    @Override
    boolean matches(CssElement element) {
        // A ScopedSelector namespace never matches, whatever attributes the element holds.
        return (this.namespace instanceof ScopedSelector) ? false : element.getAttribute(this.attrName) != null;
    }

    @Override
    protected String toBracketText() {
        return "[" + this.namespace.resolve(this.attrName) + "]";
    }
}
