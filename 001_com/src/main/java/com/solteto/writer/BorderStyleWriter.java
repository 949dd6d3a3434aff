/*
 * Reads border-side style, width and color rules from a StyleDeclaration and stores them in
 * BorderAttributes for paragraph formats, elements, shapes, runs, list levels and document styles.
 * writeSideProps looks up the three rules of a side, writeBorderSide converts them, and the public
 * entry points pick the target attributes for each side. Sides are numbered 0 bottom, 1 left, 2
 * right, 3 top.
 */
package com.solteto.writer;

import app.chart.ArgbColor;
import app.chart.MathUtil;
import java.io.IOException;

class BorderStyleWriter
{
    /**
     * thin, medium and thick map to 1.5, 3.0 and 4.5; other values go through computeTermValue,
     * whose most negative double result becomes 0.
     */
    private static double parseWidth(CssValueList value)
    {
        double width;
        if (value.isSingle(CssValue.thin))
        {
            width = 1.5;
        }
        else if (value.isSingle(CssValue.medium))
        {
            width = 3.0;
        }
        else if (value.isSingle(CssValue.thick))
        {
            width = 4.5;
        }
        else
        {
            width = CssValues.computeTermValue(value);
            if (MathUtil.isMostNegative(width))
            {
                width = 0.0;
            }
        }

        return width;
    }

    /**
     * none, hidden and unrecognised values give 0; the other keywords each give their own code,
     * e.g. dashed gives 22 and solid gives 1.
     */
    private static int mapStyleCode(CssValue value)
    {
        int code = 0;
        if (!value.matches(CssValue.none) && !value.matches(CssValue.hidden))
        {
            if (value.matches(CssValue.dotted))
            {
                code = 6;
            }
            else if (value.matches(CssValue.dashed))
            {
                code = 22;
            }
            else if (value.matches(CssValue.doubleStyle))
            {
                code = 3;
            }
            else if (value.matches(CssValue.groove))
            {
                code = 24;
            }
            else if (value.matches(CssValue.ridge))
            {
                code = 25;
            }
            else if (value.matches(CssValue.solid))
            {
                code = 1;
            }
            else if (value.matches(CssValue.inset))
            {
                code = 27;
            }
            else if (value.matches(CssValue.outset))
            {
                code = 26;
            }
        }

        return code;
    }

    /**
     * Acts only when style, width and color each hold exactly one value; other lists leave attrs
     * unchanged.
     */
    private static void writeBorderSide(CssValueList style, CssValueList width, CssValueList color, BorderAttributes attrs) throws IOException
    {
        if (style.size() == 1 && width.size() == 1 && color.size() == 1)
        {
            int styleCode = mapStyleCode(style.first());
            double widthValue = parseWidth(width);
            // Style code 0 or a zero width clears both size and width; e.g. dotted with thin
            // stores size 6 and width 1.5 before clamping.
            if (styleCode == 0 || MathUtil.isZero(widthValue))
            {
                attrs.setSize(0);
                attrs.setWidthUnchecked(0.0);
            }
            else
            {
                attrs.setSize(styleCode);
                attrs.setWidthUnchecked(parseWidth(width));
                clampBorderWidth(attrs);
            }

            // A color token sets the style color and transparent sets ArgbColor.WHITE_TRANSPARENT;
            // any other color value keeps the current one.
            if (color.first().getText() == 2)
            {
                attrs.setStyle(((ColorToken) color.first()).getColor());
            }
            else if (color.first().matches(CssValue.transparent))
            {
                attrs.setStyle(ArgbColor.WHITE_TRANSPARENT);
            }

        }
    }

    /**
     * Side codes outside 0 to 3 are ignored.
     */
    static void writeSideBorder(StyleDeclaration rules, int side, BorderAttributes attrs) throws IOException
    {
        switch (side)
        {
            case 0:
                writeSideProps(rules, "border-bottom-style", "border-bottom-width", "border-bottom-color", attrs);
                break;
            case 1:
                writeSideProps(rules, "border-left-style", "border-left-width", "border-left-color", attrs);
                break;
            case 2:
                writeSideProps(rules, "border-right-style", "border-right-width", "border-right-color", attrs);
                break;
            case 3:
                writeSideProps(rules, "border-top-style", "border-top-width", "border-top-color", attrs);
                break;
            default:
                break;
        }

    }

    /**
     * Fills the four border attributes of the paragraph format's getFontSpecs.
     */
    static void writeBorderRule(StyleDeclaration rules, ParagraphFormat format) throws IOException
    {
        writeAllSides(rules, format.getFontSpecs().bottomBorder(),
                format.getFontSpecs().rightBorder(),
                format.getFontSpecs().topBorder(),
                format.getFontSpecs().leftBorder());
    }

