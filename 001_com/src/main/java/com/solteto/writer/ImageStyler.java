/*
 * Maps image presentation attributes to CSS. Background, height and width go through the base
 * helpers, hspace becomes equal left and right margins, and vspace becomes equal top and bottom
 * margins.
 */
package com.solteto.writer;

class ImageStyler extends HtmlCellStyler
{
    @Override
    protected void applyAttributes(CssElement element, StyleDeclaration properties)
    {
        applyBackground(element, properties);
        applyHeight(element, properties);
        applyWidth(element, properties);

        // An attribute that does not parse to a number gives null and leaves those margins unset.
        CssValue horizontalSpace = ValueFactory.parseNumberText(element.getAttribute("hspace"));

        if (horizontalSpace != null)
        {
            properties.replace(styleValue("margin-left", horizontalSpace));
            properties.replace(styleValue("margin-right", horizontalSpace));
        }

        CssValue verticalSpace = ValueFactory.parseNumberText(element.getAttribute("vspace"));

        if (verticalSpace != null)
        {
            properties.replace(styleValue("margin-top", verticalSpace));
            properties.replace(styleValue("margin-bottom", verticalSpace));
        }
    }

    ImageStyler()
    {
    }
}
