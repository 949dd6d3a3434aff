/*
 * Turns an SVG text element into drawing elements. renderText creates and pushes a group and reads
 * the element's attributes into position, offsets, transform, clip path, reference and style. It
 * then emits the referenced text for a tref element and the element's text children. Finally it
 * shifts the group left by its measured width according to the text anchor and pops the state.
 * Each piece is measured with a font built from the style and placed at currentPosition.
 * currentPosition then advances by that width, so runs follow one another at the same y.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import app.chart.AffineMatrix;
import app.chart.AttributeIndex;
import app.chart.ArgbColor;
import app.chart.AffineTransform;
import app.chart.Point2;
import app.chart.FloatSize;
import app.chart.FontMetricsInfo;
import app.chart.FontRegistry;
import app.chart.DrawingGroup;
import app.chart.MathUtil;
import app.chart.StringUtils;
import app.chart.StyleVisitor;
import app.chart.Strings;
import app.chart.StyledText;
import app.chart.ChartElement;

class TextRenderer {
    /**
     * The switch cases below depend on these indices, for example 15 for "middle" and 16 for
     * "end". The empty name at 9 stands for text content in processChildren, so reordering this
     * list breaks them.
     */
    private static final AttributeIndex attributeKeys = new AttributeIndex( "x", "y", "dx", "dy",
            "transform", "href", "style", "rotate", "clip-path", "", "tref", "tspan", "a", "altGlyph", "textPath",
            "middle", "end", "start");

    /**
     * The pen position for the next run. It persists across renderText calls on one instance and
     * serves as the default x and y.
     */
    private Point2 currentPosition = Point2.ZERO;
    private SvgElementReader reader;
    private SvgContext context;

    TextRenderer(SvgElementReader reader) {
        this.reader = reader;
        this.context = reader.getContext();
    }

    /**
     * Returns half the width for middle, the full width for end, and 0 for start or any other
     * value. Example: a width of 80 with middle gives 40.
     */
    private float applyTextAnchor(String textAnchor, float textWidth) {
        float shift = 0F;
        switch (attributeKeys.indexOf(textAnchor)) {
            case 15:     // "middle"
                shift = textWidth / 2;
                break;
            case 16:     // "end":
                shift = textWidth;
                break;
        }
        return shift;
    }

    /**
     * Returns the position before advancing, then moves x by the text width while y stays the
     * same.
     */
    private Point2 advancePosition(FloatSize textSize) {
        Point2 current = new Point2(currentPosition.getX(), currentPosition.getY());
        currentPosition = new Point2(currentPosition.getX() + textSize.getWidth(), currentPosition.getY());
        return current;
    }

    private static ArgbColor readFillColor(SvgStyle style) {
        ArgbColor color = style.getPaint(36);
        double opacity = style.getFloatValue(37);
        // The opacity applies only when the colour is fully opaque; otherwise the colour's own
        // alpha is kept. Example: opacity 0.5 on alpha 255 gives 127.
        int alpha = color.getAlpha() == 255 ? (int) (opacity * 255) : color.getAlpha();
        color = new ArgbColor(alpha, color);
        return color;
    }

    /**
     * Handles each node found by findElementFlagged for elementName. Text content is emitted, tref
     * and tspan children are skipped whole, and other elements are reported as unsupported and
     * skipped.
     */
    private void processChildren(SvgStyle style, String elementName) throws IOException,
            IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        reader.moveToElement();
        while (reader.findElementFlagged(elementName, 1)) {
            switch (attributeKeys.indexOf(reader.getElementName())) {
                case 9:   // ""
                    emitText(style, reader.getAttributeValue());
                    break;
                case 10:  // "tref"
                    reader.skipToEnd();
                    break;
                case 11:  // "tspan"
                    reader.skipToEnd();
                    break;
                default:
                    context.reportMessage(1, StringUtils.format(
                            "'{0}' element is not supported.", new Object[]{reader.getElementName()}));
                    reader.skipToEnd();
            }
        }
    }

    /**
     * Only a tref element takes text, rendered from the href id; an empty result adds nothing.
     */
    private void processTref(SvgStyle style, String elementName, String referenceId) throws IOException,
            IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        if ("tref".equals(elementName)) {
            String text = context.renderToString(referenceId);
            if (Strings.isNotEmpty(text))
                emitText(style, text);
        }
    }

    private void applyLeftShift(String textAnchor) throws IOException,
            IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // The width is measured after all runs have been added to the group, so the anchor shift
        // covers the whole text.
        float length = new StyleVisitor().evaluate((ChartElement) context.currentGroup()).getWidth();
        float leftShift = applyTextAnchor(textAnchor, length);
        // A zero shift leaves the transform untouched. Otherwise a matrix is created when none is
        // set, then translated by the negative shift.
        if (!MathUtil.isZero(leftShift)) {
            if (context.currentGroup().getResources() == null)
                context.currentGroup().setResources(new AffineMatrix());
            context.currentGroup().getResources().translate(-leftShift, 0f);
        }
    }

    /**
     * Returns flag 2 for italic and 1 for bold, or 3 when both apply.
     */
    private static int fontFlags(SvgStyle style) {
        int flags = 0;
        if ("italic".equals(style.getValue(6)))
            flags = 2;
        if ("bold".equals(style.getValue(8)))
            flags |= 1;
        return flags;
    }

    /**
     * Leading and trailing spaces are trimmed before measuring, so they do not advance the pen.
     */
    private void emitText(SvgStyle style, String text) {
        text = StringUtils.trim(text);
        FontMetricsInfo fontMetricsInfo = FontRegistry.getInstance().createFont(
                style.getValue(2), style.getLengthValue(3), fontFlags(style));
        FloatSize textSize = fontMetricsInfo.measure(text);
        Point2 textPosition = advancePosition(textSize);

        ArgbColor  textColor = readFillColor(style);
        StyledText styledText = new StyledText(fontMetricsInfo, textColor, ArgbColor.TRANSPARENT,
                textPosition, text, textSize, 0f);
        context.addElement(styledText);
    }

    void renderText() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        AffineTransform   clipPath = null;
        String elementName = reader.getElementName();
        float textX = currentPosition.getX();
        float textY = currentPosition.getY();
        String referenceId = null;
        float dx = 0, dy = 0;
        AffineMatrix resources = null;

        DrawingGroup group = new DrawingGroup();
        // The group is added to the current context and then pushed; popState at the end follows
        // this push.
        context.addElement(group);
        context.pushGroup(group);
        SvgStyle style = context.currentStyle();

        while (reader.advance()) {
            switch (attributeKeys.indexOf(reader.getElementName())) {
                case 0:   // "x"
                    textX = SvgValues.parseLength(reader.getAttributeValue(), context);
                    break;
                case 1:   // "y"
                    textY = SvgValues.parseLength(reader.getAttributeValue(), context);
                    break;
                case 2:   // "dx"
                    dx = SvgValues.parseLength(reader.getAttributeValue(), context);
                    break;
                case 3:   // "dy"
                    dy = SvgValues.parseLength(reader.getAttributeValue(), context);
                    break;
                case 4:   // "transform"
                    resources = SvgValues.parseTransform(reader.getAttributeValue(), context);
                    break;
                case 5:   // "href"
                    referenceId = reader.getAttributeValue();
                    break;
                case 6:   // "style"
                    style.parseStyle(reader.getAttributeValue());
                    break;
                case 7:   // "rotate"
                    break;
                case 8:   // "clip-path"
                    clipPath = context.loadClipPath(reader.getAttributeValue());
                    break;
                default:
                    // Attributes with other names are stored as style values, while rotate has no
                    // effect.
                    style.setValue(reader.getElementName(), reader.getAttributeValue());
            }
        }
        // resources and clipPath are set even when they are null.
        context.currentGroup().setResources(resources);
        context.currentGroup().setOwner(clipPath);

        // Example: a previous pen of (10,20), y=50 and dx=5 give (15,50).
        currentPosition = new Point2(textX + dx, textY + dy);
        processTref(style, elementName, referenceId);
        processChildren(style, elementName);
        // Style value 60 is passed as the text anchor.
        applyLeftShift(style.getValue(60));
        context.popState();
    }
}
