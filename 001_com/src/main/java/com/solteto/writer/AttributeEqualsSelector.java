/*
 * Attribute selector matching elements whose named attribute equals a fixed value. matches reads
 * the attribute from the element, and describe and describeCss print the selector with its name
 * resolved through the base matcher, the latter in bracketed CSS form such as [name="value"].
 */
package com.solteto.writer;

import app.chart.StringUtils;
import app.chart.Strings;

class AttributeEqualsSelector extends AbstractAttributeSelector
{
    private NamespaceMatcher base;
    private String attrName;
    private String attrValue;

    AttributeEqualsSelector(NamespaceMatcher base, String attrName, String attrValue)
    {
        this.base = base;
        this.attrName = attrName;
        this.attrValue = attrValue;
    }

    @Override
    protected String describe()
    {
        return this.base.resolve(this.attrName) + "=" + this.attrValue;
    }

    @Override
    boolean matches(CssElement element)
    {
        boolean matched = false;
        // With a ScopedSelector base, or when the element lacks the attribute, the result stays
        // false.
        if (!(this.base instanceof ScopedSelector))
        {
            String value = element.getAttribute(this.attrName);
            if (value != null)
            {
                if (this.isCaseInsensitive(this.attrName))
                {
                    matched = Strings.equalsIgnoreCase(this.attrValue, value);
                }
                else
                {
                    matched = StringUtils.equal(this.attrValue, value);
                }
            }
        }

        return matched;
    }

    @Override
    protected String describeCss()
    {
        return "[" + this.base.resolve(this.attrName) + "=\"" + this.attrValue + "\"]";
    }
}
