/*
 * Turns the laid-out content of one text section into chart shapes on a PathRenderer: text runs,
 * tab leaders, boxes, line numbers, annotations, form fields, check boxes, bookmarks and
 * formatting marks. Call start first: it sets the section offset, creates the element buffer and
 * the pending annotation list, and buffers the line number. While the buffer exists, renderLine
 * and renderBox only queue elements. Every other render method, and render itself, first draws the
 * queue in three passes: backgrounds, then text, then strokes and borders. Per element,
 * drawGraphic pushes an output node, addMetrics is later undone by resetStyles, and flushCanvas
 * pops the node. render adds deferred annotation groups at zero offset and then clears the section
 * state.
 */
package com.solteto.writer;

import app.chart.AffineMatrix;
import app.chart.AffineTransform;
import app.chart.ChartElement;
import app.chart.ArgbColor;
import app.chart.ColorUtils;
import app.chart.CodePointIterator;
import app.chart.DropDownField;
import app.chart.ElementGroup;
import app.chart.Point2;
import app.chart.FloatRect;
import app.chart.FloatSize;
import app.chart.FontMetricsInfo;
import app.chart.FontNameMapper;
import app.chart.FontRegistry;
import app.chart.DrawingGroup;
import app.chart.HslColor;
import app.chart.IteratorCursor;
import app.chart.ListUtils;
import app.chart.EffectElement;
import app.chart.Hyperlink;
import app.chart.Pen;
import app.chart.ShapeBase;
import app.chart.SolidColorBrush;
import app.chart.StringUtils;
import app.chart.StyledText;
import app.chart.Strings;
import app.chart.SurrogatePairUtils;
import app.chart.SvgLineShape;
import app.chart.Symbols;
import app.chart.TextFormField;
import app.chart.Units;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

final class DocumentRenderer {
    /**
     * Inset, in the node's units, of the check-box square from each side of a square as tall as
     * the run; at a height of 10 the square is 10 - 2 * 1.1 = 7.8 wide.
     */
    private static final float SYMBOL_INSET = 1.1f;
    /**
     * Fraction of the effective font size by which the single strike line sits above the run's y
     * position.
     */
    private static final float STRIKE_TOP_OFFSET = 0.23f;
    /**
     * Fractions of the effective font size for the two double-strike lines; drawStrokes reads
     * indexes 0 and 1.
     */
    private static final float[] offsets = new float[]{0.18f, 0.28f};

    /**
     * Set by start and cleared by render; drawPageNumber reads its node, drawShading clamps to its
     * height, and render reads its bounds for the secondary-colour rectangle.
     */
    private TextLayout section;
    /**
     * Non-null only between start and render; while set, renderLine and renderBox queue elements
     * here. Its position and current group drive updateSection and flushPage.
     */
    private ItemNavigator pageBuffer;
    /**
     * Annotation groups deferred by renderNode; drawPendingShapes adds them in insertion order at
     * the end of render, so they land after the section's text.
     */
    private ArrayList pending;
    /**
     * False only while a group opened by updateSection is on the output stack; buildImageInfo
     * makes no per-run hyperlink then, because the group already carries the link. flushPage sets
     * it back to true.
     */
    private boolean pageStarted = true;
    private PathRenderer output;
    private ComponentHost resources;
    /**
     * Collects the border rectangles of placeholder runs across drawShading calls until
     * buildPathWith emits them.
     */
    private OutlineBuilder borderPainter;
    /**
     * Draws underlines as elements pass through drawPageContent; render flushes it after the
     * buffered elements are drawn.
     */
    private UnderlineDecorator decorator;


    /**
     * Holds no section yet; start must run before render, because render reads the section and the
     * pending list.
     */
    DocumentRenderer(
            PathRenderer output,
            ComponentHost resources
    ) {
        this.output = output;
        this.resources = resources;
        this.borderPainter = new OutlineBuilder(1);
        this.decorator = new UnderlineDecorator(output);
    }



    /**
     * Builds one text run whose origin is shifted diagonally by kerningPixels on both axes; for
     * example, offset (10, 20) with 0.8 gives (10.8, 20.8). The width comes from getStartX and the
     * height from getHeight. The run is returned even when it is not added, so callers can still
     * set its tag and link.
     */
    private StyledText createRun(
            final TextBase element,
            final ArgbColor colorValueFront,
            final ArgbColor colorValueBack,
            final Point2 offset,
            final float kerningPixels,
            final String text,
            final AffineMatrix scaleMatrix
    ) throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
            NoSuchMethodException, InvocationTargetException, URISyntaxException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {

        StyledText run = new StyledText(
                element.getStyle(),
                colorValueFront,
                colorValueBack,
                new Point2(offset.getX() + kerningPixels, offset.getY() + kerningPixels),
                text,
                new FloatSize(element.getStartX(), element.getHeight()),
                (float) element.getTextPaint().getFontSize(),
                isSimpleRun(element.getModel()),
                element.isEnabled()
        );

        // scaleMatrix is null when the run's horizontal scale is 100, as built in
        // drawPlainElement.
        run.setTransform(scaleMatrix);

        // A run of zero or negative width is built but not placed on the output.
        if (element.getStartX() > 0) {
            output.addShape(run);
        }

        return run;
    }
    /**
     * Darkens each colour channel to 60% and keeps the alpha; the casts truncate, so 200 becomes
     * 120 and 255 becomes 153.
     */
    static ArgbColor dimColor(ArgbColor colorValue) {
        return ArgbColor.argb(
                colorValue.getAlpha(),
                (int) (colorValue.getRed() * 0.6f),
                (int) (colorValue.getGreen() * 0.6f),
                (int) (0.6f * colorValue.getBlue())
        );
    }

    /**
     * Diagonal offset of the imprint copy in drawRun: 4.2% of the font size, so a size of 10 gives
     * 0.42.
     */
    static float scale(float size) {
        return 0.042f * size;
    }


