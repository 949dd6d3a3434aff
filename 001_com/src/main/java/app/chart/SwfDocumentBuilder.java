/*
 * Turns a visited fixed-page document into an SWF file. The constructor runs the header, trailer
 * and metadata writers into an in-memory context. Per page, the visit and endVisit callbacks then
 * build a page sprite holding a white background, a page-sized clip and a content group. Nested
 * drawing groups, text, images and embedded shapes go into whichever sprite is on top of
 * styleStack, so every visit that pushes must be matched by its endVisit pop. writeFile runs last:
 * it patches the header length and count, then copies the file, compressed or not, to the output
 * stream.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;

public class SwfDocumentBuilder extends SwfVisitor implements LoggerProvider {
    private NodeStack styleStack;
    /**
     * It is scaled by 20 in the constructor, so placements that use it enlarge page units
     * twentyfold.
     */
    private AffineMatrix identityMatrix;
    private DocumentContext context;
    /**
     * The destination of the finished file: writeFile and writeFileHeader write into this stream.
     */
    private DataStream input;
    private StyleSheet definitions;
    private ImageCacheLoader renderer;

    public SwfDocumentBuilder(DataStream input, StyleSheet definitions, SwfExportOptions options) throws IOException {
        this.styleStack = new NodeStack();
        this.identityMatrix = new AffineMatrix();
        this.definitions = new StyleSheet();
        this.input = input;
        this.context = new DocumentContext(new ByteArrayBuffer(), options);
        this.definitions = definitions;
        this.renderer = new ImageCacheLoader(new RenderOptions2(), false);
        initialize();
        this.identityMatrix.scale(20.0f, 20.0f, 0);
    }

    /**
     * Wraps content in a child sprite named "hyperlink" followed by its id, and registers it with
     * the page together with the link option. The caller then adds entries to the returned sprite
     * instead of to the layer.
     */
    private SpriteWriter createHyperlink(Hyperlink option, SpriteWriter layer) {
        SpriteWriter current = new SpriteWriter(context, context.nextId());
        layer.addEntry(current.getGroupId(), new AffineMatrix(), StringUtils.format("hyperlink{0}", current.getGroupId()));
        context.getCurrentPage().registerEffect(current.getGroupId(), option);
        context.getCurrentPage().registerSprite(current);
        return current;
    }

    /**
     * Adds shape to container as a clip mask. forcedClip is true, so the mask covers the entry the
     * caller adds next; callers therefore call this just before adding the clipped content.
     */
    private void writeElement(AffineTransform shape, AffineMatrix matrix, SpriteWriter container) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        AffineMatrix g;
        short shapeId = context.getCurrentPage().registerShape(shape);
        // The shape's matrix is copied so that concatenating the extra matrix leaves the shape
        // itself unchanged.
        if (shape.getMatrix() != null) {
            g = shape.getMatrix().copy();
        } else {
            g = new AffineMatrix();
        }
        if (matrix != null) {
            g.concatenate(matrix, 0);
        }
        container.addEntry(shapeId, g, "", true);
    }

    private void writeTextGlyphs(StyledText text, AffineMatrix matrix, SpriteWriter target) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // 819.2.
        float pointSize = 20480.0f * 0.04f;
        // For a 12-point font, scale is 12/20480, about 0.000586.
        float scale = text.getFont().getSize() / 20480.0f;
        FontFile fontTable = text.getFont().getFont();
        FontGlyphs glyphs = context.getTextObject(fontTable);
        glyphs.loadGlyphs(text.getText());
        // The pen position is kept divided by scale, in the same units as glyph advances, so those
        // can be added to it directly. For example, X = 100 with the scale above starts at about
        // 170667.
        float currentPosition = text.getBounds().getX() / scale;
        Iterator iterator = new CodePointIterator(text.getText()).iterator();
        while (iterator.hasNext()) {
            int v = (Integer) iterator.next();
            // spaces have no outline to draw
            if (v != 32) {
                FontGlyph glyph = glyphs.getGlyph(v);
                AffineTransform glyphShape = glyph.getShape();
                // Each glyph gets its own copy of the matrix, so the caller's matrix keeps its
                // value for the text entry added afterwards.
                glyphShape.setMatrix(matrix.copy());
                glyphShape.getMatrix().scale(scale, scale, 0);
                glyphShape.getMatrix().translate(currentPosition, text.getBounds().getY() / scale, 0);
                glyphShape.setPen(new Pen(text.getFillColor(), pointSize));
                glyphShape.setBrush(new SolidColorBrush(text.getFillColor()));
                target.addEntry(context.getCurrentPage().registerShape(glyphShape), glyphShape.getMatrix(), "");
            }
            // The position advances for every code point, spaces included, so gaps keep their
            // width even though no shape is drawn for them.
            currentPosition += glyphs.getAdvance(v);
        }
    }

    /**
     * Copies the first 8 bytes unchanged and compresses everything after them. The length that
     * writeFile patches into those 8 bytes stays the uncompressed size.
     */
    private void writeFileHeader(DataStream in) throws IOException {
        SwfBitWriter writer = new SwfBitWriter(this.input);

        byte[] fileHeader = new byte[8];
        in.read(fileHeader, 0, fileHeader.length);

        writer.writeBytes(fileHeader);
        byte[] body = new byte[(int) (in.length() - fileHeader.length)];

        in.read(body, 0, body.length);
        writer.writeBytes(Compression.compressBytes(body, 1));
    }

    private void pushStyle(SpriteWriter writer) {
        styleStack.push(writer);
    }

    /**
     * The viewer bytes are appended after the metadata and before initDocument, and only when text
     * export is on; writeFile adds 2 to the header count for the same setting.
     */
    private void initialize() throws IOException {
        SwfHeaderWriter swfHeaderWriter = new SwfHeaderWriter(this.context);
        swfHeaderWriter.writeHeader(this.context.getSettings().isCompressed());
        TrailerWriter trailerWriter = new TrailerWriter(this.context);
        trailerWriter.writeTrailer();
        MetadataWriter metadataWriter = new MetadataWriter(this.context);
        metadataWriter.writeMetadata(this.definitions);

        if (this.context.getSettings().isExportText()) {
            context.getWriter().writeBytes(FontResolver.getViewerSwfBytes());
            context.initDocument();
        }
    }

    /**
     * Draws an image as a closed rectangle of the requested size, filled with an image brush and
     * placed at the filter's position in the sprite on top of the stack.
     */
    private void writeImageElement(ElementFilter filter) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        AffineTransform item = new AffineTransform();
        GroupElement g = new GroupElement();
        g.addRect(new FloatRect(0.0f, 0.0f, filter.getSize().getWidth(), filter.getSize().getHeight()));
        g.setClosed(true);
        item.setElement(g);
        item.setBrush(buildImageShape(filter));
        AffineMatrix a = new AffineMatrix();
        a.translate(filter.getPosition().getX(), filter.getPosition().getY(), 0);
        peekStyle().addEntry(context.getCurrentPage().registerShape(item), a, "");
    }

    /**
     * Scales the image to the requested size; a 200 x 100 image drawn at 100 x 100 gets factors
     * 0.5 and 1.0.
     */
    private ImageBrush buildImageShape(ElementFilter filter) {
        ImageBrush fill = new ImageBrush(filter.getImageData());
        fill.setThreshold(4);
        AffineMatrix matrix = new AffineMatrix();
        ResizeSpec size = ImageProbe.readImageSize(filter.getImageData());
        matrix.scale(filter.getSize().getWidth() / size.getWidth(), filter.getSize().getHeight() / size.getHeight(), 0);
        fill.setTransform(matrix);
        return fill;
    }

    private SpriteWriter popStyle() {
        return (SpriteWriter) styleStack.pop();
    }

    private SpriteWriter peekStyle() {
        return (SpriteWriter) styleStack.peek();
    }

    /**
     * Must run after the whole document has been visited, because it asks the context to write
     * every page that endVisit(FixedDocument) added.
     */
    public void writeFile() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        this.context.write(this.context.getSettings().isExportText());
        // An end tag closes the file before the total length is measured.
        this.context.getWriter().writeIndexed(0, 0);
        DataStream ms = this.context.getWriter().getOutput().getStream();
        // The 4-byte field at offset 4 becomes the full length of the uncompressed stream.
        ms.seek(4L);
        this.context.getWriter().writeInt((int) ms.length());
        ms.seek(19L);
        SwfBitWriter bitWriter = this.context.getWriter();
        int size = this.context.getPages().size();
        // For 3 pages with text export on, 5 is written; with it off, 3.
        bitWriter.writeShort((short) ((this.context.getSettings().isExportText() ? 2 : 0) + size));
        // Rewinds so that either branch reads the patched file from its first byte.
        ms.seek(0L);
        if (this.context.getSettings().isCompressed()) {
            writeFileHeader(ms);
        } else {
            Strings.copyStream(ms, this.input);
        }
    }

    /**
     * Starts a page. The page sprite gets a white background at depth 1, a page-sized clip at
     * depth 2 that masks depth 3, and the content group at depth 3. The content group is pushed
     * last, so page content lands in it.
     */
    @Override
    public void visit(FixedDocument element) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        short pageId = this.context.nextId();
        this.context.startPage(pageId, element.getPageSize());
        SpriteWriter sprite = new SpriteWriter(this.context, pageId);
        pushStyle(sprite);
        SpriteWriter group = new SpriteWriter(this.context, this.context.nextId());
        pushStyle(group);
        AffineTransform shape = new AffineTransform();
        GroupElement g = new GroupElement();
        g.addRect(new FloatRect(0.0f, 0.0f, element.getWidth(), element.getHeight()));
        g.setClosed(true);
        shape.setElement(g);
        // The duplicate carries the white fill, so the white brush is not set on the rectangle
        // used next as the clip.
        AffineTransform shp = shape.duplicate();
        shp.setBrush(new SolidColorBrush(ArgbColor.WHITE));
        sprite.addEntry(this.context.getCurrentPage().registerShape(shp), this.identityMatrix, "", false);
        writeElement(shape, this.identityMatrix, sprite);
        sprite.addEntry(group.getGroupId(), this.identityMatrix, null);
    }

    @Override
    public void visit(LayoutElement annotation) {
        this.context.addAnnotation(annotation);
    }

    public void accept(ChartElement element) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        element.accept(this);
    }

    /**
     * A null result from process adds nothing.
     */
    @Override
    public void visit(ElementFilter filter) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        ElementFilter decoded = filter.process(this, this.renderer);
        if (decoded != null) {
            writeImageElement(decoded);
        }
    }

    /**
     * Adds, in this order: glyph outline shapes for bold text, a text-box rectangle with no brush
     * or pen set, an optional clip, and the text character itself. They all go into the top
     * sprite, or into a hyperlink sprite wrapped around it.
     */
    @Override
    public void visit(StyledText text) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        SpriteWriter writer = peekStyle();
        short textId = this.context.getCurrentPage().registerText(text);

        if (text.getLayout() != null) {
            writer = createHyperlink(text.getLayout(), writer);
        }

        AffineMatrix matrix;
        if (text.getTransform() != null){
            matrix = text.getTransform().copy();
        }
        else {
            matrix = new AffineMatrix();
        }

        if (text.getFont().isItalic()){
            matrix.concatenate(text.createItalicTransform());
        }

        // Bold text is also drawn as glyph outlines, using the matrix as it is before the 0.05
        // scale below.
        if (text.getFont().isBold()) {
            writeTextGlyphs(text, matrix, writer);
        }
        // 0.05 is 1/20, and this scale applies only to the text character's placement.
        matrix.scale(0.05f, 0.05f, 0);
        AffineTransform item = new AffineTransform();
        GroupElement g = new GroupElement();
        // The rectangle's top is the text's Y minus the font size, and it takes the width and
        // height of the text box.
        g.addRect(new FloatRect(text.getBounds().getX(), text.getBounds().getY() - text.getFont().getSize(), text.getTextBox().getWidth(), text.getTextBox().getHeight()));
        g.setClosed(true);
        item.setElement(g);
        writer.addEntry(this.context.getCurrentPage().registerShape(item), new AffineMatrix(), "", false);
        // The clip is added just before the text entry so that it masks that entry.
        if (ClipValidator.needsClip(text)) {
            writeElement(text.getOwner(), text.getTransform(), writer);
        }
        writer.addEntry(textId, matrix, "");
    }

    /**
     * The clip is added to the parent before the group's own entry, so it masks the group. A
     * non-null clipping gives the entry a hyperlink name and registers it as an effect.
     */
    @Override
    public void visit(DrawingGroup graphicsState) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        SpriteWriter style = peekStyle();
        SpriteWriter group = new SpriteWriter(this.context, this.context.nextId());
        if (ClipValidator.needsClip(graphicsState)) {
            writeElement(graphicsState.getOwner(), graphicsState.getResources(), style);
        }

        String name = "";
        if (graphicsState.getClipping() != null) {
            name = StringUtils.format("hyperlink{0}", group.getGroupId());
            this.context.getCurrentPage().registerEffect(group.getGroupId(), graphicsState.getClipping());
        }
        style.addEntry(group.getGroupId(), graphicsState.getResources(), name);
        // Children go into this group until endVisit(DrawingGroup) pops it.
        pushStyle(group);
    }

    @Override
    public void visit(EffectElement effect) {
        this.context.addBookmark(effect);
    }

    /**
     * Same clip-then-entry order as for text and groups: the child, placed with the shape's
     * matrix, masks the shape placed next.
     */
    @Override
    public void visitEmbedded(AffineTransform shape) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        SpriteWriter style = peekStyle();
        if (ClipValidator.needsClip(shape)) {
            writeElement(shape.getChild(), shape.getMatrix(), style);
        }
        style.addEntry(this.context.getCurrentPage().registerShape(shape), shape.getMatrix(), "");
    }

    @Override
    public void endVisit(FixedDocument document) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // The first pop is the content group. The second is the page sprite, which gets the border
        // and then goes to the context. This needs every DrawingGroup visit to have been closed.
        this.context.getCurrentPage().registerSprite(popStyle());
        SpriteWriter group = popStyle();

        // The border is added after the content group, so it sits at a higher depth and is drawn
        // on top of it.
        if (this.context.getSettings().isDrawBorders()) {
            AffineTransform item = new AffineTransform();
            GroupElement g = new GroupElement();
            g.addRect(new FloatRect(0.0f, 0.0f, document.getWidth(), document.getHeight()));
            g.setClosed(true);
            item.setElement(g);
            item.setBrush(new SolidColorBrush(ArgbColor.TRANSPARENT));
            item.setPen(new Pen(new SolidColorBrush(ArgbColor.BLACK), 1.0f));
            group.addEntry(this.context.getCurrentPage().registerShape(item), this.identityMatrix, "", false);
        }
        this.context.addElement(group);
    }

    /**
     * Pops the group pushed by visit(DrawingGroup) and hands it to the page; an unmatched call
     * would pop the page's content group instead.
     */
    @Override
    public void endVisit(DrawingGroup graphicsState) {
        this.context.getCurrentPage().registerSprite(popStyle());
    }

    @Override
    public Logger getLogger() {
        return this.context.getSettings().getLogger();
    }
}
