/*
 * background-color property with initial value transparent that carries a color into several
 * targets: paragraph run properties, element cells, shapes, tables, cell corner settings, the page
 * color and a run's outline effect. Most targets go through applyColor, which acts only on values
 * of kind 2, so the transparent keyword leaves them unchanged.
 */
package com.solteto.writer;

import java.io.IOException;
import java.util.Iterator;

class BackgroundColorProperty extends IdentifierMatchingProperty
{
    BackgroundColorProperty()
    {
        super("background-color", false, CssValue.transparent);
    }

    /**
     * Only values whose getText() is 2 are handled, cast to ColorToken; the flags are reset to 0
     * before the fill color is set, and any other value leaves style untouched.
     */
    private static void applyColor(CssValue cssValue, Style style) throws IOException
    {
        if (cssValue.getText() == 2)
        {
            style.setFlagsValue(0);
            style.setFillColor(((ColorToken) cssValue).getColor());
        }

    }

    @Override
    void apply(CssValueList value, ParagraphFormat format) throws IOException
    {
        applyColor(value.first(), format.getRunPropertiesSet());
    }

    @Override
    void apply(CssValueList value, StyledElement element) throws IOException
    {
        CssValue first = value.first();
        // The color is staged in a new Style and passed on to cells only when that Style reports
        // visible.
        Style style = new Style();
        applyColor(first, style);
        if (style.isVisible())
        {
            Iterator itr = element.getStyleList().iterator();

            while (itr.hasNext())
            {
                CellElement shape = (CellElement) itr.next();
                // Cells already holding property 3170 keep their own shading; each other cell
                // receives a separate copyStyle result.
                if (!shape.getAttributes().hasProperty(3170))
                {
                    shape.getAttributes().setShading(style.copyStyle());
                }
            }
        }

    }

    @Override
    void apply(CssValueList value, Shape shape)
    {
        CssValue first = value.first();
        if (first.getText() == 2)
        {
            shape.getStyleHelper().setColor(((ColorToken) first).getColor());
        }

    }

    @Override
    void apply(CssValueList value, Table table) throws IOException
    {
        CssValue first = value.first();
        Style style = new Style();
        applyColor(first, style);
        if (style.isVisible())
        {
            // Every row gets the background, and its cells get shading under the same property
            // 3170 rule as for a single element.
            Iterator rows = table.getRowCollection().iterator();

            while (true)
            {
                while (rows.hasNext())
                {
                    StyledElement row = (StyledElement) rows.next();
                    row.getProperties().setBackground(style.copyStyle());
                    Iterator cells = row.getStyleList().iterator();

                    while (cells.hasNext())
                    {
                        CellElement cell = (CellElement) cells.next();
                        if (!cell.getAttributes().hasProperty(3170))
                        {
                            cell.getAttributes().setShading(style.copyStyle());
                        }
                    }
                }

                return;
            }
        }
    }

    @Override
    void apply(CssValueList cssValueList, CellPropertyAccessor shapeProperties) throws IOException
    {
        applyColor(cssValueList.first(), shapeProperties.getCornerSettings());
    }

    @Override
    void apply(CssValueList value, Document2 document)
    {
        CssValue first = value.first();
        if (first.getText() == 2)
        {
            // The page color is stored as the color's toIndex value.
            document.setPageColor(((ColorToken) first).getColor().toIndex());
        }

    }

    @Override
    void apply(CssValueList value, Run run) throws IOException
    {
        applyColor(value.first(), run.getOutlineEffect());
    }

    @Override
    protected boolean accepts(CssValue value)
    {
        return value.getText() == 2 || value.matches(CssValue.transparent);
    }
}
