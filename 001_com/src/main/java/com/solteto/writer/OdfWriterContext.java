/*
 * Drives the ODT export. It is a document visitor and a Mapper, and map(SaveContext) is its entry
 * point. map prepares the source document, resets the flags and calls initializeWriters. That
 * method creates the style registries, the pending lists and a set of helper writers, each holding
 * this context. It then writes content, meta and styles, visits the document again in phase 6, and
 * finishes with the manifest, the settings and the package manifest. Each visit and leave method
 * passes one node kind to a helper writer or reports it as unsupported. The helpers share the
 * context's phase, flags, indents and current stream through its getters and setters.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.StringUtils;
import app.chart.IntObjectMap;
import app.chart.TemplateCheck;

class OdfWriterContext extends DrawingVisitor implements Mapper {
    private boolean inBody;
    private boolean inFootnote;
    private boolean inTable;
    private boolean inHeader;
    private boolean inFooter;
    private boolean breakSuppressed;
    private boolean pageBreakPending;
    private boolean hasProtection;
    private StyleRegistry listStyles;
    private StyleRegistry fontStyles;
    private StyleRegistry styleSheets;
    /**
     * The helper writers are all built in initializeWriters. The visit and leave methods route to
     * them: field markers to textWriter, shapes to sdtWriter, paragraphs to styleWriter, tables,
     * rows and cells to drawingWriter, comments to paragraphWriter, and notes to footnoteWriter.
     */
    private FieldOdtWriter textWriter;
    private DrawingWriter sdtWriter;
    private FormControlWriter sectionWriter;
    private SectionExporter shapeWriter;
    private OdfParagraphWriter styleWriter;
    private BookmarkWriter fieldWriter;
    private FootnoteConverter footnoteWriter;
    private HeaderFooterHandler numberingWriter;
    private AnnotationWriter paragraphWriter;
    private SpanTextWriter runWriter;
    private TableExporter drawingWriter;
    private ContentXmlWriter bodyWriter;
    /**
     * Set only in phase 6, from the visit of a RunElement of kind 0, and cleared again by its
     * leave. While it is set, all text and further RunElements go to it.
     */
    private SdtBlockWriter spanWriter;
    private boolean sectionBreakPending;
    // Set when a section starts; the first paragraph style written after it names the master page.
    private boolean masterPagePending;
    private int listLevel;
    /**
     * Created empty for each export in initializeWriters, and handed out through
     * getAnnotationIndex.
     */
    private IntObjectMap annotationIndex;
    private boolean frameWrap;
    private boolean inAnnotation;
    private boolean needsNumbering;
    private boolean lineBreakMode;
    private boolean trailingBreak;
    // Set while a draw:custom-shape element is open in the content stream.
    private boolean customShapeOpen;
    /**
     * Created in map and cleared at the start of each visit to the document.
     */
    private ContentBlockList paragraphState;
    private AbstractNode currentElement;
    private ContentBlock currentRun;
    /**
     * Gathers every part made by createStream. initializeWriters writes its manifest into the
     * output as its last step.
     */
    private PackageManifest zipWriter;
    private SaveContext source;
    private Group currentShape;
    /**
     * The stream made by the latest createStream call. The frame markup and the phase-6 close use
     * whichever stream is current at that moment.
     */
    private OdfContentWriter currentStream;
    /**
     * The pass number that the is... predicates test. initializeWriters sets it to 6; other values
     * come through setPhase.
     */
    private int phase;
    private int depth2;
    private int startIndex;
    private int endIndex;
    private int leftIndent;
    private int rightIndent;
    private int topIndent;
    private int bottomIndent;
    private int firstIndent;
    private int spacingBefore;
    private int spacingAfter;
    private int lineSpacing;
    private int gradientCount;
    private int pageNumber;
    /**
     * These four lists are made fresh for each map call and are reached by the helper writers only
     * through their getters.
     */
    private ArrayList pendingLists;
    private ArrayList pendingStyles;
    private ArrayList pendingFrames;
    private ArrayList pendingNotes;

    /**
     * Looks at the nearest ElementBase ancestor, and is false when there is none.
     */
    static boolean isImageElement(AbstractNode node) {
        ElementBase elementBase = (ElementBase) node.getAncestor(ElementBase.class);
        return elementBase != null && elementBase.getIndex() == 1;
    }

    /**
     * When a span writer is active, text reaches it only in phase 6 and is otherwise dropped with
     * result 0. With no span writer, text whose parent has node type 35 is skipped, and all other
     * text goes to runWriter.
     */
    private int writeElement(TextElement element) throws IOException {
        int result = 0;
        if (spanWriter != null) {
            if (getPhase() == 6) {
                spanWriter.writeRun(element);
            }
        } else if (element.getParentNode().getNodeType() != 35) {
            result = runWriter.writeParagraphText(element);
        }
        return result;
    }

    /**
     * True only for a DocumentStyle of style type 1 or 4 whose based-on index is 4095, and only when flag
     * is false.
     */
    static boolean isPlaceholderShape(Object object, boolean flag) {
        boolean trueValue = true;
        boolean result = false;
        if (object instanceof DocumentStyle) {
            DocumentStyle style = (DocumentStyle) object;
            if (!flag && (style.getStyleType() == 1 || style.getStyleType() == 4)) {
                if (style.getBasedOnIndex() == 4095) {
                    result = trueValue;
                }
            }
        }
        return result;
    }

    /**
     * Page type 60 gives the text type and 61 the template type. Any other type throws, and since
     * map and initializeWriters both call this, such an export fails. It is called three times,
     * each time with the same result.
     */
    private String getSaveFormatMimeType() {
        String mimeType;
        if (source.getPageType() == 60) {
            mimeType = "application/vnd.oasis.opendocument.text";
        } else if (source.getPageType() == 61) {
            mimeType = "application/vnd.oasis.opendocument.text-template";
        } else {
            throw new IllegalStateException("Unexpected save format type.");
        }
        return mimeType;
    }

    /**
     * The order of steps matters. Registries and pending lists exist before the helpers that
     * receive this context. The content body comes first, then meta, then styles. The phase-6 walk
     * follows, and the package manifest is written last, after every stream part has been added.
     */
    private void initializeWriters() throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
            NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        fontStyles = new StyleRegistry();
        listStyles = new StyleRegistry();
        styleSheets = new StyleRegistry();
        pendingLists = new ArrayList();
        pendingStyles = new ArrayList();
        pendingFrames = new ArrayList();
        pendingNotes = new ArrayList();
        textWriter = new FieldOdtWriter(this);
        sdtWriter = new DrawingWriter(this);
        sectionWriter = new FormControlWriter(this);
        shapeWriter = new SectionExporter(this);
        styleWriter = new OdfParagraphWriter(this);
        fieldWriter = new BookmarkWriter(this);
        footnoteWriter = new FootnoteConverter(this);
        numberingWriter = new HeaderFooterHandler(this);
        runWriter = new SpanTextWriter(this);
        drawingWriter = new TableExporter(this);
        paragraphWriter = new AnnotationWriter(this);
        annotationIndex = new IntObjectMap();
        zipWriter = new PackageManifest();
        bodyWriter = new ContentXmlWriter(this);
        bodyWriter.write();
        new MetaWriter(this).write();
        // Notes gathered while the body and meta were written are cleared, so they do not carry
        // over into the styles pass.
        pendingNotes.clear();
        new StylesWriter(this).write();
        // The document is visited again with phase 6.
        phase = 6;
        // In this walk each RunElement of kind 0 gets its own SdtBlockWriter, as done in
        // visit(RunElement).
        getDocument().accept(this);
        new ManifestWriter(this).writeManifest(getSaveFormatMimeType());
        new OdfSettingsWriter(this).writeSettings();
        zipWriter.writeManifest(source.output, getSaveFormatMimeType());
    }

    /**
     * Warnings go to the outline handler of source.pageInfo. When that handler is null,
     * reportWarning drops them.
     */
    private ElementHandler getPageHandler() {
        return source.pageInfo.getOutline();
    }

    /**
     * When the document has page layout, the export runs on a deep clone with its layout updated.
     * The clone replaces source.context, so getDocument returns the clone from then on and the
     * caller's document is not used.
     */
    private void prepareSource(SaveContext source) throws IOException {
        this.source = source;
        Document2 context = this.source.context;
        if (context.hasPageLayout()) {
            reportWarning(1, "Export of document revisions is not supported for ODT format by Aspose.Words.", true);
            Document2 copy = (Document2) context.deepClone(true);
            copy.updateLayout();
            this.source.context = copy;
        }
    }

    /**
     * In phases 0, 1, 3 and 4, the element's comments (node type 19, deep) are visited first with
     * inAnnotation set, so isSuppressed is true while they are written. In phases 1 and 4 the
     * frame and object markup is opened; leave(RunElement) closes both, in reverse order, in the
     * same phases.
     */
    private void writeDrawingFrame(RunElement element) throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
            NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (isBodyOrNote() || isInDrawing()) {
            Iterable iterable = element.getChildNodes(19, true);
            inAnnotation = true;
            for (Comment comment : (Iterable<Comment>) iterable) {
                comment.accept(this);
            }
            inAnnotation = false;
        }
        if (isInDrawing()) {
            getCurrentStream().writeRaw("<draw:frame>");
            getCurrentStream().isSafeName("draw:object");
            getCurrentStream().writeAttributeOpen("xlink:href", element.buildPath());
        }
    }

    /**
     * Each warning here passes isBodyOrNote as its flag, so all of them appear only in phases 0
     * and 3. The last two are reported whatever the document holds.
     */
    private void warnUnsupportedDocument(Document2 document) {
        if (TemplateCheck.isSet(document.childText())) {
            reportWarning(1, "Export of template attached to the document is not supported for ODT format by Aspose.Words.", isBodyOrNote());
        }
        if (document.getPageBackground().size() != 0) {
            reportWarning(1, "Export of document variables is not supported for ODT format by Aspose.Words.", isBodyOrNote());
        }
        reportWarning(1, "Export of all Document.DocPr members is not supported for ODT format by Aspose.Words except: DocPr.ShowRevisions, DocPr.DocumentProtection, DocPr.DefaultTabStop, DocPr.AutoHyphenation, DocPr.CompatibilityOptions.", isBodyOrNote());
        reportWarning(1, "Export of all Document.DocPr.CompatibilityOptions members is not supported for ODT format by Aspose.Words except: DoNotUseHTMLParagraphAutoSpacing, ApplyBreakingRules, NoColumnBalance, NoLeadin.", isBodyOrNote());
    }

    int getLineSpacing() {
        return lineSpacing;
    }

    ArrayList getPendingLists() {
        return pendingLists;
    }

    ArrayList getPendingStyles() {
        return pendingStyles;
    }

    ArrayList getPendingFrames() {
        return pendingFrames;
    }

    ArrayList<AbstractNode> getPendingNotes() {
        return pendingNotes;
    }

    boolean isBreakSuppressed() {
        return breakSuppressed;
    }

    boolean isPageBreakPending() {
        return pageBreakPending;
    }

    boolean isInBody() {
        return inBody;
    }

    boolean isInFootnote() {
        return inFootnote;
    }

    int getListLevel() {
        return listLevel;
    }

    boolean isMasterPagePending() {
        return masterPagePending;
    }

    void setMasterPagePending(boolean value) {
        masterPagePending = value;
    }

    /**
     * The styles.xml passes, phases 2 to 5.
     */
    boolean isStylesOnly() {
        return phase >= 2 && phase <= 5;
    }

    boolean isSectionBreakPending() {
        return sectionBreakPending;
    }

    boolean isInTable() {
        return inTable;
    }

    boolean isInHeader() {
        return inHeader;
    }

    boolean isInFooter() {
        return inFooter;
    }

    boolean hasProtection() {
        return hasProtection;
    }

    StyleRegistry getListStyles() {
        return listStyles;
    }

    StyleRegistry getFontStyles() {
        return fontStyles;
    }

    StyleRegistry getStyleSheets() {
        return styleSheets;
    }

    AbstractNode getCurrentElement() {
        return currentElement;
    }

    ContentBlock getCurrentRun() {
        return currentRun;
    }

    ContentBlockList getParagraphState() {
        return paragraphState;
    }

    IntObjectMap getAnnotationIndex() {
        return annotationIndex;
    }

    boolean isFrameWrap() {
        return frameWrap;
    }

    boolean isInAnnotation() {
        return inAnnotation;
    }

    boolean needsNumbering() {
        return needsNumbering;
    }

    boolean isLineBreakMode() {
        return lineBreakMode;
    }

    /**
     * In phase 6, a RunElement of kind 0 replaces the span writer with a new one that writes it.
     * While a span writer is set, every RunElement goes to it and its result is returned. In other
     * phases, a kind-0 element only gets its comments and frame through writeDrawingFrame.
     */
    @Override
    public int visit(RunElement element) throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
            NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (phase == 6) {
            if (element.getParamProps().getKind() == 0) {
                spanWriter = new SdtBlockWriter(this, element);
            }
            if (spanWriter != null) {
                return spanWriter.writeObject(element);
            }
        }
        if (element.getParamProps().getKind() == 0) {
            writeDrawingFrame(element);
        }
        return 0;
    }

    @Override
    public int visit(ContentBlock paragraph) throws IOException {
        return styleWriter.writeStart(paragraph);
    }

    @Override
    public int visit(StyledElement styledElement) {
        return drawingWriter.startRow(styledElement);
    }

    @Override
    public int visit(TextNode textNode) throws IOException {
        return writeElement((TextElement) textNode);
    }

    @Override
    public int visit(Group group) {
        return shapeWriter.writeSection(group);
    }

    @Override
    public int visit(Shape shape) throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
            NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return sdtWriter.exportShape((ShapeElement) shape);
    }

    @Override
    public int visit(ElementLink elementLink) {
        reportUnsupported(1, "Export of element 'SmartTag' is not supported by ODT format.");
        return 0;
    }

    @Override
    public int visit(CharRun charRun) throws IOException {
        return writeElement((TextElement) charRun);
    }

    @Override
    public int visit(ContentControl contentControl) {
        reportUnsupported(1, "Export of element 'StructuredDocumentTag' is not supported by ODT format.");
        return 0;
    }

    @Override
    public int visit(ExternalStyle externalStyle) {
        reportUnsupported(1, "Export of element 'SubDocument' is not supported to this format by Aspose.Words.");
        return 0;
    }

    @Override
    public int visit(Table table) throws IOException {
        return drawingWriter.startTable(table);
    }

    @Override
    public int visit(Scanner scanner) throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
            NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // This warning carries its own code, and the superclass visit still runs after it.
        reportUnsupported(16711680, "Absolute position tabs are not supported in ODT, using regular tab character.");
        return super.visit(scanner);
    }

    @Override
    public int visit(Body elementWrapper) {
        // inTable follows the endnote restart rule 2 (each page). The current element is cleared
        // for each wrapper.
        inTable = elementWrapper.getProperties().getLayout().getBottom() == 2;
        currentElement = null;
        return 0;
    }

    @Override
    public int visit(NamedNode namedNode) {
        return fieldWriter.writeMark(namedNode);
    }

    @Override
    public int visit(BookmarkStartNode rangeNode) throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
            NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return fieldWriter.writeRange(rangeNode);
    }

    @Override
    public int visit(ShapeNode shapeNode) {
        reportUnsupported(1, "Export of element 'BuildingBlock' is not supported to this format by Aspose.Words");
        return 0;
    }

    @Override
    public int visit(CellElement cell) throws IOException {
        return drawingWriter.startCell(cell);
    }

    @Override
    public int visit(Comment comment) throws IOException {
        return paragraphWriter.writeAnnotation(comment);
    }

    @Override
    public int visit(RangeEnd rangeEnd) {
        reportUnsupported(1, "Export of element 'CommentRange' is not supported to this format by Aspose.Words");
        return 0;
    }

    @Override
    public int visit(FieldCode fieldCode) {
        reportUnsupported(1, "Export of element 'CustomXmlMarkup' is not supported by ODT format.");
        return 0;
    }

    /**
     * paragraphState is cleared on each visit to the document, which happens once per pass. The
     * result of writing the style parts becomes the visitor result.
     */
    @Override
    public int visit(Document2 document) throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
            NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        warnUnsupportedDocument(document);
        paragraphState.clear();
        return bodyWriter.writeStyleParts();
    }

    @Override
    public int visit(GraphicFrame frame) {
        return 0;
    }

    @Override
    public int visit(FieldEndMarker fieldEndMarker) throws IOException {
        return textWriter.endField(fieldEndMarker);
    }

    @Override
    public int visit(FieldSeparatorMarker separatorMarker) {
        return textWriter.beginFieldResult(separatorMarker);
    }

    @Override
    public int visit(FieldStartMarker startMarker) throws IOException {
        return textWriter.beginField(startMarker);
    }

    @Override
    public int visit(NoteElement footnote) throws IOException {
        return footnoteWriter.convertNote(footnote);
    }

    @Override
    public int visit(FormInput formInput) {
        return 0;
    }

    @Override
    public int visit(FieldCollection fieldCollection) {
        reportUnsupported(1, "Export of element 'GlossaryDocument' is not supported by ODT format.");
        return 0;
    }

    @Override
    public int visit(FieldCollectionFlag fieldFlag) throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
            NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return sdtWriter.exportShape(fieldFlag);
    }

    @Override
    public int visit(StyleReferenceField styleField) {
        return numberingWriter.startHeaderFooter(styleField);
    }

    /**
     * The flags are reset before initializeWriters runs, because that method writes the whole
     * package before returning. The content type returned uses the same MIME type that was written
     * into the manifests.
     */
    @Override
    public ContentType map(SaveContext state) throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
            NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        prepareSource(state);
        inBody = false;
        inTable = false;
        inHeader = false;
        inFooter = false;
        paragraphState = new ContentBlockList();
        initializeWriters();
        return new ContentType(getSaveFormatMimeType());
    }

    /**
     * The part is registered with the package manifest right away, so the final manifest lists it.
     * The new stream replaces currentStream and uses the writer settings of the save options.
     */
    OdfContentWriter createStream(String name) throws IOException {
        PackagePart part = new PackagePart(name);
        currentStream = new OdfContentWriter(part, getDocumentPart().getWriterSettings());
        zipWriter.getParts().addPart(part);
        return currentStream;
    }

    /**
     * Font index 0 gives null. Otherwise the FontSpec is added to fontStyles only when no style of
     * that name is found yet, so repeated fonts register once, and the spec's name is returned.
     */
    String resolveFontName(PropertySet properties, int fontIndex, boolean flag) {
        String fontName = null;
        if (fontIndex != 0) {
            FontSpec fontSpec = OdfValueConverter.createArrowEnd(properties, fontIndex, flag);
            if (fontStyles.findStyleScoped(fontSpec.getName(), null, false, false) == null) {
                fontStyles.addStyle(fontSpec, false, false);
            }
            fontName = fontSpec.getName();
        }
        return fontName;
    }

    /**
     * Resets only the list level, the indexes, the indents, the spacing and the gradient counter.
     * The phase, depth and page number keep their values.
     */
    void resetCounters() {
        listLevel = 0;
        startIndex = 0;
        rightIndent = 0;
        leftIndent = 0;
        topIndent = 0;
        bottomIndent = 0;
        firstIndent = 0;
        spacingBefore = 0;
        spacingAfter = 0;
        endIndex = 0;
        lineSpacing = 0;
        gradientCount = 0;
    }

    void setPhase(int phase) {
        this.phase = phase;
    }

    /**
     * Uses isInDrawing as the flag, so these warnings surface only in phases 1 and 4.
     */
    void reportUnsupported(int code, String message) {
        reportWarning(code, message, isInDrawing());
    }

    /**
     * The warning is sent only when flag is true and a handler exists; otherwise it is silently
     * dropped.
     */
    void reportWarning(int code, String message, boolean flag) {
        if (flag && getPageHandler() != null) {
            getPageHandler().handle(new WarningSource(code, 16, message));
        }
    }

    /**
     * The warnings are shown in phase 2 and in phases 0 and 3. Either message or both can be sent,
     * with the code filling the {1:x4} placeholder and name filling {0}.
     */
    void reportFormatting(int code, String name, boolean asposeMessage, boolean odtMessage) {
        boolean flag;
        if (getPhase() != 2 && !isBodyOrNote()) {
            flag = false;
        } else {
            flag = true;
        }
        if (asposeMessage) {
            reportWarning(256, StringUtils.format("Export of {0} formatting modifier 0x{1:x4} is not supported for ODT format by Aspose.Words.", new Object[]{name, Integer.valueOf(code)}), flag);
        }
        if (odtMessage) {
            reportWarning(256, StringUtils.format("Export of {0} formatting modifier 0x{1:x4} is not supported by ODT format.", new Object[]{name, Integer.valueOf(code)}), flag);
        }
    }

    /**
     * A non-last child becomes the current element. A last child hands over to its parent, except
     * that null is used when that parent is an Body and group is attached but is not its
     * parent's last child.
     */
    void updateCurrentElement(AbstractNode element, Group group) {
        if (element.isLastChild()) {
            if (element.getParentNode() instanceof Body && group.getParentNode() != null && !group.isLastChild()) {
                currentElement = null;
            } else {
                currentElement = element.getParentNode();
            }
        } else {
            currentElement = element;
        }
    }

    void setBreakSuppressed(boolean value) {
        breakSuppressed = value;
    }

    boolean isTrailingBreak() {
        return trailingBreak;
    }

    /**
     * In phase 6 this closes the current stream and clears the span writer, which ends the routing
     * set up in visit. In phases 1 and 4 it closes the object and frame that writeDrawingFrame
     * opened.
     */
    @Override
    public int leave(RunElement element) {
        if (element.getParamProps().getKind() == 0) {
            if (phase == 6) {
                currentStream.close();
                spanWriter = null;
            } else if (isInDrawing()) {
                getCurrentStream().isValidName("draw:object");
                getCurrentStream().isValidName("draw:frame");
            }
        }
        return 0;
    }

    @Override
    public int leave(ContentBlock paragraph) throws IOException {
        return styleWriter.writeEnd(paragraph);
    }

    @Override
    public int leave(StyledElement styledElement) {
        return drawingWriter.endRow(styledElement);
    }

    @Override
    public int leave(Group group) {
        return shapeWriter.endSection();
    }

    @Override
    public int leave(Shape shape) throws IOException {
        return sdtWriter.startShape((ShapeElement) shape);
    }

    @Override
    public int leave(Table table) {
        return drawingWriter.endTable(table);
    }

    @Override
    public int leave(Body elementWrapper) {
        return 0;
    }

    @Override
    public int leave(CellElement cell) {
        return drawingWriter.endCell(cell);
    }

    @Override
    public int leave(Comment comment) {
        return paragraphWriter.finish();
    }

    @Override
    public int leave(Document2 document) {
        return sectionWriter.finishBody();
    }

    @Override
    public int leave(NoteElement footnote) {
        return footnoteWriter.endNote(footnote);
    }

    @Override
    public int leave(FieldCollectionFlag fieldFlag) throws IOException {
        return sdtWriter.startShape(fieldFlag);
    }

    @Override
    public int leave(StyleReferenceField styleField) {
        return numberingWriter.endHeaderFooter(styleField);
    }

    PackageManifest getPackageManifest() {
        return zipWriter;
    }

    void setDepth(int depth) {
        depth2 = depth;
    }

    void setPageBreakPending(boolean value) {
        pageBreakPending = value;
    }

    /**
     * Casts source.pageInfo, so the save options must be TextSaveOptions or a ClassCastException
     * follows.
     */
    TextSaveOptions getDocumentPart() {
        return (TextSaveOptions) source.pageInfo;
    }

    void setCurrentRun(ContentBlock run) {
        currentRun = run;
    }

    void setCurrentShape(Group shape) {
        currentShape = shape;
    }

    void setInBody(boolean value) {
        inBody = value;
    }

    void setPageNumber(int number) {
        pageNumber = number;
    }

    /**
     * After prepareSource this may be the layout clone rather than the caller's document.
     */
    Document2 getDocument() {
        return source.context;
    }

    void setInFootnote(boolean value) {
        inFootnote = value;
    }

    void setStartIndex(int index) {
        startIndex = index;
    }

    void setSectionBreakPending(boolean value) {
        sectionBreakPending = value;
    }

    void setEndIndex(int index) {
        endIndex = index;
    }

    void setInTable(boolean value) {
        inTable = value;
    }

    void setRightIndent(int indent) {
        this.rightIndent = indent;
    }

    void setInHeader(boolean value) {
        inHeader = value;
    }

    void setLeftIndent(int indent) {
        this.leftIndent = indent;
    }

    void setInFooter(boolean value) {
        inFooter = value;
    }

    void setTopIndent(int indent) {
        this.topIndent = indent;
    }

    Group getCurrentShape() {
        return currentShape;
    }

    void setHasProtection(boolean value) {
        hasProtection = value;
    }

    void setBottomIndent(int indent) {
        this.bottomIndent = indent;
    }

    OdfContentWriter getCurrentStream() {
        return currentStream;
    }

    void setFrameWrap(boolean value) {
        frameWrap = value;
    }

    void setFirstIndent(int indent) {
        this.firstIndent = indent;
    }

    /**
     * The phase predicates overlap. Phase 0 is both document level and body-or-note, phase 1 is
     * both document level and in-drawing, phase 3 is body-or-note, and phase 4 is in-drawing.
     */
    boolean isDocumentLevel() {
        return phase == 0 || phase == 1;
    }

    void setNeedsNumbering(boolean value) {
        needsNumbering = value;
    }

    void setSpacingBefore(int spacing) {
        spacingBefore = spacing;
    }

    boolean isBodyOrNote() {
        return phase == 0 || phase == 3;
    }

    void setLineBreakMode(boolean value) {
        lineBreakMode = value;
    }

    void setSpacingAfter(int spacing) {
        spacingAfter = spacing;
    }

    boolean isInDrawing() {
        return phase == 4 || phase == 1;
    }

    void setTrailingBreak(boolean value) {
        trailingBreak = value;
    }

    void setCustomShapeOpen(boolean value) {
        customShapeOpen = value;
    }

    boolean isCustomShapeOpen() {
        return customShapeOpen;
    }

    void setGradientCount(int count) {
        gradientCount = count;
    }

    int getPhase() {
        return phase;
    }

    void setLineSpacing(int spacing) {
        lineSpacing = spacing;
    }

    int getDepth() {
        return depth2;
    }

    void setListLevel(int level) {
        listLevel = level;
    }

    int getPageNumber() {
        return pageNumber;
    }

    int getStartIndex() {
        return startIndex;
    }

    int getEndIndex() {
        return endIndex;
    }

    int getRightIndent() {
        return rightIndent;
    }

    int getLeftIndent() {
        return leftIndent;
    }

    int getTopIndent() {
        return topIndent;
    }

    int getBottomIndent() {
        return bottomIndent;
    }

    int getFirstIndent() {
        return firstIndent;
    }

    int getSpacingBefore() {
        return spacingBefore;
    }

    int getSpacingAfter() {
        return spacingAfter;
    }

    int getGradientCount() {
        return gradientCount;
    }

    /**
     * Phases 0 and 3 write the automatic styles of content.xml and styles.xml; phases 1 and 4
     * write their content.
     */
    boolean isStylePass() {
        return isBodyOrNote();
    }

    /**
     * The same test as isInDrawing: phases 1 and 4.
     */
    boolean isContentPass() {
        return isInDrawing();
    }

    /**
     * Nodes of the main text are written only in the content.xml passes, 0 and 1.
     */
    boolean isImageExport() {
        return isDocumentLevel();
    }

    /**
     * Returns the raw phase number, 6 included.
     */
    int getExportMode() {
        return phase;
    }

    /**
     * An annotation holds only paragraphs, so tables and shapes met while one is written are left
     * out.
     */
    boolean isSuppressed() {
        return inAnnotation;
    }

    void finishNode(AbstractNode node, Group group) {
        updateCurrentElement(node, group);
    }
}