    /**
     * Draws text one code point at a time. Each character becomes its own TextBase, built from a
     * temporary span that copies the source node's style, bottom, linked box and link, with its
     * left edge set to the current x. After each character, x advances by a measured width plus
     * kerningPixels. Because every character goes through drawSimpleRun, each one gets its own
     * decoration, tag and link.
     */
    private void drawWords(
            final TextBase element,
            final String text,
            final Point2 offset,
            final AffineMatrix scaleMatrix,
            final ArgbColor colorValueFront,
            final ArgbColor colorValueBack) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        // extra spacing between characters, corrected by the horizontal scale
        float kerningPixels = (float) element.getTextPaint().getFontSize() * 100.0f / atLeastOne(element.getTextPaint().getScale());
        // A size of 2 with a scale of 200 gives kerningPixels 2 * 100 / 200 = 1.0; atLeastOne
        // keeps a scale of 0 from dividing by zero.
        Point2 currentOffset = offset;
        InlineItem sourceNode = element.getModel();
        // Walks the element's own text in step with charCodes. The advance below is measured on
        // this text, not on the possibly symbol-mapped text being drawn.
        IteratorCursor rawCodePoints = new IteratorCursor(
                new CodePointIterator(element.getText())
        );

        Iterator charCodes = new CodePointIterator(text).iterator();

