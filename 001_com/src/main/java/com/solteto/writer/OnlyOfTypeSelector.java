/*
 * Implements :only-of-type. An element matches when it has a parent and no sibling on either side
 * has the same local name and namespace.
 */
package com.solteto.writer;

import app.chart.StringUtils;

class OnlyOfTypeSelector extends ClassSelector
{
    @Override
    protected String getName()
    {
        return "only-of-type";
    }

    @Override
    boolean matches(CssElement element) {
        boolean result = false;
        // An element without a parent never matches; result stays false.
        if (element.getParent() != null)
        {
            // Previous siblings are scanned first, then next siblings. Any sibling matching in
            // both local name and namespace returns false at once. Siblings differing in either
            // are skipped.
            for (CssElement sibling = element.getPreviousSibling(); sibling != null; sibling = sibling.getPreviousSibling()) {
                if ((!StringUtils.equal(sibling.getLocalName(), element.getLocalName())) || (!StringUtils.equal(sibling.getNamespace(), element.getNamespace())))
                    continue;
                return result;
            }
            for (CssElement sibling = element.getNextSibling(); sibling != null; sibling = sibling.getNextSibling()) {
                if ((!StringUtils.equal(sibling.getLocalName(), element.getLocalName())) || (!StringUtils.equal(sibling.getNamespace(), element.getNamespace())))
                    continue;
                return result;
            }
            // Reached only when no sibling shares the element's name and namespace.
            result = true;
        }

        return result;
    }

    @Override
    protected String getSelectorText()
    {
        return ":only-of-type";
    }
}
