/*
 * Holds the shared state for writing a paged document as SWF tags: the page being built, the
 * finished page list, the default font, one id counter, font and image id caches, glyph sets per
 * font id, bookmark URLs and the outline writer. The expected order is initDocument, then
 * startPage and addElement once per page, with bookmarks and annotations recorded in between, and
 * finally write. Bookmark and annotation URLs embed pageIndex, which addElement advances only
 * after storing the page, so they point at the page still being built.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;

class DocumentContext {
    private SwfPageBuilder currentPage;
    private int pageIndex;
    private FontFile defaultFont;
    /**
     * nextId pre-increments this, so the first id handed out is 301; fonts, images and the
     * document blob all draw from this one counter.
     */
    private short nextId = 300;
    private Encoding shapeIds = new Encoding();
    private IntObjectMap textCache = new IntObjectMap();
    private IntMap imageIds = new IntMap();
    /**
     * Maps a bookmark name to its URL; DocumentWriter resolves local hyperlinks through this map.
     */
    private HashMap bookmarks = new HashMap();
    private ArrayList pages = new ArrayList();
    private SwfBitWriter writer;
    private SwfExportOptions settings;
    private OutlineWriter linkWriter;

    public DocumentContext(DataStream byteStream, SwfExportOptions settings) {
        this.writer = new SwfBitWriter(byteStream);
        this.settings = settings;
        this.linkWriter = new OutlineWriter(this.settings.getOptions());
    }

    private String buildBookmarkUrl(Point2 point) {
        return StringUtils.format("bookmark://internal?page={0}&x={1}&y={2}", new Object[]{this.pageIndex, Units.twentiethsRounded(point.getX()), Units.twentiethsRounded(point.getY())});
    }

    private static void appendValues(HashMap map, FontGlyphs glyphs) {
        for (Object value : map.values()) {
            glyphs.loadGlyphs((String) value);
        }
    }

    /**
     * Creating the default font's glyph set also allocates its shape id, and every toolbar,
     * side-pane and bottom-pane label value is then loaded into that set.
     */
    public void initDocument() {
        this.defaultFont = FontRegistry.getInstance().loadFace(this.settings.getFontName(), 0, "Arial");
        FontGlyphs glyphs = getTextObject(this.defaultFont);
        appendValues(this.settings.getToolbarLabels(), glyphs);
        appendValues(this.settings.getSidePaneLabels(), glyphs);
        appendValues(this.settings.getBottomPane(), glyphs);
    }

    void logMessage(int level, String message) {
        this.settings.getLogger().log(level, 4, message);
    }

    public void addAnnotation(LayoutElement annotation) {
        String bookmarkUrl = buildBookmarkUrl(annotation.getAnchor());
        this.linkWriter.addOutline(annotation, bookmarkUrl);
    }

    /**
     * startPage must come before each call: on the first page currentPage is still null, and
     * afterwards the previous builder would be appended again.
     */
    public void addElement(SpriteWriter text) {
        this.currentPage.addText(text);
        ListUtils.add(this.pages, this.currentPage);
        this.pageIndex++;
    }

    public void addBookmark(EffectElement bookmark) {
        String bookmarkUrl = buildBookmarkUrl(bookmark.getPosition());
        this.bookmarks.put(bookmark.getName(), bookmarkUrl);
        this.linkWriter.addOutlineFromItem(bookmark, bookmarkUrl);
    }

    public void startPage(short id, FloatSize size) {
        this.currentPage = new SwfPageBuilder(this, id, size);
    }

    /**
     * With z true, the default font, the document blob with its descriptor, and a long-form tag
     * header of type 1 with length 0 come first; every stored page is then written in list order
     * with its index, and z is passed on.
     */
    public void write(boolean z) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        FontWriter fontWriter;
        DocumentWriter documentWriter;
        if (z) {
            fontWriter = new FontWriter(this);
            FontFile fontFile = this.defaultFont;
            fontWriter.writeFont(fontFile);
            documentWriter = new DocumentWriter(this);
            documentWriter.writeDocument();
            getWriter().writeIndexed(1, 0);
        }
        for (int i = 0; i < this.pages.size(); i++) {
            SwfPageBuilder swfPageBuilder = (SwfPageBuilder) this.pages.get(i);
            swfPageBuilder.writePage(i, z);
        }
    }

    public boolean hasShape(FontFile fontFile) {
        return this.shapeIds.containsKey(fontFile);
    }

    public boolean hasImage(byte[] data) {
        return this.imageIds.containsKey(Hashing.wrapBytes(data));
    }

    /**
     * Example: with the field at 300, this stores and returns 301; the short cast wraps past 32767
     * to -32768.
     */
    public short nextId() {
        this.nextId = (short) (this.nextId + 1);
        return this.nextId;
    }

    /**
     * When Encoding.isNoValue reports no entry, a new id is allocated and cached, so each font
     * keeps one id for the whole document.
     */
    public short getShapeId(FontFile fontFile) {
        short id;
        int existingId = this.shapeIds.get(fontFile);
        if (Encoding.isNoValue(existingId)) {
            id = nextId();
            this.shapeIds.put(fontFile, id);
        } else {
            id = (short) existingId;
        }
        return id;
    }

    /**
     * Keyed by Hashing.wrapBytes of the data, the same key hasImage checks, so data seen before
     * gets its cached id back.
     */
    public short getImageId(byte[] data) {
        BlipHeader key = Hashing.wrapBytes(data);
        int existingId = this.imageIds.get(key);
        if (!IntMap.isAbsent(existingId)) {
            return (short) existingId;
        }
        short newId = nextId();
        this.imageIds.put(key, newId);
        return newId;
    }

    public SwfExportOptions getSettings() {
        return this.settings;
    }

    /**
     * The glyph cache is keyed by the font's shape id, so this call allocates that id if needed; a
     * new set always starts with the space glyph.
     */
    public FontGlyphs getTextObject(FontFile fontFile) {
        short shapeId = getShapeId(fontFile);
        FontGlyphs text = (FontGlyphs) this.textCache.get(shapeId);
        if (text == null) {
            text = new FontGlyphs(fontFile);
            text.loadGlyphs(" ");
            this.textCache.add(shapeId, text);
        }
        return text;
    }

    public SwfBitWriter getWriter() {
        return this.writer;
    }

    public ArrayList getPages() {
        return this.pages;
    }

    public SwfPageBuilder getCurrentPage() {
        return this.currentPage;
    }

    public int getPageIndex() {
        return this.pageIndex;
    }

    public FontFile getDefaultFont() {
        return this.defaultFont;
    }

    public HashMap getBookmarks() {
        return this.bookmarks;
    }

    public OutlineWriter getLinkWriter() {
        return this.linkWriter;
    }
}
