/*
 * Prefix attribute selector: an element matches when its attribute value starts with the given
 * value, case-insensitively for names accepted by isCaseInsensitive.
 */
package com.solteto.writer;

import app.chart.StringUtils;
import app.chart.Strings;

class AttributeStartsWith extends AbstractAttributeSelector {
    private String attrName;
    private NamespaceMatcher namespace;
    private String value;

    AttributeStartsWith(NamespaceMatcher ns, String name, String value) {
        namespace = ns;
        attrName = name;
        this.value = value;
    }

    @Override
    protected String toSelectorText() {
        return namespace.resolve(attrName) + "^=" + value;
    }

    @Override
    boolean matches(CssElement element) {
        boolean result = false;
        // An empty value or a ScopedSelector namespace never matches.
        boolean excluded = (namespace instanceof ScopedSelector) || value.length() == 0;
        if (!excluded) {
            String s = element.getAttribute(attrName);
            String str = s;
            if (s != null && str.length() >= value.length()) {
                // Value "img" on "img-1" compares the first three characters "img" and matches; an
                // attribute shorter than the value is rejected by the length check above.
                str = str.substring(0, 0 + value.length());
                result = isCaseInsensitive(attrName) ? Strings.equalsIgnoreCase(str, value) : StringUtils.equal(str, value);
            }
        }
        return result;
    }

    @Override
    protected String toBracketText() {
        return "[" + namespace.resolve(attrName) + "^=\"" + value + "\"]";
    }
}