        while (charCodes.hasNext()) {
            // Converting the whole code point keeps a character outside the basic plane together
            // as one string instead of two halves.
            String currentText = SurrogatePairUtils.fromCodePoint((Integer) charCodes.next());
            rawCodePoints.advance();
            String nextText = SurrogatePairUtils.fromCodePoint((Integer) rawCodePoints.current());
            InlineItem tempNode = SpanBuilder.createSpan(sourceNode.hasNoStyle(), currentText, null);

            tempNode.setContext(sourceNode.getStyle());
            tempNode.setBottom(sourceNode.getBottom());
            tempNode.setLinkedBox(sourceNode.getPreviousSibling());
            // The span's left edge is stored in rounded pixels, converted from the current x in
            // points.
            tempNode.setLeft(Units.pointsToPixelsRounded(currentOffset.getX()));
            tempNode.onChildAdded(sourceNode.getLinkedNode());

            final TextBase currentRun = new TextBase(tempNode);

            drawSimpleRun(currentRun, currentText, currentOffset, scaleMatrix, colorValueFront, colorValueBack);

            // x moves on by the width of the character taken from the element's own text plus the
            // spacing, so characters sit at measured positions rather than at a fixed pitch.
            float currentX = currentOffset.getX() + element.getStyle().stringWidth(nextText) + kerningPixels;
            currentOffset = new Point2(currentX, currentOffset.getY());
        }
    }

    /**
     * Maps a leader type to its fill character. Types 0 and any value outside 1 to 5 give 0, which
     * drawFill treats as no fill; types 3 and 4 both give an underscore.
     */
    private static char bulletChar(int type) {
        switch (type) {
            case 0:
                return 0;
            case 1:
                return '.';
            case 2:
                return '-';
            case 3:
            case 4:
                return '_';
            case 5:
                return '\u2219';
            default:
                return 0;
        }
    }

    /**
     * Gives black for a transparent colour or any grey (all three channels equal). For other
     * colours, lightness above 0.5 is scaled by 0.8 and the rest by 1.2; for example, 0.7 becomes
     * 0.56 and 0.4 becomes 0.48. Because the factor 1.2 only applies at 0.5 or below, the result
     * never exceeds 0.6 on that branch.
     */
    static ArgbColor adjustColor(ArgbColor colorValue) {
        ArgbColor result = ArgbColor.BLACK;
        if (!colorValue.isTransparent() && (colorValue.getRed() != colorValue.getGreen() || colorValue.getGreen() != colorValue.getBlue())) {
            HslColor hslColor = new HslColor(colorValue);
            float f = hslColor.getLightness() > 0.5D ? 0.8F : 1.2F;
            hslColor.setLightness(hslColor.getLightness() * f);
            result = hslColor.toRgb();
        }
        return result;
    }

    /**
     * Chooses the colour of the imprint copy from the surrounding table-cell fill. If the fill
     * matches the run's text colour, the copy is black. If any channel is below 56, it is white.
     * Otherwise, and when there is no fill, it is light grey (192). For example, a fill of (30,
     * 200, 200) that differs from the text gives white, because red is below 56.
     */
    static ArgbColor pickBorderColor(
            TextBase element) throws IOException
    {
            ArgbColor bulletColor;
            bulletColor = elementColor(element);

            if (!bulletColor.isTransparent())
            {
                if (bulletColor.getArgb() == ColorUtils.copyColor(element.getTextPaint().getColorValue().getArgb()))
                {
                    bulletColor = ArgbColor.BLACK;
                }
                else if (bulletColor.getRed() < 56 || bulletColor.getGreen() < 56 || bulletColor.getBlue() < 56)
                {
                    bulletColor = ArgbColor.WHITE;
                }
                else
                {
                    bulletColor = ArgbColor.argb(255, 192, 192, 192);
                }
            }
            else
            {
                bulletColor = ArgbColor.argb(255, 192, 192, 192);
            }

            return bulletColor;
    }

    /**
     * Fill colour of the table cell that the node delegates to; any other node gives transparent,
     * which callers read as "no cell fill".
     */
    static ArgbColor elementColor(TextBase element) {
        return element.node.getDelegate() instanceof TableCell
                ? ((TableCell) element.node.getDelegate()).getStyle().getShading().getFillColor()
                : ArgbColor.TRANSPARENT;
    }




    /**
     * True only for a table-cell item with alignment 1; the result is passed as a flag to every
     * StyledText built in createRun.
     */
    private static boolean isSimpleRun(InlineItem sourceNode) {
        return sourceNode.isTableCell() && sourceNode.getAlignment() == 1;
    }

    /**
     * Clamps to at least 1, so a zero or negative scale never divides by zero in drawWords and
     * never yields a zero factor in drawPlainElement.
     */
    private static int atLeastOne(int value) {
        return Math.max(1, value);
    }

    /**
     * Background colour for a run: the given colour when the run's paint reports isNoWrap,
     * otherwise transparent.
     */
    private static ArgbColor optionalColor(TextBase element, ArgbColor colorValue) throws IOException {
        return element.getTextPaint().isNoWrap() ? colorValue : ArgbColor.TRANSPARENT;
    }

    /**
     * Foreground colour for a run. It is unchanged unless isNoWrap holds. In that case, an imprint
     * run takes the cell fill, or white when there is none, and any other run becomes transparent.
     */
    private static ArgbColor resolveColor(
            TextBase element,
            ArgbColor colorValue
    ) throws IOException {
        Run textPaint = element.getTextPaint();
        ArgbColor bulletColor = colorValue;

        if (textPaint.isNoWrap()) {
            if (textPaint.isImprint()) {
                bulletColor = elementColor(element);

                if (bulletColor.isTransparent()) {
                    bulletColor = ArgbColor.WHITE;
                }
            } else {
                bulletColor = ArgbColor.TRANSPARENT;
            }
        }
        return bulletColor;
    }

    /**
     * Only when the document shows marks: text that is exactly one space becomes a single bullet,
     * and otherwise each space inside the text is replaced by a bullet.
     */
    private String mapSymbols(String input) {
        if (output.getDocument().isShowMarks()) {
            if (input.equals(SpecialChars.space)) {
                input =  Symbols.bullet;
            } else {
                input = input.replace(SpecialChars.space, Symbols.bullet);
            }
        }
        return input;
    }
    /**
     * Closes the group that updateSection opened, but only once the buffer position has reached
     * this element's index and a group is still current. It pops that group off the output and
     * lets later runs carry their own hyperlinks again.
     */
    private void flushPage(int index) {
        if (pageBuffer.getPosition() == index && pageBuffer.getCurrent() != null) {
            output.popNode();
            pageBuffer.clearCurrent();
            pageStarted = true;
        }
    }


    /**
     * Draws a black label in a fixed 8-point font with no background; used for the break and
     * section-break labels.
     */
    private void drawText(Point2 location, String text) {
        FontMetricsInfo font = FontRegistry.getInstance().createFont("Arial", 8.0f, 0);
        ArgbColor colorValue = ArgbColor.BLACK;

        drawTextWithFont(location, text, font, colorValue, ArgbColor.TRANSPARENT);
    }

    /**
     * Sizes the run by measuring the text in the given font. The location still receives the
     * section offset here, so callers pass positions that are not yet offset.
     */
    private void drawTextWithFont(
            Point2 location,
            String text,
            FontMetricsInfo font,
            ArgbColor colorValue,
            ArgbColor colorBack)
    {
        FloatSize size = font.measure(text);
        StyledText run = new StyledText(font, colorValue, colorBack, output.applyOffset(location), text, size, 0.0f);
        output.addShape(run);
    }

    /**
     * Picks one of two glyphs from a 12-point symbol font, depending on isChecked, and draws it
     * black at the given location.
     */
    private void drawCheckbox(Point2 location, boolean isChecked) {
        String text = isChecked ? "\uf02a" : "\uf038";
        FontMetricsInfo wingdingsFont = FontRegistry.getInstance().createFont("Wingdings 3", 12.0f, 0);
        drawTextWithFont(location, text, wingdingsFont, ArgbColor.BLACK, ArgbColor.TRANSPARENT);
    }

    /**
     * Draws one horizontal line at locationY across the element, from its x to x plus getStartX.
     * Line width is 5% of the effective font size, so a size of 20 gives a 1.0-wide line. Both
     * ends receive the section offset, and the colour goes through output.mapColor.
     */
    private void drawUnderline(
            TextBase element,
            float locationY
    ) throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
            NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        Point2 p1 = new Point2(element.getPosition().getX(), locationY);
        Point2 p2 = new Point2(element.getPosition().getX() + element.getStartX(), locationY);
        float lineWidth = element.getTextPaint().getEffectiveFontSize(true) * 0.05f;
        AffineTransform lineShape = AffineTransform.fromPoints(output.applyOffset(p1), output.applyOffset(p2));
        lineShape.setPen(new Pen(output.mapColor(element.getTextPaint().getColorValue()), lineWidth));
        output.addShape((ChartElement) lineShape);
    }

    /**
     * Keeps the group for buffered element pageIndex in step with pageBuffer. While a group is
     * current and the buffer position is at or past pageIndex, the group's clip is widened to
     * cover this element's bounds. When no group is current, the buffer advances to pageIndex. If
     * its position then differs from pageIndex, a new group is begun over this element with its
     * link and pushed onto output, and pageStarted is cleared until flushPage ends the group.
     */
    private void updateSection(
            TextBase nextElement,
            int pageIndex
    ) throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
            NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        if (pageBuffer.getPosition() >= pageIndex && pageBuffer.getCurrent() != null) {
            pageBuffer.getCurrent().getClipping().setBounds(
                    FloatRect.union(pageBuffer.getCurrent().getClipping().getOrigin(), output.offsetRect(nextElement.getBounds2()))
            );
        }

        if (pageBuffer.getPosition() <= pageIndex && pageBuffer.getCurrent() == null) {
            pageBuffer.advance(pageIndex);
            if (pageBuffer.getPosition() != pageIndex) {
                pageBuffer.begin(output.offsetRect(nextElement.getBounds2()), nextElement.getLink());
                pageStarted = false;
                output.pushNode(pageBuffer.getCurrent());
            }
        }
    }

    /**
     * Imprint copy: colour from pickBorderColor, background only for no-wrap runs, and a diagonal
     * shift of scale(size). Because drawSimpleRun calls this through drawDecorated before adding
     * the main run, the copy sits beneath the text.
     */
    private void drawRun(
            TextBase element,
            Point2 location,
            String text,
            AffineMatrix scaleMatrix
    ) throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
            NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        ArgbColor colorValue = pickBorderColor(element);
        ArgbColor colorBack = optionalColor(element, colorValue);
        float scale = scale(element.getStyle().getSize());

        createRun(element, colorValue, colorBack, location, scale, text, scaleMatrix);
    }

    /**
     * Draws a formatting-mark glyph for an end mark. When the run's font is a symbol font, a fixed
     * text font at the run's size and flags is used so the mark glyph exists in it; otherwise the
     * run's own style is used.
     */
    private void drawLabel(
            TextBase element,
            String text
    ) throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
            NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        FontMetricsInfo font = FontNameMapper.isSymbolFont(element.getTextPaint().getFontName())
                ? FontRegistry.getInstance().createFont(
                        "Times New Roman",
                        (float) element.getTextPaint().getFontSizeValue(),
                        element.getTextPaint().getFlags())
                : element.getStyle();
        // Decorated copies go first so they lie under the mark. They are given the offset
        // position, while drawTextWithFont applies the offset itself.
        this.drawDecorated(element, this.output.applyOffset(element.getPosition()), text, (AffineMatrix) null);
        ArgbColor textColor = output.mapColor(element.getTextPaint().getColorValue());
        ArgbColor backColor = optionalColor(element, textColor);
        ArgbColor frontColor = resolveColor(element, textColor);
        this.drawTextWithFont(element.getPosition(), text, font, frontColor, backColor);
    }

    /**
     * Background pass for one element: its outline effect, then its highlight fill. With pushStyle
     * true, the outline metrics are pushed first, and drawPageContent's resetStyles later clears
     * them.
     */
    private void drawElement(
            TextBase element,
            boolean pushStyle
    ) throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
            NoSuchMethodException, InvocationTargetException, URISyntaxException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        if (pushStyle) {
            this.output.addMetrics(element.getTextPaint().getOutlineEffect());
        }

        this.drawIllustration(element);
        this.drawRule(element);
        this.drawPlaceholder(element);
    }

    /**
     * Handles tab-like index nodes. When marks are shown, an arrow glyph is centred in the tab;
     * the leader fill is drawn in every case.
     */
    private void drawMarker(
            IndexNode indexNode
    ) throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
            NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        String glyph;

        if (output.getDocument().isShowMarks()) {
            FontMetricsInfo markerFont = FontRegistry.getInstance().createFont("Wingdings 3", 12.0f, 0);

            // Wingdings 3 0x21/0x22 are the left and right arrows: a tab in a right-to-left
            // paragraph (the line placeTab measures from the right edge) points left.
            glyph = (indexNode.getModel().getBlockBox().isRoot()) ? "\uf021" : "\uf022";
            drawSymbol(indexNode, glyph, markerFont);
        }

        drawFill(indexNode);
    }

    /**
     * Fills the tab width with as many whole leader characters as fit. The remainder shifts the
     * start right, so the fill ends at the tab's right edge. For example, a width of 50 with
     * 6-wide characters gives 8 characters starting 2 to the right of x.
     */
    private void drawFill(IndexNode element) throws IOException, IllegalAccessException, InstantiationException,
            InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException
    {
            char ch = bulletChar(element.measureWidth());

            if (ch != 0)
            {
                float charWidth = element.getStyle().charWidth(ch);
                int charCount = (int) (element.getStartX() / charWidth);
                float excess = element.getStartX() % charWidth;
                String text = StringUtils.repeat(ch, charCount);
                // The fill is wrapped in a temporary node positioned at the shifted start and
                // drawn through drawPlainElement, so it gets the same colours, horizontal scale
                // and per-character path as ordinary text.
                TextFieldNode tempNode = new TextFieldNode(element, text);
                Point2 offset = new Point2(excess + element.getPosition().getX(), element.getPosition().getY());
                tempNode.setPosition(offset);
                this.drawPlainElement(tempNode);
            }


    }

    /**
     * Decorated copies are added first and the main run last, with no extra diagonal shift, so the
     * text stays on top. The run is tagged with the element's flags. Its hyperlink is set only
     * when the element has a link and no group is open.
     */
    private void drawSimpleRun(
            TextBase element,
            String text,
            Point2 location,
            AffineMatrix scaleMatrix,
            ArgbColor colorValue,
            ArgbColor colorBack) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        drawDecorated(element, location, text, scaleMatrix);

        StyledText run = createRun(element, colorValue, colorBack, location, 0.0f, text, scaleMatrix);

        run.setTag(element.getFlags());
        run.setLayout(buildImageInfo(element));
    }

    /**
     * Draws two coloured copies shifted diagonally by +0.8 and -0.8 around the location. The base
     * colour is the cell fill, or white when there is none; it yields a darkened copy and a
     * lightness-adjusted copy, and isRightToLeft swaps which one gets the positive shift. For
     * white, dimColor gives (153, 153, 153) and adjustColor gives black (a grey input), so the
     * +0.8 copy is grey and the -0.8 copy is black.
     */
    private void drawComplexRun(
            TextBase element,
            Point2 location,
            String text,
            AffineMatrix scaleMatrix
    ) throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
            NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        ArgbColor baseColor = elementColor(element);

        if (baseColor.isTransparent()) {
           baseColor  = ArgbColor.WHITE;
        }

        ArgbColor dimColorValue = dimColor(baseColor);
        ArgbColor brightColorValue = adjustColor(baseColor);
        ArgbColor colorValue1;
        ArgbColor colorValue2;

        if (element.getTextPaint().isRightToLeft()) {
            colorValue1 = brightColorValue;
            colorValue2 = dimColorValue;
        } else {
            colorValue1 = dimColorValue;
            colorValue2 = brightColorValue;
        }

        createRun(element, colorValue1, optionalColor(element, colorValue1), location, 0.8f, text, scaleMatrix);
        createRun(element, colorValue2, optionalColor(element, colorValue2), location, -0.8f, text, scaleMatrix);
    }


    /**
     * Highlighted or right-to-left paint gets the two-tone pair. Otherwise, only imprint paint
     * gets a single copy; any other paint gets no decoration.
     */
    private void drawDecorated(
            TextBase element,
            Point2 location,
            String text,
            AffineMatrix scaleMatrix
    ) throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
            NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        if (element.getTextPaint().isHighlighted() || element.getTextPaint().isRightToLeft()) {
            drawComplexRun(element, location, text, scaleMatrix);
        } else {
            if (element.getTextPaint().isImprint()) {
                drawRun(element, location, text, scaleMatrix);
            }
        }
    }



    /**
     * Draws the queued elements in three passes: first all backgrounds, then all text with
     * grouping, then all strokes, borders and overlays. Every background therefore lies under
     * every text run, and every stroke lies above it. The queue is then reset. It does nothing
     * before start, after render, or when nothing is queued.
     */
    private void drawPendingElements() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (this.pageBuffer != null && this.pageBuffer.hasItems()) {
            TextBase[] elements = this.pageBuffer.toArray();

            for (int i = 0; i < elements.length; ++i) {
                this.drawElement(elements[i], false);
            }

            this.drawElements(elements);

            for (int i = 0; i < elements.length; ++i) {
                this.drawPageContent(elements[i], true);
            }

            this.pageBuffer.reset();
        }
    }

