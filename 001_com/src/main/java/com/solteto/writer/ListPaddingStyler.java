/*
 * Styles a list element as a block whose bullet type depends on nesting, and sets
 * -aw-padding-start to LengthValue(40, 6).
 */
package com.solteto.writer;

class ListPaddingStyler extends HtmlCellStyler
{
    @Override
    protected void applyAttributes(CssElement element, StyleDeclaration properties)
    {
        properties.replace(styleValue("display", CssValue.block));
        CssElement node = element.getParent();
        // Counts ol, ul, dir and menu ancestors and stops at two, because deeper nesting picks the
        // same bullet. No list ancestor gives disc, one gives circle, and two or more give square.
        int depth = 0;

        while (node != null && depth < 2)
        {
            if ("ol".equals(node.getTagName()) || "ul".equals(node.getTagName())
                    || "dir".equals(node.getTagName()) || "menu".equals(node.getTagName()))
                depth++;

            node = node.getParent();
        }

        CssValue listStyleType;

        switch(depth)
        {
            case 0:
            {
                listStyleType = CssValue.disc;
                break;
            }
            case 1:
            {
                listStyleType = CssValue.circle;
                break;
            }
            default:
            {
                listStyleType = CssValue.square;
            }
        }

        properties.replace(styleValue("list-style-type", listStyleType));
        properties.replace(styleValue("-aw-padding-start", new LengthValue(40, 6)));
    }

    ListPaddingStyler()
    {
    }
}
