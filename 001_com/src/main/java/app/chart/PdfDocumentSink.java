/*
 * Turns a visited tree of fixed pages into one PDF file. The constructor fixes a random document
 * id and creates the PdfDocument that holds all shared state. Each visit and endVisit pair
 * forwards an element to the current PageContentWriter, or for check boxes to the document's form.
 * finish must run after the last page: it writes every object into an in-memory XrefTable, adds
 * the cross-reference table and trailer, and copies the whole buffer to output.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Random;

/**
 * Writes fixed pages as a PDF file. Each visited page becomes a PageContentWriter that the page's
 * elements draw into; finish then writes the header, every object, the cross-reference table and
 * the trailer to the output.
 */
public class PdfDocumentSink extends SwfVisitor {
    private DataStream output;
    private PdfDocument document;
    private byte[] documentId = new byte[16];
    private ImageCacheLoader imageLoader;
    /**
     * Set by visit(FixedDocument) and cleared by endVisit, so every element visit must fall
     * between those two calls.
     */
    private PageContentWriter page;

    public PdfDocumentSink(DataStream output, StyleSheet documentInfo, PdfOptions options) {
        if (output == null) {
            throw new IllegalArgumentException("output");
        }
        this.output = output;
        // These 16 random bytes are shared with PdfDocument, so the encryption keys they seed and
        // the /ID that finish writes come from the same value.
        new Random().nextBytes(this.documentId);
        this.document = new PdfDocument(options, documentInfo, null, this.documentId, options.getSignature());
        this.imageLoader = new ImageCacheLoader(options.getDocumentInfo(), false);
    }

