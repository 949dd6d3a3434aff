/*
 * Implements :only-child. An element matches when its parent exists and the parent's first child
 * has no next sibling. That first child must then be the element itself.
 */
package com.solteto.writer;

class OnlyChildSelector extends ClassSelector
{
    @Override
    protected String getName()
    {
        return "only-child";
    }

    @Override
    boolean matches(CssElement element)
    {
        boolean result = false;
        CssElement parent = element.getParent();
        // An element without a parent, such as the root, never matches.
        if (parent != null)
        {
            CssElement only = parent.getFirstChild();
            if ((only != null) && (only.getNextSibling() == null)) {
                result = true;
            }
        }
        return result;
    }

    @Override
    protected String getSelectorText()
    {
        return ":only-child";
    }
}