    static void writeElementBorder(StyleDeclaration rules, StyledElement element) throws IOException
    {
        writeBorderValues(rules, element.getStyleAccessor().getStyleCache());
    }

    /**
     * Fills four new attribute objects and stores them on the shape under ids 4106, 4109, 4108 and
     * 4107, in top, right, bottom, left order.
     */
    static void writeAllBorders(StyleDeclaration rules, Shape shape) throws IOException
    {
        BorderAttributes top = new BorderAttributes();
        BorderAttributes right = new BorderAttributes();
        BorderAttributes bottom = new BorderAttributes();
        BorderAttributes left = new BorderAttributes();
        writeAllSides(rules, top, right, bottom, left);
        shape.setProperty(4106, top);
        shape.setProperty(4109, right);
        shape.setProperty(4108, bottom);
        shape.setProperty(4107, left);
    }

    /**
     * Dispatches on getStyleType; types other than 1 and 2 write nothing.
     */
    static void writeBorderByType(StyleDeclaration rules, DocumentStyle style) throws IOException
    {
        switch (style.getStyleType())
        {
            case 1:
                writeBorderRule(rules, style.getParagraphFormat());
            case 2:
                applyBorders(rules, style.getListFormat());
            default:
        }
    }

    /**
     * Writes top, right, bottom and left in that order; a side without a style rule leaves its
     * attributes as they were.
     */
    private static void writeAllSides(StyleDeclaration rules, BorderAttributes top, BorderAttributes right, BorderAttributes bottom, BorderAttributes left) throws IOException
    {
        writeSideBorder(rules, 3, top);
        writeSideBorder(rules, 2, right);
        writeSideBorder(rules, 0, bottom);
        writeSideBorder(rules, 1, left);
    }

    private static void writeBorderValues(StyleDeclaration rules, TableBorders borders) throws IOException
    {
        writeAllSides(rules, borders.bottomBorder(), borders.rightBorder(), borders.topBorder(), borders.leftBorder());
    }

    static void writeBoxBorder(StyleDeclaration rules, CellPropertyAccessor props) throws IOException
    {
        writeBorderValues(rules, props.getTextBox());
    }

    /**
     * The run gets a border on its shadow effect only when all four sides share one nonzero size
     * code, copying top's width and color; e.g. four solid sides give size 1, while a dashed left
     * side clears size and width but leaves the color.
     */
    static void applyBorders(StyleDeclaration rules, Run run) throws IOException
    {
        BorderAttributes top = new BorderAttributes();
        BorderAttributes right = new BorderAttributes();
        BorderAttributes bottom = new BorderAttributes();
        BorderAttributes left = new BorderAttributes();

        writeAllSides(rules, top, right, bottom, left);
        if (top.getSize() != 0 && top.getSize() == right.getSize() && top.getSize() == bottom.getSize() && top.getSize() == left.getSize())
        {
            run.getShadowEffect().setSize(top.getSize());
            run.getShadowEffect().setWidth(top.getWidth());
            run.getShadowEffect().setStyle(top.getStyle());
        }
        else
        {
            run.getShadowEffect().setSize(0);
            run.getShadowEffect().setWidth(0.0);
        }

    }

    static void writeBorderList(StyleDeclaration rules, ListLevelFormat level) throws IOException
    {
        applyBorders(rules, level.getLevelAttributes());
    }

    /**
     * Nothing happens without a style rule; a missing width defaults to medium, which parseWidth
     * turns into 3.0, and a missing color to ValueFactory.color(ArgbColor.TRANSPARENT).
     */
    private static void writeSideProps(StyleDeclaration rules, String styleName, String widthName, String colorName, BorderAttributes attrs) throws IOException
    {
        Rule styleRule = rules.find(styleName);
        Rule widthRule = rules.find(widthName);
        Rule colorRule = rules.find(colorName);
        if (styleRule != null)
        {
            CssValue medium = CssValue.medium;
            CssValueList width = widthRule != null ? widthRule.getValue() : new SingleNode(medium);
            CssValueList color = colorRule != null ? colorRule.getValue() : new SingleNode(ValueFactory.color(ArgbColor.TRANSPARENT));
            writeBorderSide(styleRule.getValue(), width, color, attrs);
        }

    }

    /**
     * Divides the width by effectiveWidth(size, 1.0F) when that factor exceeds 1; e.g. a factor of
     * 3.0 turns 4.5 into 1.5, and factors of 1 or less keep it.
     */
    private static void clampBorderWidth(BorderAttributes attrs) throws IOException
    {
        float c = BorderAttributes.effectiveWidth(attrs.getSize(), 1.0F);
        if (c > 1.0F)
        {
            attrs.setWidthUnchecked(attrs.getWidth() / (double) c);
        }

    }
}