/**
 * Each element's position in the array is the index that updateSection and flushPage compare with
 * the buffer position, so the array order must match the buffer order.
 */
private void drawElements(TextBase[] elements) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        int total;
        for(total = 0; total < elements.length; ++total) {
            TextBase element = elements[total];
            this.updateSection(element, total);
            this.drawObject(element);
            this.flushPage(total);
        }

    }


/**
 * Pushes the element's node, applies its outline metrics and draws its text, then resets styles
 * and pops the node. An element whose flags equal 12803 is cast to IndexNode and drawn as a tab,
 * so any such element must be one.
 */
private void drawObject(TextBase element) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    this.drawGraphic(element);
    this.output.addMetrics(element.getTextPaint().getOutlineEffect());
    if (element.getFlags() == 12803) {
        this.drawMarker((IndexNode) element);
    } else {
        this.drawPlainElement(element);
    }

    this.output.resetStyles();
    this.flushCanvas();
}


/**
 * Draws a run's text. The main text is shifted diagonally by -0.8 when highlighted, by +0.8 when
 * right-to-left, and not at all otherwise. A scale other than 100 builds a horizontal scaling
 * matrix around the run's x. Multi-character text with a set font size or the listed sans-serif
 * font, and any clipped element, is drawn per character; everything else is drawn as one run.
 */
