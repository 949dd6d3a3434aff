/*
 * Styles list elements as blocks with a 36.0 start padding and a list-style-type chosen by nesting
 * depth, which an explicit type attribute can override.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;

class ListStyleMapper extends HtmlCellStyler
{
    private static final AttributeIndex listTypes = new AttributeIndex("disc", "circle", "square");

    @Override
    protected void applyAttributes(CssElement element, StyleDeclaration rules)
    {
        rules.replace(styleValue("display", CssValue.block));

        // Default list style type should be disc, circle or square depending on nesting
        int depth = 0;
        CssElement parent = element.getParent();
        // Counts ol, ul, dir and menu ancestors, stopping at two because deeper nesting maps to
        // the same square bullet.
        while (parent != null && depth < 2) {
            if ("ol".equals(parent.getName()) || "ul".equals(parent.getName())
                    || "dir".equals(parent.getName()) || "menu".equals(parent.getName()))
                depth++;
            parent = parent.getParent();
        }

        CssValue bullet;
        // No list ancestor gives disc, one gives circle, and two or more give square.
        switch (depth) {
            case 0:
                bullet = CssValue.disc;
                break;

            case 1:
                bullet = CssValue.circle;
                break;
            default :
                bullet = CssValue.square;
                break;
        }

        rules.replace(styleValue("list-style-type", bullet));

        rules.replace(styleValue("-aw-padding-start", new LengthValue(36.0, 4)));

        CssValue listStyleType;
        // A type attribute of disc, circle or square, in any letter case, replaces the nesting
        // default. Any other value, or no attribute, returns early and keeps the default.
        switch (listTypes.indexOf(element.getAttribute("type", "").toLowerCase())) {
            case 0:
                listStyleType = CssValue.disc;
                break;

            case 1:
                listStyleType = CssValue.circle;
                break;

            case 2:
                listStyleType = CssValue.square;
                break;
            default:
                return;
        }

        rules.replace(styleValue("list-style-type", listStyleType));
    }
}
