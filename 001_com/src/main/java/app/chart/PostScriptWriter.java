/*
 * Renders a visited document tree as PostScript. Page, group and path visits write gsave and the
 * drawing operators into an in-memory body buffer (resources). The matching endVisit calls write
 * grestore, so the save stack must stay balanced. Fonts and image forms used along the way are
 * registered with contentStream. writeDocument must come after all visits: it writes the header,
 * then contentStream's resource section, then copies the buffered body to the output, then the EOF
 * marker.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public class PostScriptWriter extends SwfVisitor {
    /**
     * One-based page counter, used for both the label and the ordinal in %%Page.
     */
    private int pageNumber = 1;
    private DataStream output;
    private ContentStreamWriter resources;
    private PostScriptResources contentStream;
    private ImageCacheLoader filterStream;
    private AppearanceWriter contentWriter;
    private StyleSheet creator;

    public PostScriptWriter(DataStream stream, StyleSheet styleSheet, WriterOptions options) {
        // Image loader passed to ElementFilter.apply, built from the options' render profile.
        this.filterStream = new ImageCacheLoader(options.getProfile(), false);
        this.creator = styleSheet;
        initStreams(stream, options);
    }

    private void initStreams(DataStream stream, WriterOptions options) {
        if (stream == null) {
            throw new IllegalArgumentException("stream");
        }

        if (options == null) {
            throw new IllegalArgumentException("options");
        }

        this.output = stream;
        // The body is buffered because resources found while drawing must appear before it in the
        // output.
        this.resources = new ContentStreamWriter(new ByteArrayBuffer());
        this.contentStream = new PostScriptResources(this.resources, options);
    }

    /**
     * Created on first use, over the same contentStream, and reused afterwards.
     */
    private AppearanceWriter getContentWriter() {
        if (this.contentWriter == null) {
            this.contentWriter = new AppearanceWriter(this.contentStream);
        }

        return this.contentWriter;
    }

    @Override
    public void visit(FixedDocument document)
            throws IOException {
        // Both placeholders take the same number, e.g. the third page gives "%%Page: 3 3".
        this.resources.writeFormattedLine("%%Page: {0} {0}", Integer.toString(this.pageNumber));
        this.resources.beginDictionary();
        this.resources.writeNamedReals("/PageSize", new float[] { document.getWidth(), document.getHeight() });
        this.resources.endDictionary();
        this.resources.writeLine("setpagedevice");
        // This page-level gsave is closed by endVisit(FixedDocument) just before showpage.
        this.resources.writeLine("gsave");

        // Flip the y axis so that the origin is at the top left of the page.
        AffineMatrix matrix = new AffineMatrix();
        // On a page 792 high, a point at y 10 ends up 10 units below the top edge.
        matrix.translate(0.0f, document.getHeight());
        matrix.scale(1.0f, -1.0f);
        this.resources.writeConcat(matrix);

        pageNumber++;
    }

    public void visit(ChartElement element)
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException	{
        // Hands control to the element, which calls back the visit overload for its concrete type.
        element.accept(this);
    }

    @Override
    public void visit(ElementFilter element)
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException	{
        // A null result means the filter produced no image, and nothing is drawn.
        ElementFilter image = element.apply(this, this.filterStream);

        if (image != null) {
            ResizeSpec metrics = ImageProbe.readImageSize(image.getSource());
            // The returned name is what execform calls below, so the form must be registered
            // first.
            String imageName = this.contentStream.registerForm(image.getSource(), image.getName(), image.getType());

            this.resources.writeLine("gsave");
            this.resources.writeFormattedLine("{0} {1} translate", Formats.formatFloatGrouped(image.getOffset().getX()),
                    Formats.formatFloatGrouped(image.getOffset().getY()));

            // Dividing the target size by the image's own size turns it into a scale factor: a
            // 200-wide box for a 100-pixel-wide image scales by 2.
            this.resources.writeFormattedLine("{0} {1} scale", Formats.formatFloatGrouped(image.getScale().getX() /
                            metrics.getWidth()),
                    Formats.formatFloatGrouped(image.getScale().getY() / metrics.getHeight()));

            this.resources.writeFormattedLine("{0} execform", imageName);
            this.resources.writeLine("grestore");
        }
    }

    @Override
    public void visit(StyledText drawString)
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException	{
        ContentStreamRef entry = this.contentStream.getFontRef(drawString.getFont().getFont());
        String value = entry.encode(drawString.getText());

        // Bold is faked by stroking the glyph outlines first, with a line width of 4% of the font
        // size (0.48 at size 12). The normal fill is then drawn over it.
        if (drawString.getFont().isBold()) {
            this.resources.writeLine("gsave");
            this.getContentWriter().writeTextAppearance(drawString);
            this.resources.writeGlyphs(value);
            this.resources.writeLine("false charpath");
            this.resources.writeFormattedLine("{0} setlinewidth 2 setmiterlimit stroke", Formats
                    .formatFloat(drawString.getFont().getSize() * 0.04f));
            this.resources.writeLine("grestore");
        }

        // Every string gets this filled pass, bold or not, inside its own gsave so the text
        // settings don't leak.
        this.resources.writeLine("gsave");
        this.getContentWriter().writeTextAppearance(drawString);
        this.resources.writeGlyphs(value);
        this.resources.writeLine("show");
        this.resources.writeLine("grestore");
    }

    @Override
    public void visit(DrawingGroup clip)
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException	{
        // This gsave is left open so that children inherit the transform and clip.
        // endVisit(DrawingGroup) closes it.
        this.resources.writeLine("gsave");

        // The group's matrix is concatenated inside the open gsave, so it applies only until
        // endVisit(DrawingGroup).
        if (clip.getResources() != null) {
            this.resources.writeConcat(clip.getResources());
        }

        if (ClipValidator.needsClip(clip)) {
            this.resources.writeClipPath(clip.getOwner());
        }
    }

    @Override
    public void visitEmbedded(AffineTransform path)
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException	{
        // The outer gsave is closed in endVisit(AffineTransform), so nested content keeps this
        // transform and clip.
        this.resources.writeLine("gsave");

        if (path.getMatrix() != null) {
            this.resources.writeConcat(path.getMatrix());
        }

        if (ClipValidator.needsClip(path)) {
            this.resources.writeClipPath(path.getClipPath());
        }

        // The inner gsave keeps the path's stroke and fill settings local. The outer transform and
        // clip stay in effect for nested content.
        this.resources.writeLine("gsave");
        this.resources.writePath(path);
        this.getContentWriter().writeStrokeAppearance(path.getPen());
        this.getContentWriter().writeFillAppearance(path.getBrush());
        this.resources.writeLine("grestore");
    }

    @Override
    public void endVisit(AffineTransform path)
            throws IOException	{
        // Pairs with the outer gsave from visitEmbedded.
        this.resources.writeLine("grestore");
    }

    @Override
    public void endVisit(FixedDocument page)
            throws IOException {
        this.resources.writeLine("grestore");
        // The page's gsave is popped before showpage emits the page.
        this.resources.writeLine("showpage");
    }

    @Override
    public void endVisit(DrawingGroup element)
            throws IOException {
        this.resources.writeLine("grestore");
    }

    public void writeDocument()
            throws IOException {
        // Header lines go straight to the output, ahead of the resources and body.
        PsWriter stream = new PsWriter(this.output);
        stream.writeLine("%!PS-Adobe-3.0");
        stream.write("%Generated by {0}", this.creator.getTitle());
        stream.writeLine();

        // Resources collected while visiting are written before the body that uses them.
        this.contentStream.write(this.output);
        DataStream s = this.resources.getOutput();

        try {
            // The buffer sits at its end after writing, so it is rewound to the start before
            // copying.
            s.rewind(0L);
            Strings.copyStream(s, this.output);
        } finally {
            // The body buffer is closed even if copying fails.
            if (s != null) {
                s.close();
            }
        }

        stream.writeLine("%%EOF");
        stream.writeLine();
    }
}
