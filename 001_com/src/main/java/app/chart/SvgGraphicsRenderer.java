/*
 * Turns drawing callbacks from MarkupExporter into SVG markup through this.writer, asking the
 * SvgWriter context2 for reference ids of paints, clip paths, fonts and image data. Paths become
 * path elements with stroke and fill attributes. Images become use elements scaled from the size
 * ImageProbe reads. Text becomes either a text element or one use element per glyph, depending on
 * getQuality2. visitShape opens a g element that the matching visitGroup closes, so those calls
 * must pair up. visitBlock records the page size that getCurrentPaint returns.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;

class SvgGraphicsRenderer extends MarkupExporter {
    private FloatSize currentPaint;
    private PathStringBuilder pathWriter = new PathStringBuilder();
    private SvgWriter context2;

    public SvgGraphicsRenderer(SvgWriter context) throws IOException {
        super(context);
        this.context2 = context;
    }

    /**
     * Glyphs are drawn in font units and the whole group is scaled down; for example, size 12
     * gives fontScale 12/20480, about 0.000586. The matrix is the text transform, then that scale,
     * then the bounds offset, with the italic skew multiplied in last.
     */
    private void drawGlyphs(StyledText text, String clip) {
        // glyph outlines are defined in 20480-unit font space
        float fontScale = text.getFont().getSize() / 20480f;
        applyLayoutIndices(text);
        this.writer.beginElement("g");
        this.writer.writeAttributeEscaped("fill", SvgAttributeFormatter.formatHexColor(text.getFillColor()));
        if (Strings.isNotEmpty(clip)) {
            this.writer.writeAttributeEscaped("clip-path", StringUtils.format("url(#{0})", new Object[]{clip}));
        }
        AffineMatrix matrix;
        if (text.getTransform() != null) {
            matrix = text.getTransform().copy();
        } else {
            matrix = new AffineMatrix();
        }
        matrix.scale(fontScale, fontScale, 1);
        matrix.translate(text.getBounds().getX(), text.getBounds().getY(), 1);
        if (text.getFont().isItalic()) {
            matrix.multiply(text.createItalicTransform());
        }
        this.writer.writeAttributeEscaped("transform", SvgAttributeFormatter.formatMatrix(matrix));

        if (text.getFont().isBold()) {
            this.writer.writeAttributeEscaped("stroke", SvgAttributeFormatter.formatHexColor(text.getFillColor()));
            // This width is in unscaled glyph units, so after fontScale it comes to 4% of the font
            // size; at size 12, the 819.2 written here renders as 0.48.
            this.writer.writeAttributeEscaped("stroke-width", Formats.formatFloatGrouped(0.04f * 20480f));
        }

        String fontName = context2.getResourceName(text.getFont().getFont());
        Iterator iterator = new CodePointIterator(text.getText()).iterator();
        float x = 0f;
        // Each code point becomes a use element whose href is the font resource name, "c", and the
        // code point, so 'A' ends in "c65". x adds each glyph advance via
        // SvgFontWriter.toSvgUnits, in the same unscaled units.
        while (iterator.hasNext()) {
            int ch = (Integer) iterator.next();
            this.writer.beginElement("use");
            this.writer.writeAttributeEscaped("x", Formats.formatFloatGrouped(x));
            this.writer.writeAttributeEscaped("xlink:href", StringUtils.format("#{0}c{1}", new Object[]{fontName, ch}));
            this.writer.endElement();
            x += SvgFontWriter.toSvgUnits(text.getFont().getFont().getCharMap().getGlyph(ch).getAdvance(), text.getFont().getFont());
        }
        this.writer.endElement();
    }

    /**
     * adjustY only decides whether applyLayoutIndices runs first; the transform and clip-path
     * attributes are added only when present.
     */
    private void drawText(StyledText text, boolean adjustY, String clip) {
        if (adjustY) {
            applyLayoutIndices(text);
        }
        this.writer.beginElement("text");
        this.writer.writeAttributeEscaped("x", Formats.formatFloatGrouped(text.getBounds().getX()));
        this.writer.writeAttributeEscaped("y", Formats.formatFloatGrouped(text.getBounds().getY()));
        this.writer.writeAttributeEscaped("font-family", text.getFont().getFamilyName());
        this.writer.writeAttributeEscaped("font-weight", SvgAttributeFormatter.fontWeightName(text.getFont().getFlags()));
        this.writer.writeAttributeEscaped("font-style", SvgAttributeFormatter.fontStyleName(text.getFont().getFlags()));
        this.writer.writeAttributeEscaped("font-size", Formats.formatFloatGrouped(text.getFont().getSize()));
        this.writer.writeAttributeEscaped("fill", SvgAttributeFormatter.formatHexColor(text.getFillColor()));
        if (text.getTransform() != null) {
            this.writer.writeAttributeEscaped("transform", SvgAttributeFormatter.formatMatrix(text.getTransform()));
        }
        if (Strings.isNotEmpty(clip)) {
            this.writer.writeAttributeEscaped("clip-path", StringUtils.format("url(#{0})", new Object[]{clip}));
        }
        this.writer.writeText(text.getDisplayText());
        this.writer.endElement();
    }

    @Override
    void startDocument() {
        this.writer.getWriter().flush();
    }

    @Override
    void visitTextRun(AffineTransform path) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // The stroke reference defaults to "none" but is written only when the pen has a brush;
        // both references are resolved before the path element opens.
        String strokeRef = "none";
        String brushRef = this.context2.getPaintRef(path.getBrush());
        if (path.getPen() != null) {
            strokeRef = this.context2.getPaintRef(path.getPen().getBrush());
        }
        this.writer.beginElement("path");
        this.writer.writeAttributeEscaped("d", this.pathWriter.buildPath(path));
        if (path.getMatrix() != null) {
            this.writer.writeAttributeEscaped("transform", SvgAttributeFormatter.formatMatrix(path.getMatrix()));
        }
        String clip = this.context2.getClipPathRef(path.getClipPath());
        if (Strings.isNotEmpty(clip)) {
            this.writer.writeAttributeEscaped("clip-path", StringUtils.format("url(#{0})", new Object[]{clip}));
        }
        // Cap, join, miter limit and stroke opacity go through writeAttributeIfDifferent, with the
        // SVG defaults butt, miter, 4 and 1 as comparison values.
        if (path.getPen() != null) {
            this.writer.writeAttributeEscaped("stroke-width", Formats.formatFloatGrouped(path.getPen().getWidth()));
            this.writer.writeAttributeIfDifferent("stroke-linecap", SvgAttributeFormatter.lineCapName(path.getPen().getStartCap()), "butt");
            this.writer.writeAttributeIfDifferent("stroke-linejoin", SvgAttributeFormatter.lineJoinName(path.getPen().getLineJoin()), "miter");
            this.writer.writeAttributeIfDifferent("stroke-miterlimit", Formats.formatFloatGrouped(path.getPen().getMiterLimit()), "4");
            if (path.getPen().getBrush() != null) {
                this.writer.writeAttributeEscaped("stroke", strokeRef);
                float strokeOpacity = SvgPaintWriter.getOpacity(path.getPen().getBrush());
                this.writer.writeAttributeIfDifferent("stroke-opacity", Formats.formatFloatGrouped(strokeOpacity), "1");
            }
            // Dash attributes are written only for a non-empty dash array, which is formatted
            // together with the pen width.
            if (path.getPen().getDashArray().length != 0) {
                this.writer.writeAttributeEscaped("stroke-dashoffset", Formats.formatFloatGrouped(path.getPen().getDashOffset()));
                this.writer.writeAttributeEscaped("stroke-dasharray", SvgAttributeFormatter.formatScaledFloats(path.getPen().getDashArray(), path.getPen().getWidth()));
            }
        }
        this.writer.writeAttributeEscaped("fill", brushRef);
        float opacity = SvgPaintWriter.getOpacity(path.getBrush());
        this.writer.writeAttributeIfDifferent("fill-opacity", Formats.formatFloatGrouped(opacity), "1");
        this.writer.writeAttributeEscaped("fill-rule", "evenodd");
    }

    @Override
    void visitBlock(FixedDocument page) {
        // The page size is kept for getCurrentPaint. The white rectangle with a black border is
        // drawn only when isEmbedFonts is set on the object that checkResourceFolder returns.
        this.currentPaint = page.getPageSize();
        if (context2.checkResourceFolder().isEmbedFonts()) {
            this.writer.beginElement("rect");
            this.writer.writeAttributeEscaped("x", "0");
            this.writer.writeAttributeEscaped("y", "0");
            this.writer.writeAttributeEscaped("width", Formats.formatFloatGrouped(page.getWidth()));
            this.writer.writeAttributeEscaped("height", Formats.formatFloatGrouped(page.getHeight()));
            this.writer.writeAttributeEscaped("style", "fill: #ffffff; stroke: #000000; stroke-width: 1");
            this.writer.endElement();
        }
    }

    @Override
    void visitImage(ElementFilter image) throws IOException {
        // The scale maps the probed image size onto the target size before the location offset is
        // applied; for example, a 400 by 200 image drawn at 100 by 50 gets a scale of 0.25 on both
        // axes.
        AffineMatrix matrix = new AffineMatrix();

        ResizeSpec imageSize = ImageProbe.readImageSize(image.getImageData());
        matrix.scale(image.getSize().getWidth() / imageSize.getWidth(), image.getSize().getHeight() / imageSize.getHeight(), 1);
        matrix.translate(image.getLocation().getX(), image.getLocation().getY(), 1);

        this.writer.beginElement("use");
        this.writer.writeAttributeEscaped("xlink:href", StringUtils.format("#{0}", new Object[]{context2.encodeBytes(image.getImageData(), null)}));
        this.writer.writeAttributeEscaped("width", Formats.formatFloatGrouped(image.getSize().getWidth()));
        this.writer.writeAttributeEscaped("height", Formats.formatFloatGrouped(image.getSize().getHeight()));
        this.writer.writeAttributeEscaped("transform", SvgAttributeFormatter.formatMatrix(matrix));
        this.writer.endElement();
    }

    @Override
    void visitParagraph(StyledText text) {
        openLink(text.getLayout(), text);
        String clip = this.context2.getClipPathRef(text.getOwner());
        // Quality 2 draws glyph references, 0 draws text after applyLayoutIndices, and 1 or any
        // other value draws text without it. openLink runs before every variant and closeElement
        // after.
        switch (this.context2.checkResourceFolder().getQuality2()) {
            case 2:
                drawGlyphs(text, clip);
                break;
            case 0:
                drawText(text, true, clip);
                break;
            case 1:
                drawText(text, false, clip);
                break;
            default:
                drawText(text, false, clip);
                break;
        }
        closeElement(text);
    }

    @Override
    void visitShape(DrawingGroup group) {
        // The g element stays open here until visitGroup ends it; its transform comes from
        // getResources when present.
        openLink(group.getClipping(), group);
        this.writer.beginElement("g");
        if (group.getResources() != null) {
            this.writer.writeAttributeEscaped("transform", SvgAttributeFormatter.formatMatrix(group.getResources()));
        }
        String clip = this.context2.getClipPathRef(group.getOwner());
        if (Strings.isNotEmpty(clip)) {
            this.writer.writeAttributeEscaped("clip-path", StringUtils.format("url(#{0})", new Object[]{clip}));
        }
    }

    @Override
    void visitAnnotation(EffectElement bookmark) {
        // Annotations produce no markup, only a level-0 log message.
        context2.logMessage(0, "Bookmarks are not supported by SVG renderer yet.");
    }

    @Override
    void endDocument() {
        this.writer.endElement();
    }

    @Override
    void visitGroup(DrawingGroup group) {
        // Ends the g opened by visitShape, then calls closeElement to match the openLink made
        // there.
        this.writer.endElement();
        closeElement(group);
    }

    public FloatSize getCurrentPaint() {
        return this.currentPaint;
    }
}
