/*
 * Shared state for one RTF import pass. It owns the color table, author list, bookmark list, group
 * stack, field state stack, document state and font cache, and handlers reach them through
 * getters. Ids come from a running counter and from an Encoding map, where lookupId falls back to
 * a caller's default. Warnings go to the host stream's shape sink only when one is set. Queries
 * such as isSpecialMode and getCurrentColorIndex read the handler context's current group, so
 * their results depend on the group being parsed.
 */
package com.solteto.writer;

import app.chart.CodePages;
import app.chart.DateTimeValue;
import app.chart.Encoding;
import app.chart.IntObjectMap;
import app.chart.StringUtils;
import java.io.IOException;

class RtfWriterContext implements StyleIndexLookup
{
    private int idCounter;
    private Document2 document;
    private ColorTable textBuilder;
    private DistinctStringList bookmarks;
    private AuthorList authorList;
    private RtfDocumentBuilder handler;
    private GroupStack handlerContext;
    private TableStateStack fontColors;
    private DocumentState headerWriter;
    private FontCache pictures;
    private LoadContext hostStream;
    private DataStyle listTable;
    private BorderAttributes currentImage;
    private boolean inHeader;
    private String documentLanguage;
    private DateTimeValue sectionState;
    private String documentTitle;
    private String documentSubject;
    private Encoding idMap;
    private IntObjectMap paragraphProps;
    private IntObjectMap stringMap;
    private SectionProperties contentBuffer;
    
    /**
     * headerWriter is built before pictures because the FontCache takes its index, and handler and
     * handlerContext receive this context while its construction is still running.
     */
    RtfWriterContext(final Document2 document, final LoadContext hostStream) {
        this.paragraphProps = new IntObjectMap();
        this.documentTitle = "";
        this.documentSubject = "";
        this.contentBuffer = new SectionProperties();
        this.idMap = new Encoding();
        this.stringMap = new IntObjectMap();
        this.document = document;
        this.hostStream = hostStream;
        this.textBuilder = new ColorTable(false);
        this.authorList = new AuthorList(false);
        this.bookmarks = new DistinctStringList();
        this.handler = new RtfDocumentBuilder(this);
        this.handlerContext = new GroupStack(this);
        this.fontColors = new TableStateStack();
        this.headerWriter = new DocumentState();
        this.pictures = new FontCache(document.getSettings(), this.headerWriter.getIndex());
        this.documentLanguage = "";
    }
    
    /**
     * Pre-increments, so the first id handed out is 1.
     */
    int nextId() {
        return ++this.idCounter;
    }
    
    /**
     * Returns n when Encoding.isNoValue flags the stored result; for example, the \cs handler
     * passes 10 as this default.
     */
    @Override
    public int lookupId(final Object o, final int n) {
        final int value = this.idMap.get(o);
        return Encoding.isNoValue(value) ? n : value;
    }
    
    String getPictureData(final int n) {
        return this.pictures.getFontName(n);
    }
    
    /**
     * Records the value in two places: the shared content buffer, which appendContent copies into
     * a caller's SectionProperties, and the current group's character properties, which
     * ensureCharProps provides.
     */
    void addProperty(final int n, final Object o) throws IOException {
        this.contentBuffer.setValue(n, o);
        this.getHandlerContext().getCurrent().ensureCharProps().setValue(n, o);
    }
    
    /**
     * Dropped when the host stream has no shape sink. Otherwise n goes to WarningSource as its
     * first argument, with 13 beside it.
     */
    void writeStringChunk(final int n, final String s) {
        if (this.hostStream.getShapeSink() != null) {
            this.hostStream.getShapeSink().handle(new WarningSource(n, 13, s));
        }
    }
    
    void setSectionState(final DateTimeValue sectionState) {
        this.sectionState = sectionState;
    }
    
    void appendContent(final SectionProperties sectionProperties) throws IOException {
        this.contentBuffer.copyTo(sectionProperties);
    }
    
    void setCurrentImage(final BorderAttributes currentImage) {
        this.currentImage = currentImage;
    }
    
