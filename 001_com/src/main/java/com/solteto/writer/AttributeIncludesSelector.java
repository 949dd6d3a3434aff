/*
 * Attribute selector matching elements whose named attribute, split into whitespace-separated
 * words, holds one word equal to a fixed value; describe and describeCss print it with ~= and the
 * name resolved through the base matcher.
 */
package com.solteto.writer;

import app.chart.StringUtils;
import app.chart.Strings;

class AttributeIncludesSelector extends AbstractAttributeSelector
{
    private NamespaceMatcher base;
    private String attrName;
    private String attrValue;

    AttributeIncludesSelector(NamespaceMatcher base, String attrName, String attrValue)
    {
        this.base = base;
        this.attrName = attrName;
        this.attrValue = attrValue;
    }

    @Override
    protected String describe()
    {
        return this.base.resolve(this.attrName) + "~=" + this.attrValue;
    }

    @Override
    boolean matches(CssElement element)
    {
        boolean matched = false;
        if (!(this.base instanceof ScopedSelector))
        {
            String value = element.getAttribute(this.attrName);
            if (value != null)
            {
                // Each piece from splitWhitespace is compared in turn and the loop stops at the
                // first equal one; with pieces {"a", "bc"}, attrValue "bc" matches but "b" does
                // not.
                String[] words = CssValues.splitWhitespace(value);

                for (int i = 0; i < words.length; ++i)
                {
                    // Whether the comparison ignores case is decided per attribute name by
                    // isCaseInsensitive.
                    if (this.isCaseInsensitive(this.attrName))
                    {
                        if (Strings.equalsIgnoreCase(this.attrValue, words[i]))
                        {
                            matched = true;
                            break;
                        }
                    }
                    else if (StringUtils.equal(this.attrValue, words[i]))
                    {
                        matched = true;
                        break;
                    }
                }
            }
        }

        return matched;
    }

    @Override
    protected String describeCss()
    {
        return "[" + this.base.resolve(this.attrName) + "~=\"" + this.attrValue + "\"]";
    }
}
