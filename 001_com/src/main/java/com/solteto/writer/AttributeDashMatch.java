/*
 * Dash-match attribute selector: the attribute value must equal the given value or begin with it
 * followed by a hyphen, and a ScopedSelector namespace never matches.
 */
package com.solteto.writer;

import app.chart.StringUtils;
import app.chart.Strings;

class AttributeDashMatch extends AbstractAttributeSelector {
    private String attrName;
    private NamespaceMatcher namespace;
    private String value;

    AttributeDashMatch(NamespaceMatcher ns, String name, String value) {
        namespace = ns;
        attrName = name;
        this.value = value;
    }

    @Override
    protected String toSelectorText() {
        return namespace.resolve(attrName) + "|=" + value;
    }

    @Override
    boolean matches(CssElement element) {
        boolean matched = false;
        if (!(namespace instanceof ScopedSelector)) {
            String str = element.getAttribute(attrName);
            if (str != null) {
                // An exact match returns at once; case folding applies only to attribute names
                // accepted by isCaseInsensitive.
                boolean equal = isCaseInsensitive(attrName) ? Strings.equalsIgnoreCase(str, value) : StringUtils.equal(str, value);
                if (equal) {
                    return true;
                }
                // With value "en", "en-US" matches through the prefix "en-", while "english" does
                // not, because its first three characters are "eng".
                String prefix = value + "-";
                // The length check keeps substring in range, since a value shorter than the prefix
                // cannot carry it.
                if (str.length() >= prefix.length()) {
                    String substring = str.substring(0, 0 + prefix.length());
                    matched = isCaseInsensitive(attrName) ? Strings.equalsIgnoreCase(substring, prefix) : StringUtils.equal(substring, prefix);
                }
            }
        }
        return matched;
    }

    @Override
    protected String toBracketText() {
        return "[" + namespace.resolve(attrName) + "|=\"" + value + "\"]";
    }
}