private void drawPlainElement(TextBase element) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    Run paint = element.getTextPaint();
    ArgbColor colorValue = this.output.mapColor(element.getTextPaint().getColorValue());
    ArgbColor _colorBack = optionalColor(element, colorValue);
    ArgbColor colorFront = resolveColor(element, colorValue);
    Point2 offset = this.output.applyOffset(element.getPosition());
    String text = this.mapSymbols(element.getText());
    float kerningPixels;
    if (paint.isHighlighted()) {
        kerningPixels = -0.8F;
    } else {
        kerningPixels = paint.isRightToLeft() ? 0.8F : 0.0F;
    }

    Point2 location = new Point2(offset.getX() + kerningPixels, offset.getY() + kerningPixels);
    int scale = atLeastOne(paint.getScale());
    AffineMatrix shapes = null;
    if (scale != 100) {
        shapes = new AffineMatrix();
        // For a scale of 50 and x = 100, sy is 0.5, so the matrix is built from a translation of
        // -50, a horizontal scale of 0.5 and a translation of 200.
        float sy = scale / 100.0F;
        shapes.translate(-location.getX() * sy, 0.0F, 0);
        shapes.scale(sy, 1.0F, 0);
        shapes.translate(location.getX() / sy, 0.0F, 0);
    }

    boolean not = paint.getFontSize() != 0.0 || FontMetricsInfo.isMicrosoftSansSerif(paint.getFontName());
    // && binds before ||, so a clipped element takes the per-character path even for a single
    // character.
    boolean complex = text.length() > 1 && not || element.isClipped();
    if (complex) {
        this.drawWords(element, text, location, shapes, colorFront, _colorBack);
    } else {
        this.drawSimpleRun(element, text, location, shapes, colorFront, _colorBack);
    }

}

/**
 * Draws the line number only when the section's owner reports columns and the line index is above
 * 0. The number is built as its own text run right-aligned in the margin. Because start creates
 * the buffer before calling this, renderLine queues the number with the section's other lines
 * instead of drawing it at once.
 */
