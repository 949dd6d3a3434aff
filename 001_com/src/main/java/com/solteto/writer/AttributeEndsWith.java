/*
 * Suffix attribute selector: an element matches when its attribute value ends with the given
 * value, case-insensitively for names accepted by isCaseInsensitive.
 */
package com.solteto.writer;

import app.chart.StringUtils;
import app.chart.Strings;

class AttributeEndsWith extends AbstractAttributeSelector {
    private String attrName;
    private NamespaceMatcher namespace;
    private String value;

    AttributeEndsWith(NamespaceMatcher ns, String name, String value) {
        namespace = ns;
        attrName = name;
        this.value = value;
    }

    @Override
    protected String toSelectorText() {
        return namespace.resolve(attrName) + "$=" + value;
    }

    @Override
    boolean matches(CssElement element) {
        boolean result = false;
        // An empty value or a ScopedSelector namespace never matches.
        boolean excluded = (namespace instanceof ScopedSelector) || value.length() == 0;
        if (!excluded) {
            String s = element.getAttribute(attrName);
            String str = s;
            // The length check keeps the substring start at zero or above.
            if (s != null && str.length() >= value.length()) {
                // Takes the last value.length() characters: value "png" on "a.png" gives start 2
                // and end 5, so the substring is "png".
                str = str.substring(str.length() - value.length(), (str.length() - value.length()) + value.length());
                result = isCaseInsensitive(attrName) ? Strings.equalsIgnoreCase(str, value) : StringUtils.equal(str, value);
            }
        }
        return result;
    }

    @Override
    protected String toBracketText() {
        return "[" + namespace.resolve(attrName) + "$=\"" + value + "\"]";
    }
}
