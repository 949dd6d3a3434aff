/*
 * Turns MarkupExporter's visitor callbacks into HTML elements on the shared XML writer. visitBlock
 * opens a page div and stores the page, later callbacks add children to that div, and endDocument
 * closes it. visitTextRun takes its svg size and viewBox from the stored page, so visitBlock must
 * run before it. Links opened by openLink are closed by closeElement, in visitParagraph itself or
 * later in visitGroup.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * Writes one page as HTML for HtmlDocumentWriter, using the rules HtmlPageWriter puts in the head:
 * a div of class page sized in points, absolute spans for text with a font class, absolute img
 * elements for images, and each path as a page-sized svg that embedSvg inlines or links.
 */
class HtmlWriter extends MarkupExporter {
    private HtmlPageWriter pageWriter;
    private PathStringBuilder pathWriter = new PathStringBuilder();
    private FixedDocument page;

    public HtmlWriter(HtmlPageWriter pageWriter) throws IOException {
        super(pageWriter);
        this.pageWriter = pageWriter;
    }

    /**
     * Every CSS length here is in points, so a value of 12.5 becomes the grouped float text
     * followed by pt.
     */
    private static String pt(float value) {
        return Formats.formatFloatGrouped(value) + "pt";
    }

    // A solid brush gives its colour; any other brush, or none, draws nothing.
    private static String paint(Brush brush) {
        return brush instanceof SolidColorBrush
                ? SvgAttributeFormatter.formatHexColor(((SolidColorBrush) brush).getColor()) : "none";
    }

    @Override
    void startDocument() {
        // Only flushes the underlying writer; no markup is written here.
        this.writer.getWriter().flush();
    }

    @Override
    void visitBlock(FixedDocument page) {
        this.page = page;
        // This div is left open for the page's content; endDocument's endElement closes it.
        this.writer.beginElement("div");
        this.writer.writeAttributeEscaped("class", "page");
        this.writer.writeAttributeEscaped("style", StringUtils.format("width: {0}; height: {1};",
                new Object[]{pt(page.getWidth()), pt(page.getHeight())}));
    }

    @Override
    void visitTextRun(AffineTransform path) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        StringBuilder svg = new StringBuilder();
        // Width and height carry pt units while the viewBox uses bare numbers, so one path unit
        // maps to one point on the page.
        svg.append(StringUtils.format("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"{0}\" height=\"{1}\" viewBox=\"0 0 {2} {3}\">",
                new Object[]{pt(page.getWidth()), pt(page.getHeight()), Formats.formatFloatGrouped(page.getWidth()), Formats.formatFloatGrouped(page.getHeight())}));
        svg.append(StringUtils.format("<path d=\"{0}\" fill=\"{1}\" fill-rule=\"evenodd\"", new Object[]{this.pathWriter.buildPath(path), paint(path.getBrush())}));
        // With no pen, no stroke attributes are written, so SVG's default of no stroke applies.
        if (path.getPen() != null) {
            svg.append(StringUtils.format(" stroke=\"{0}\" stroke-width=\"{1}\"", new Object[]{paint(path.getPen().getBrush()),
                    Formats.formatFloatGrouped(path.getPen().getWidth())}));
        }
        svg.append("/></svg>");
        this.writer.beginElement("div");
        // The wrapper sits at the page's top-left corner because the svg already spans the whole
        // page.
        this.writer.writeAttributeEscaped("style", "left: 0pt; top: 0pt;");
        this.writer.writeRaw(this.pageWriter.embedSvg(svg.toString()));
        this.writer.endElement();
    }

    @Override
    void visitImage(ElementFilter image) throws IOException {
        this.writer.beginElement("img");
        this.writer.writeAttributeEscaped("src", getContext().encodeBytes(image.getImageData(), null));
        this.writer.writeAttributeEscaped("style", StringUtils.format("left: {0}; top: {1}; width: {2}; height: {3};",
                new Object[]{pt(image.getLocation().getX()), pt(image.getLocation().getY()),
                        pt(image.getSize().getWidth()), pt(image.getSize().getHeight())}));
        this.writer.endEmptyElement();
    }

    @Override
    void visitParagraph(StyledText text) {
        // The link is opened before the span so that it wraps the text, and closeElement after the
        // span closes it.
        openLink(text.getLayout(), text);
        applyLayoutIndices(text);
        this.writer.beginElement("span");
        this.writer.writeAttributeEscaped("class", this.pageWriter.getFontClassName(text.getFont()));
        // The bounds point is the baseline start; the span's top is one ascent higher.
        this.writer.writeAttributeEscaped("style", StringUtils.format("left: {0}; top: {1}; font-size: {2}; color: {3};",
                new Object[]{pt(text.getBounds().getX()), pt(text.getBounds().getY() - text.getFont().getAscent()),
                        pt(text.getFont().getSize()), SvgAttributeFormatter.formatHexColor(text.getFillColor())}));
        this.writer.writeText(text.getDisplayText());
        this.writer.endElement();
        closeElement(text);
    }

    @Override
    void visitShape(DrawingGroup group) {
        // Only opens a link over the group's clipping; visitGroup later closes it.
        openLink(group.getClipping(), group);
    }

    @Override
    void visitAnnotation(EffectElement bookmark) {
        this.writer.beginElement("a");
        // Writes an empty named anchor so that local hyperlinks can jump to this bookmark by its
        // name.
        this.writer.writeAttributeEscaped("name", bookmark.getName());
        this.writer.endElement();
    }

    @Override
    void endDocument() {
        this.writer.endElement();
    }

    @Override
    void visitGroup(DrawingGroup group) {
        closeElement(group);
    }
}