private void drawPageNumber() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    LineBox node = (LineBox)this.section.node;
    if (node.getContainer2().getOwnerNode().hasColumns() && node.getIndex2() > 0) {
        SectionLayout column = (SectionLayout)node.getContainer2().getCellFormat();
        PageListing documentLayout = column.getDocumentLayout();
        TextRun3 text = new TextRun3(Integer.toString(node.getIndex2()));
        // Aligns the number with the alignment of the document layout's pending styles.
        text.setContext(TextFormat.intern(documentLayout.hasPendingStyles().getAlignment()));
        // The line number ends the section's line-number distance (key 2400) left of the text.
        text.setLeft(-column.getSectionFormat().getLineNumberDistance() - text.getRight() - node.getLeft());
        // The number's y: the grid pitch, less the run's height under the line height (getBottom)
        // of its column's first line, plus the run's part above the baseline. It is stored in the
        // run's top field (setTop pairs with setLeft above); the draw path takes y from the line.
        text.setTop(node.getIndentLevel() - text.getWidth(((LayoutBox) node.findWithFlag(2)).findTextNode().getBottom()) + text.computeAvailableWidth());
        // Owning the run by the line node ties the number to that line's position.
        text.setOwner(node);
        this.renderLine(new TextFieldNode(text));
    }

}



    /**
     * Foreground pass for one element: strikes when it has content, underline tracking in the
     * decorator, then shading borders. resetStyles clears the metrics pushed by the background
     * pass, or by this method when isBack is true. A non-transparent tertiary document colour is
     * laid as a rectangle over every element except annotations.
     */
    private void drawPageContent(TextBase nextElement, boolean isBack) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        if (isBack) {
            output.addMetrics(nextElement.getTextPaint().getOutlineEffect());
        }

        if (nextElement.hasContent()) {
            drawStrokes(nextElement);
        }

        decorator.update(nextElement);
        drawShading(nextElement);

        output.resetStyles();

        if (!output.getDocument().getTertiaryColor().isTransparent() && !(nextElement instanceof AnnotationNode)) {
            output.addRect(output.offsetRect(nextElement.getBounds2()), output.getDocument().getTertiaryColor());
        }
    }

    /**
     * Strike (key 80, read as isUnderline) takes precedence over double strike (300). At an
     * effective size of 20, the strike line is at y - 4.6 and the double strike lines are at
     * y - 3.6 and y - 5.6. Underlines are drawn by the decorator.
     */
    private void drawStrokes(TextBase element) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        if (element.getTextPaint().isUnderline()) {
            float offset = element.getTextPaint().getEffectiveFontSize(true) * STRIKE_TOP_OFFSET;
            drawUnderline(element, element.getPosition().getY() - offset);
        } else if (element.getTextPaint().isNoProof()) {
            for (int i = 0; i < 2; i++) {
                float offset = element.getTextPaint().getEffectiveFontSize(true) * DocumentRenderer.offsets[i];
                drawUnderline(element, element.getPosition().getY() - offset);
            }
        }
    }

    /**
     * Only runs that have a visible shadow effect and a placeholder model get a border rectangle.
     * The rectangle is clamped to the section, so y = -3 with a height of 500 in a 400-high
     * section becomes y = 0 and a height of 400. Any rectangle left from an earlier call is
     * discarded before this one is added.
     */
    private void drawShading(
            TextBase element
    ) throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
            NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        BorderAttributes effect = element.getTextPaint().getShadowEffect();

        if (effect.isVisible() && element.getModel().isPlaceholder()) {
            if (borderPainter.hasNodes()) {
                borderPainter.reset();
            }

            FloatRect bounds = element.getBounds2();
            FloatRect adjustedBounds = new FloatRect(
                    bounds.getX(),
                    Math.max(0.0f, bounds.getY()),
                    bounds.getWidth(),
                    Math.min(section.getHeight(), bounds.getHeight())
            );

            // isHighlighted and isPressed read the run's border start and end flags (bits 4 and
            // 8); the path is built at the end of the bordered run.
            borderPainter.addRect(
                    output.offsetRect(adjustedBounds),
                    element.isHighlighted() ? effect : BorderAttributes.none,
                    element.isPressed() ? effect : BorderAttributes.none,
                    effect,
                    effect
            );

            if (element.isPressed()) {
                borderPainter.buildPathWith(output);
            }
        }
    }

    /**
     * Background step used by drawLine, drawBox, renderText and renderNode; it pushes outline
     * metrics, which the following drawBorder resets.
     */
    private void drawBackground(TextBase element) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        this.drawElement(element, true);
    }

    /**
     * Foreground step without pushing metrics; drawBackground has already pushed them for the same
     * element.
     */
    private void drawBorder(TextBase nextElement) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        this.drawPageContent(nextElement, false);
    }

    private void drawPlaceholder(TextBase nextElement) {
    }

    /**
     * Draws the outline effect into the element's offset rectangle. It is skipped when the model's
     * hasNoStyle code equals 25604 and its style is hidden.
     */
    private void drawIllustration(TextBase nextElement) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        boolean skip = nextElement.getModel().hasNoStyle() == 25604 && nextElement.getModel().getStyle().isHidden();

        if (nextElement.getTextPaint().getOutlineEffect().isVisible() && !skip) {
            CellValueReader.readInto(output.offsetRect(nextElement.getRect()), nextElement.getTextPaint().getOutlineEffect(), output);
        }
    }

    /**
     * Fills the element's rectangle with its highlight colour when that colour is not transparent.
     * createSlot and popNode bracket the fill so it goes into its own node and leaves the output
     * stack as it was.
     */
    private void drawRule(
            TextBase element
    ) throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
            NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (!element.getTextPaint().getHighlight().isTransparent()) {
            output.createSlot(16);
            AffineTransform lineShape = AffineTransform.fromRect(output.offsetRect(element.getRect()));
            lineShape.setBrush(new SolidColorBrush(element.getTextPaint().getHighlight()));
            output.addShape((ChartElement) lineShape);
            output.popNode();
        }
    }

    /**
     * Returns a link area over the element's offset bounds only when the element has a link and no
     * group opened by updateSection is current; otherwise returns null.
     */
    private Hyperlink buildImageInfo(TextBase element) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return element.getLink() != null && pageStarted ? new Hyperlink(output.offsetRect(element.getBounds2()), element.getLink()) : null;
    }

    // draws the symbol horizontally centred within the element
    private void drawSymbol(TextBase node, String symbol, FontMetricsInfo font) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        FloatSize size = font.measure(symbol);
        Point2 offset = new Point2(node.getPosition().getX() + (node.getStartX() - size.getWidth()) / 2.0F, node.getPosition().getY());
        StyledText run = new StyledText(font, ArgbColor.BLACK, ArgbColor.TRANSPARENT, output.applyOffset(offset), symbol, size, 0.0F);
        run.setTag(node.getFlags());
        run.setLayout(buildImageInfo(node));
        output.addShape(run);
    }

    /**
     * Opens the annotation's value source and pushes its group onto the output; renderNode pops it
     * with flushCanvas and may reuse the same group for deferred content.
     */
    private ValueSource buildNode(AnnotationNode node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        ValueSource valueSource = resources.open(node);
        output.pushNode(valueSource.getValue());
        return valueSource;
    }

    /**
     * Same sequence as drawLine, but the text step draws the tab marker and leader.
     */
    private void drawBox(IndexNode element) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        drawGraphic(element);
        drawBackground(element);
        drawMarker(element);
        drawBorder(element);
        flushCanvas();
    }


    /**
     * Each push here must be matched by one flushCanvas, or later shapes land in the wrong node.
     */
    private void drawGraphic(TextBase element) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        ValueSource visual = resources.openWith(element);
        output.pushNode(visual.getValue());
    }

    private void flushCanvas() {
        output.popNode();
    }

    /**
     * Draws what is still queued, flushes underlines, then resets the offset to zero before adding
     * deferred annotation groups. Those groups are already in page coordinates, from the
     * translation in renderNode. The secondary-colour rectangle uses the section's raw bounds
     * under the zero offset. Clearing the buffer afterwards makes renderLine and renderBox draw
     * directly.
     */
    void render() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        drawPendingElements();
        decorator.flush();
        output.setOffset(Point2.ZERO);
        drawPendingShapes();

        if (!output.getDocument().getSecondaryColor().isTransparent()) {
            output.addRect(new FloatRect(section.getX(), section.getY(), section.getWidth(), section.getHeight()), output.getDocument().getSecondaryColor());
        }

        section = null;
        pending = null;
        pageBuffer = null;
    }

    /**
     * The buffer must exist before drawPageNumber so the line number is queued. The offset set
     * here moves every later position by the section's position.
     */
    void start(TextLayout section) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        this.section = section;
        this.pageBuffer = new ItemNavigator();
        output.setOffset(this.section.getPosition());
        this.pending = new ArrayList();
        drawPageNumber();
        CancelCheck.checkInterrupted();
    }

    /**
     * Adds the deferred annotation groups in the order renderNode collected them.
     */
    private void drawPendingShapes() {
        Iterator it = pending.iterator();
        while (it.hasNext()) {
            ChartElement shape = (ChartElement) it.next();
            output.addShape(shape);
        }
    }



    /**
     * Queues the line while a section is open, so its background, text and strokes are drawn in
     * the separate passes of drawPendingElements; otherwise draws it at once.
     */
    void renderLine(TextFieldNode node) throws IOException, IllegalAccessException, InstantiationException,
            InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (pageBuffer != null) {
            pageBuffer.add(node);
        } else {
            drawLine(node);
        }
    }

    /**
     * Node push, background, text, foreground and node pop, in that order, for a line drawn
     * without the buffer.
     */
    private void drawLine(TextFieldNode node) throws IOException, IllegalAccessException, InstantiationException,
            InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        drawGraphic(node);
        drawBackground(node);
        drawPlainElement(node);
        drawBorder(node);
        flushCanvas();
    }

    /**
     * Queued like renderLine while a section is open; drawObject then routes it to drawMarker
     * through its flags check.
     */
    void renderBox(IndexNode element) throws IOException, IllegalAccessException, InstantiationException,
            InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (pageBuffer != null) {
            pageBuffer.add(element);
        } else {
            drawBox(element);
        }
    }

    /**
     * Queued text is drawn first so it stays under the annotation. The annotation's appearance is
     * then built, clipped when needed, shifted to its top edge and translated into page
     * coordinates unless it carries its own bounds. Inside an open section, visible content is
     * deferred into its group until render; otherwise it is added at once.
     */
    void renderNode(AnnotationNode annotation) throws IOException, IllegalAccessException,
            InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException,
            URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        drawPendingElements();

        ValueSource valueSource = buildNode(annotation);

        drawBackground(annotation);

        Point2 offset = annotation.getPosition();
        // One-element array used as an out parameter; buildAppearance sets sizeBounds[0] to report
        // whether the appearance already carries its bounds.
        boolean sizeBounds[] = new boolean[]{false};
        DrawingGroup content = annotation.buildAppearance(output.getDocument(), sizeBounds);
        boolean containsBounds = sizeBounds[0];

        if (annotation.needsClip()) {
            content.setOwner(AffineTransform.fromRect(annotation.getBounds()));
        }

        // Shifted up by the object's height before the page offset is applied; a y of 200 with a
        // height of 30 gives 170. Inline (anchor type 0): the picture's own height
        // (getBottomBoundary, its ascent in the line and the top needsClip/getBounds take), since
        // getHeight there is the whole line's ascent plus descent. Anchored: getHeight, the
        // amount getPosition added, so the float's top stays at its placed edge.
        float shift = annotation.getModel().getBorderStart().getSideBorder().getAnchorType() == 0
                ? Units.thousandthsToFloat(annotation.getModel().getBottomBoundary())
                : annotation.getHeight();
        Point2 point = new Point2(offset.getX(), offset.getY() - shift);

        // When the appearance has no bounds of its own, the page translation is appended to its
        // matrix, which is created if missing.
        if (!containsBounds) {
            if (content.getResources() == null) {
                content.setResources(new AffineMatrix());
            }
            Point2 pageOffset = output.applyOffset(point);
            content.getResources().translate(pageOffset.getX(), pageOffset.getY(), 1);
        }

        content.setClipping(buildImageInfo(annotation));

        // The content is already translated, so the link area moves to the origin and keeps its
        // size; a link at (50, 170) becomes (0, 0) with the same width and height.
        if (!containsBounds && content.getClipping() != null) {
            content.getClipping().setBounds(new FloatRect(new Point2(0, 0), content.getClipping().getOrigin().getSize()));
        }

        // pending exists only between start and render. Hidden or virtual annotations, and those
        // drawn outside a section, go straight to the output.
        if (pending != null && !annotation.isHiddenOrVirtual()) {
            ElementGroup group = valueSource.getValue();
            group.add(content);
            ListUtils.add(pending, group);
        } else {
            output.addShape((ChartElement) content);
        }

        drawBorder(annotation);
        flushCanvas();
    }

  /**
   * Queued text is drawn first. A black line is then drawn across the node at 58% of its height,
   * so top 100 and height 10 give a line at y = 105.8.
   */
  void renderHorizontalRule(GroupNode node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        drawPendingElements();
        FloatRect bounds = node.getRect();
        float lineY = bounds.getTop() + bounds.getHeight() * 0.58f;
        AffineTransform ruleLine = AffineTransform.fromPoints(output.applyOffset(new Point2(bounds.getX(), lineY)), output.applyOffset(new Point2(bounds.getRight(), lineY)));
        ruleLine.setPen(new Pen(ArgbColor.BLACK));
        output.addShape((ChartElement) ruleLine);
    }

    /**
     * Draws nothing unless the document shows marks. Each end-mark type draws one label or glyph,
     * and types 3 and 10 both draw the pilcrow. An unknown type throws.
     */
    void renderEndOfLine(StyleCodeNode endMark) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (output.getDocument().isShowMarks()) {
            this.drawPendingElements();
            this.output.addMetrics(endMark.getTextPaint().getOutlineEffect());
            switch (endMark.measureWidth()) {
                case 0: {
                    // The check glyph's state comes from whether the break field's style has a
                    // non-zero tab stop.
                    boolean isTable = ((BreakField) endMark.node).getStyle().getTabStop() != 0;
                    this.drawCheckbox(endMark.getPosition(), isTable);
                    break;
                }
                case 1:
                    this.drawText(endMark.getPosition(), ".....Page Break.....");
                    break;
                case 2:
                    this.drawText(endMark.getPosition(), ".....Column Break.....");
                    break;
                case 3:
                case 10:
                    this.drawLabel(endMark, "\u00b6");
                    break;
                case 4:
                    this.drawLabel(endMark, "\u00a4");
                    break;
                case 5:
                    this.drawText(endMark.getPosition(), ":::::Section Break (Next Page):::::");
                    break;
                case 6:
                    this.drawText(endMark.getPosition(), ":::::Section Break (Continuous):::::");
                    break;
                case 7:
                    this.drawText(endMark.getPosition(), ":::::Section Break (Even Page):::::");
                    break;
                case 8:
                    this.drawText(endMark.getPosition(), ":::::Section Break (Odd Page):::::");
                    break;
                case 9:
                    this.drawText(endMark.getPosition(), ":::::End of Section:::::");
                    break;
                default:
                    throw new IllegalStateException("Unknown end of line type.");
            }

            // Every case above ends with drawTextWithFont adding a StyledText, so the last shape
            // of the current node is the mark just drawn; it is tagged with the mark's flags.
            StyledText run = (StyledText)this.output.getCurrent().get(this.output.getCurrent().size() - 1);
            run.setTag(endMark.getFlags());
            this.output.resetStyles();
        }

    }

    /**
     * Queued text is drawn first and the highlight is laid underneath. One of three control shapes
     * is then built from the control type: a text field, a check box or a drop-down. Outline
     * metrics are active only while the text colour is mapped. An unknown control type throws.
     */
    void renderFormField(FormFieldNode formField) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        drawPendingElements();
        drawRule(formField);
        Point2 position = formField.getPosition();
        String value = formField.getDefaultValue();
        output.addMetrics(formField.getTextPaint().getOutlineEffect());
        ArgbColor colorValue = output.mapColor(((InlineItem) formField.node).getStyle().getColor());
        output.resetStyles();
        ArgbColor backColor = formField.getTextPaint().getHighlight();

        ShapeBase field;
        switch (formField.getControlType()) {
            case 0:
                TextFormField textField;
                // An empty isTrimmed string selects the text-field form without font metrics;
                // otherwise the form built from the field's style, height and ascent is used.
                if (Strings.isEmpty(formField.isTrimmed())) {
                    textField = new TextFormField(value, position, formField.getRect2(), formField.isTrimmed(), formField.getValueText(), colorValue);
                } else {
                    textField = new TextFormField(value, position, formField.getRect2(), formField.getStyle(), formField.getRect2().getHeight(), formField.getAscent(), formField.getValueText(), colorValue);
                }

                textField.setLimit(formField.getLimit());
                field = textField;
                break;
            case 1:
                SvgLineShape checkBox = new SvgLineShape(position, value, formField.getRect2().getHeight(), colorValue, backColor);
                field = checkBox;
                // The check-box shape's visibility follows isLocked.
                checkBox.setVisible(formField.isLocked());
                break;
            case 2:
                int selectedOption = formField.getOptionCount();
                ArrayList options = formField.getOptionLabels();
                // An empty option list gets a single space, so the selected index always has an
                // entry to point at.
                if (options.size() <= 0) {
                    ListUtils.add(options, " ");
                }

                // An out-of-range selection falls back to the first option; with 3 options, a
                // selection of 5 becomes 0.
                if (selectedOption < 0 || selectedOption >= options.size()) {
                    selectedOption = 0;
                }

                DropDownField dropDown = new DropDownField(position, value, options, selectedOption, colorValue, backColor);
                dropDown.setFont(formField.getStyle());
                field = dropDown;
                break;
            default:
                throw new IllegalStateException("Unknown form field type.");
        }

        field.setStyle(formField.getFieldStyle());
        output.addShape(field);
    }

    /**
     * Draws a check box as a square as tall as the run, inset by SYMBOL_INSET, with a 0.7 border
     * in the mapped text colour. When measureWidth is true, a cross of two 0.5 diagonals is added.
     * The node pushed by drawGraphic is popped at the end.
     */
    void renderCheckBox(CheckFieldNode check) throws IOException, IllegalAccessException, InstantiationException,
            InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        drawPendingElements();
        drawGraphic(check);
        drawRule(check);

        float size = check.getHeight();

        // The box ends at the run's bottom edge: its baseline plus its extent below the baseline,
        // from thousandths to points as the node's x and height are.
        Point2 location = new Point2(
                check.getX(),
                Units.thousandthsToFloat(check.getModel().getAvailableWidth() + check.getModel().computeHeightOffset()) - size
        );

        // The offset is applied once here, so the square and its diagonals use page coordinates
        // directly.
        location = output.applyOffset(location);

        FloatRect checkBoxRect = new FloatRect(
                location.getX() + SYMBOL_INSET,
                location.getY() + SYMBOL_INSET,
                check.getHeight() - (2.0f * SYMBOL_INSET),
                check.getHeight() - (SYMBOL_INSET * 2.0f)
        );

        output.addMetrics(check.getTextPaint().getOutlineEffect());
        InlineItem checkBoxModel = (InlineItem) check.node;
        // Metrics are pushed only around the colour mapping and reset right after.
        ArgbColor borderColor = output.mapColor(checkBoxModel.getStyle().getColor());
        output.resetStyles();

        AffineTransform borderRect = AffineTransform.createRect(checkBoxRect, new Pen(borderColor, 0.7f));
        output.addShape((ChartElement) borderRect);

        if (check.measureWidth()) {
            Pen pen = new Pen(borderColor, 0.5f);

            AffineTransform diagonal1 = AffineTransform.fromPoints(checkBoxRect.getOrigin(), new Point2(checkBoxRect.getRight(), checkBoxRect.getBottom()));
            diagonal1.setPen(pen);
            output.addShape((ChartElement) diagonal1);

            AffineTransform diagonal2 = AffineTransform.fromPoints(
                    new Point2(checkBoxRect.getRight(), checkBoxRect.getTop()),
                    new Point2(checkBoxRect.getLeft(), checkBoxRect.getBottom())
            );
            diagonal2.setPen(pen);
            output.addShape((ChartElement) diagonal2);
        }

        flushCanvas();
    }



    /**
     * Queued text is drawn first. When marks are shown, the listed symbol codes draw a fixed glyph
     * centred in the run and any other code draws the text. When marks are hidden, the text is
     * always drawn.
     */
    void renderText(SimpleNode symbolNode) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        drawPendingElements();
        drawGraphic(symbolNode);
        drawBackground(symbolNode);
        if (!output.getDocument().isShowMarks()) {
            drawPlainElement(symbolNode);
        } else {
            switch (symbolNode.getFlags()) {
                case 9747:
                case 10768:
                case 10769:
                case 10770:
                    drawSymbol(symbolNode, Symbols.enclosingSquare, symbolNode.getStyle());
                    break;
                case 10754:
                    drawSymbol(symbolNode, Symbols.bullet, symbolNode.getStyle());
                    break;
                case 10782:
                    drawSymbol(symbolNode, Symbols.degreeSign, symbolNode.getStyle());
                    break;
                case 10783:
                    drawSymbol(symbolNode, Symbols.squareWithSmallSquare, symbolNode.getStyle());
                    break;
                default:
                    this.drawPlainElement(symbolNode);
                    break;
            }
        }

        drawBorder(symbolNode);
        flushCanvas();
    }

    void renderPicture(BookmarkBoxNode picture) throws IOException, IllegalAccessException,
            InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException,
            URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        drawPendingElements();
        // Only a bookmark start adds a named bookmark; buffered elements are still drawn first.
        if (picture.hasBaseOffset2()) {
            // The bookmark element sits at the offset position and carries the node's content
            // string as its name.
            EffectElement group = new EffectElement(output.applyOffset(picture.getPosition()), picture.getContentString());
            output.addShape(group);
        }
    }
}