    /**
     * Makes a new BorderAttributes both the writer's current image and the value under key n of
     * configMap.
     */
    void beginImage(final AttributeSet configMap, final int n) {
        this.currentImage = new BorderAttributes();
        configMap.setValue(n, this.currentImage);
    }
    
    void setListTable(final DataStyle listTable) {
        this.listTable = listTable;
    }
    
    /**
     * Formats the element name into a fixed message and sends it through writeStringChunk with its
     * own code.
     */
    void reportUnsupported(final String s) {
        this.writeStringChunk(16711680, StringUtils.format("Import of element {0} is not supported in Rtf by ExampleDocs.", s));
    }
    
    void setInHeader(final boolean inHeader) {
        this.inHeader = inHeader;
    }
    
    Document2 getDocument() {
        return this.document;
    }
    
    /**
     * Missing or null entries read as an empty string, so callers never get null.
     */
    String getString(final int n) {
        final Object value = this.stringMap.get(n);
        return (value != null) ? ((String)value) : "";
    }
    
    void putString(final int n, final String s) {
        this.stringMap.put(n, s);
    }
    
    public void putId(final Object o, final int n) {
        this.idMap.put(o, n);
    }
    
    /**
     * Uses the same warning path as reportUnsupported, with a different code.
     */
    void writeNoteText(final String s) {
        this.writeStringChunk(16777216, s);
    }
    
    ColorTable getTextBuilder() {
        return this.textBuilder;
    }
    
    void setDocumentLanguage(final String documentLanguage) {
        this.documentLanguage = documentLanguage;
    }
    
    AuthorList getAuthors() {
        return this.authorList;
    }
    
    void setDocumentTitle(final String documentTitle) {
        this.documentTitle = documentTitle;
    }
    
    DistinctStringList getBookmarks() {
        return this.bookmarks;
    }
    
    void setDocumentSubject(final String documentSubject) {
        this.documentSubject = documentSubject;
    }
    
    FontCache getPictures() {
        return this.pictures;
    }
    
    IntObjectMap getStyleMap() {
        return this.paragraphProps;
    }
    
    RtfDocumentBuilder getHandler() {
        return this.handler;
    }
    
    boolean isInHeader() {
        return this.inHeader;
    }
    
    String getDocumentLanguage() {
        return this.documentLanguage;
    }
    
    DateTimeValue getSectionState() {
        return this.sectionState;
    }
    
    GroupStack getHandlerContext() {
        return this.handlerContext;
    }
    
    DataStyle getListTable() {
        return this.listTable;
    }
    
    BorderAttributes getCurrentImage() {
        return this.currentImage;
    }
    
    DocumentState getHeaderWriter() {
        return this.headerWriter;
    }
    
    String getDocumentTitle() {
        return this.documentTitle;
    }
    
    String getDocumentSubject() {
        return this.documentSubject;
    }
    
    TableStateStack getFieldState() {
        return this.fontColors;
    }
    
    /**
     * True while the current group's token kind is 29, 30 or 31. RtfControlHandler's \f handling
     * then leaves the group marker unchanged.
     */
    boolean isSpecialMode() {
        final int kind = this.getHandlerContext().getCurrent().getToken().getValue();
        return kind == 29 || kind == 30 || kind == 31;
    }
    
    ElementHandler getReadContext() {
        return (this.hostStream != null) ? this.hostStream.getShapeSink() : null;
    }
    
    /**
     * A marker of -1 gives the header's code page. Any other marker looks up that font's charset
     * in the cache and converts it with CodePages.codePageOrDefault, using the header's code page
     * as the fallback.
     */
    int getCurrentColorIndex() {
        final int marker = this.getHandlerContext().getCurrent().getMarker();
        return (marker == -1) ? this.getHeaderWriter().getCodePage() : CodePages.codePageOrDefault(this.pictures.getCharset(marker), this.getHeaderWriter().getCodePage());
    }
    
    LoadContext getHostWriter() {
        return this.hostStream;
    }
}