    public void accept(ChartElement element)
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        element.accept(this);
    }

    @Override
    public void visit(FixedDocument fixedPage) throws IOException {
        // The page registers itself in the page tree.
        this.page = new PageContentWriter(this.document, fixedPage.getWidth(), fixedPage.getHeight());
    }

    @Override
    public void endVisit(FixedDocument fixedPage) throws IOException {
        this.page.endSection();
        this.page = null;
    }

    @Override
    public void visit(GroupElement figure) {
        this.page.drawImage(figure);
    }

    @Override
    public void endVisit(GroupElement figure) throws IOException {
        // Each group begun in visit(GroupElement) is closed here once its children have been
        // visited, so the pairs nest like the elements.
        this.page.endGraphic(figure);
    }

    @Override
    public void visit(ElementC polyline) throws IOException {
        this.page.drawPaint(polyline);
    }

    @Override
    public void visit(CubicCurve curve) throws IOException {
        this.page.drawPatch(curve);
    }

    @Override
    public void visitEmbedded(AffineTransform path)
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        this.page.drawShape(path);
    }

    @Override
    public void endVisit(AffineTransform path) throws IOException {
        // Runs after the path's children, so drawShape and fillShape bracket whatever the path
        // contains.
        this.page.fillShape(path);
    }

    @Override
    public void visit(DrawingGroup group)
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        this.page.beginTextObject(group);
    }

    @Override
    public void endVisit(DrawingGroup group) throws IOException {
        this.page.endTextObject(group);
    }

    @Override
    public void visit(StyledText text)
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        this.page.drawFormField(text);
    }

    /**
     * A metafile is drawn through this visitor as a drawing group; a bitmap is placed as an image.
     */
    @Override
    public void visit(ElementFilter image)
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // When filter returns null, nothing is placed on the page by this call.
        ElementFilter bitmap = image.filter(this, this.imageLoader);
        if (bitmap != null) {
            this.page.drawPicture(bitmap);
        }
    }

    @Override
    public void visit(LayoutElement bookmark) {
        this.page.drawXObject(bookmark);
    }

    @Override
    public void visit(EffectElement bookmark) {
        this.page.drawMarkedGraphic(bookmark);
    }

    @Override
    public void visit(TextElement region) throws IOException {
        this.page.beginMark(region);
    }

    @Override
    public void endVisit(TextElement region) throws IOException {
        this.page.endMark(region);
    }

    @Override
    public void visit(VisitableRef artifact) throws IOException {
        this.page.beginArtifact(artifact);
    }

    @Override
    public void endVisit(VisitableRef artifact) throws IOException {
        // Artifacts are closed through endTaggedSection rather than a call that takes the
        // artifact.
        this.page.endTaggedSection();
    }

    @Override
    public void visit(SvgLineShape checkBox) throws IOException {
        // Check boxes become form fields of the whole document; the current page is passed so the
        // field can be tied to it, which needs a page to be open.
        this.document.getAcroForm().addCheckBoxField(checkBox, this.page);
    }

    /**
     * Call once after the last page. Objects are written in the order the catalog lists them, and
     * the shared resources last, once every page has asked for its fonts and images.
     */
    public void finish()
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        XrefTable writer = new XrefTable(new ByteArrayBuffer());
        writer.writeRaw("%PDF-1.4");
        writer.writeNewLine();
        // A comment of high bytes marks the file as binary for transfer programs.
        writer.writeRaw("%\u00e2\u00e3\u00cf\u00d3");
        writer.writeNewLine();

        // The outlines are built before anything is written, because the catalog writes the
        // outline root's reference; hasOutlines also decides whether Catalog writes /Outlines and
        // /PageMode.
        boolean hasOutlines = !this.document.getOutlines().isEmpty();
        if (hasOutlines) {
            this.document.getOutlines().build();
        }
        Catalog catalog = new Catalog(this.document, hasOutlines);
        DocumentInfo info = new DocumentInfo(this.document);
        catalog.write(writer);
        info.write(writer);
        this.document.getPageTree().write(writer);
        if (hasOutlines) {
            this.document.getOutlines().write(writer);
        }
        this.document.getAcroForm().write(writer);
        // Only tagged output has a structure tree, so it is written under the same test that makes
        // Catalog emit /StructTreeRoot.
        if (this.document.hasFormFields()) {
            this.document.getFormFields().writeStructure(writer);
        }
        this.document.getAnnotations().write(writer);
        this.document.getXref().writeAll(writer);
        // The encryption dictionary exists only when the options asked for encryption, and the
        // trailer's /Encrypt entry follows the same test.
        if (this.document.getEncryption() != null) {
            this.document.getEncryption().write(writer);
        }

        // The returned offset is where the cross-reference table starts, and it is written after
        // startxref.
        long start = writer.writeCrossReference();
        writer.writeRaw("trailer");
        writer.writeNewLine();
        writer.beginDictionary();
        writer.writeNamedInt("/Size", writer.getSize());
        writer.writeNamedValue("/Root", catalog.getLayoutName());
        writer.writeNamedValue("/Info", info.getLayoutName());
        if (this.document.getEncryption() != null) {
            writer.writeNamedValue("/Encrypt", this.document.getEncryption().getLayoutName());
        }
        String id = StringUtils.format("<{0}>", Strings.toHexString(this.documentId));
        // Both elements of /ID are the same hex string, so the entry reads [<hex><hex>].
        writer.writeNamedValue("/ID", StringUtils.format("[{0}{0}]", id));
        writer.endDictionary();
        writer.writeNewLine();
        writer.writeRaw("startxref");
        writer.writeNewLine();
        writer.writeRaw(Long.toString(start));
        writer.writeNewLine();
        writer.writeRaw("%%EOF");
        writer.writeNewLine();

        DataStream buffer = writer.getOutput();
        try {
            // The file was assembled in memory, so the buffer is rewound to its start before being
            // copied; it is closed even if the copy fails, while output is left open.
            buffer.rewind(0L);
            Strings.copyStream(buffer, this.output);
        } finally {
            buffer.close();
        }
    }

    /**
     * The document catalog: the page tree, the outlines, the form and, for tagged output, the
     * structure tree.
     */
    private static class Catalog extends ResourceObject {
        private boolean hasOutlines;

        Catalog(PdfDocument context, boolean hasOutlines) {
            super(context);
            this.hasOutlines = hasOutlines;
        }

        @Override
        public void write(XrefTable writer) throws IOException {
            writer.writeObject(resolveResources());
            writer.writeObject(this);
            writer.beginDictionary();
            writer.writeNamedValue("/Type", "/Catalog");
            writer.writeNamedValue("/Pages", this.context.getPageTree().getLayoutName());
            if (this.hasOutlines) {
                writer.writeNamedValue("/Outlines", this.context.getOutlines().getRootReference());
                writer.writeNamedValue("/PageMode", "/UseOutlines");
            }
            // /AcroForm is always written, matching finish, which always writes the form.
            writer.writeNamedValue("/AcroForm", this.context.getAcroForm().getLayoutName());
            if (this.context.hasFormFields()) {
                writer.writeNamedValue("/StructTreeRoot", this.context.getFormFields().getRootName());
                writer.writeNamedValue("/MarkInfo", "<</Marked true>>");
            }
            writer.writeNamedString("/Lang", this.context.getLanguage());
            writer.endDictionary();
            writer.writeEnd();
        }
    }
}
