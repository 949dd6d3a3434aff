package com.solteto.writer;

import app.chart.CompoundFile;
import app.chart.Formats;
import app.chart.StorageDirectory;
import app.chart.StringUtils;
import app.chart.TextEncoding;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Loads properties of the MS Word document and converts them into salon document structure.
 */
class WordDocumentConverter extends WordDocumentLoader
{
    /** The reader of the floating shape picture. */
    private DocSprmReader pictureReader;
    /** The reader for modifiers containing drawing shapes. */
    private DocModifierReader drawingReader;
    /** The reader of the embedded drawing object. */
    private RequestHandler oleReader;
    /** A drawing shapes used to construct groups of headers and footers. */
    private DrawingAggregate headersFooters;
    /** The flag indicating that there is a content pending. */
    private boolean contentPending;
    /** The document to load and parse. */
    private Document2 document;
    /** The builder of the document. */
    private Builder textBuilder;
    private LoadContext options;

    /**
     * Constructs instance of the MS Word document reader.
     *
     * @param   fileSystem          the file system being loaded.
     * @param   password            the user password or null if there isn't any.
     * @param   document            the document to load MS Word document into.
     * @param   options             the load options.
     * @throws  StyleException if strict mode is turned on and parsing cannot be continued.
     * @throws  SaveException if parsing fails.
     * @throws  IOException if an I/O error has occurred.
     */
    WordDocumentConverter(CompoundFile fileSystem, String password, Document2 document,
        LoadContext options) throws StyleException, SaveException, IOException
    {
        super(fileSystem, password, options.getShapeSink());
        this.document = document;
        textBuilder = new StoryBuilder(document, getFib().nFib, options);
        this.options = options;
    }

    /**
     * Loads auxiliary text data from the table stream into the document settings.
     */
    private void loadAuxiliaryText() {
        if (getFib().macroInfo.stringPool.top != 0) {
            getTableStream().getStream().seekTo(getFib().macroInfo.stringPool.left);
            byte[] macroStrings = getTableStream().readBytes(getFib().macroInfo.stringPool.top);
            document.getDocumentSettings().macroStrings = TextEncoding.getUnicodeEncoding().getString(macroStrings);
        }
    }

    /**
     * Loads an associated strings inherent from previous document formats.
     */
    private void loadAssociatedStrings() {
        if (getFib().mainInfo.associatedStrings.top != 0) {
            ArrayList strings = new ArrayList();
            StringListTable.readSubtable(getTableStream(), getFib().mainInfo.associatedStrings, strings);

            DocumentSettings3 settings = document.getDocumentSettings();
            settings.attachedTemplate = getAssociatedString(strings, 0x0001);
            if (getFib().protectDocument)
                settings.protection.setOwner(getAssociatedString(strings, 0x0011));
        }
    }

    /**
     * Loads number of text box or table annotations items.
     */
    private void loadTextCount() {
        if (getFib().mainInfo.commentStrings.top != 0) {
            ArrayList strings = new ArrayList();
            StringListTable.readSubtable(getTableStream(), getFib().mainInfo.commentStrings, strings);
            document.getDocumentSettings().textCount = strings.size();
        }
    }

    private ElementHandler getDocumentOptions() {
        return options.getShapeSink();
    }

    /**
     * Returns an associated string by the index. Never returns null, in case of invalid index
     * an empty string is created and warning is added.
     *
     * @param   strings     the list of the strings.
     * @param   index       the 0-based index of the string to return.
     *
     * @return  an associated string.
     */
    private String getAssociatedString(ArrayList strings, int index) {
        String result;
        if (index < 0 || index > (strings.size() - 1)) {
            ReportLogger.addMessageWithCode(getDocumentOptions(),
                11, "Invalid associated string requested for 0x{0:x4}, replaced with empty string.", index);
            result = "";
        }
        else
            result = (String)strings.get(index);
        return result;
    }

    /**
     * Generates conversion warning about problematic situation.
     *
     * @param   format      the message format.
     * @param   args        the message format arguments.
     */
    private void logWarning(String format, Object ... args) {
        ReportLogger.addMessageWithCode(getDocumentOptions(), 11,
            format, args);
    }

    /**
     * Copies the document-wide footnote and endnote settings (read from the DOP into the section
     * defaults) into the state of every section: files up to nFib 217 hold no per-section note
     * sprms, and the layout reads each section's own state.
     *
     * @throws IOException if an I/O error has occurred.
     */
    private void copyEmbeddedObjects() throws IOException {
        for (Iterator i = document.getNodeGroup().iterator(); i.hasNext(); ) {
            Group group = (Group)i.next();
            document.getDocumentSettings().sectionDefaults.copyTo((AttributeSet2)group.getState());
        }
    }

    /**
     * Resolves character run with embedded drawing parameters contained either in OLE object
     * properties or in modifiers.
     *
     * @param   position    the position of the current element.
     * @param   blob        the embedded bytes containing additional text run properties in blob.
     * @param   style       the pointer to text style to fill with the properties.
     * @param   flags       the pointer to parsing flags to create text run from text style.
     *
     * @return  the position where the embedded parameters end.
     *
     * @throws  IOException if an I/O error has occurred.
     */
    int resolveCharacterRun(int position, BinaryBlob blob, TextStyle[] style, ParseFlags[] flags)
        throws IOException
    {
        // find the necessary embedded bytes in annotations block reader
        int bookmarkId = getAnnotations().findEntryFor(position);
        ByteArrayValue props = getAnnotations().getListItem(bookmarkId);

        style[0] = new TextStyle();
        flags[0] = new ParseFlags();

        drawingReader.readWith(props.getBytes(), style[0], flags[0]);
        // read modifiers from the blob
        drawingReader.readWith(blob.getData(), style[0], flags[0]);

        // return where the embedded parameters end
        return getAnnotations().getPosition(bookmarkId + 1);
    }

    /**
     * Takes a source shape from the header of the document.
     */
    ShapeElement takeShape(int offset, int id) {
        ShapeElement result = headersFooters.getShape(offset, id);
        // remove shape to forbid it from the reuse
        headersFooters.removeShape(offset, id);
        return result;
    }

    /**
     * Resolves embedded object properties by its position in the bookmarks table.
     *
     * @param   position    the document input position of the drawing.
     * @param   blob        the properties of the drawing.
     *
     * @return  a paragraph state enclosing embedded object and its properties.
     *
     * @throws  IOException if an I/O error has occurred.
     */
    ParagraphState resolveDrawing(int position, BinaryBlob blob) throws IOException {
        // calculate embedded object index in the bookmarks table
        int bookmarkId = getBookmarks().findEntryFor(position);
        oleReader.load(getBookmarks().getStyleAt(bookmarkId), blob.getData());

        return new ParagraphState(oleReader.getProperties(),
            oleReader.getLayoutState(), oleReader.getCache());
    }

    /**
     * Turns on or off pending content.
     *
     * @param   pending     the flag which specifies type of pending content.
     */
    void setContentPending(boolean pending) {
        contentPending = pending;
    }

    /**
     * Finds textual frame boundaries by specified input position.
     *
     * @param   position        the input position of the picture.
     *
     * @return  a textual frame reader or <code>null</code> if nothing was found.
     *
     * @throws  IOException if an I/O error has occurred.
     */
    SectionProperties readTextBox(int position) throws IOException {
        SectionProperties textbox;
        int drawingId = getTextBoundaries().findIndexOrNext(position);
        if (drawingId < 0)
            textbox = null;
        else {
            AnchorRecord drawing = getTextBoundaries().getEntry(drawingId);
            textbox = new SectionProperties();
            // try to load textual properties from contained objects
            if (drawing.owner != null) {
                pictureReader.loadFromBytes(drawing.owner.getData(), textbox);
            }

            // read modifier using single record
            int piceId = getTextBoundaries().getPosition(drawingId + 1);
            piceId = getListData().indexForCp(piceId - 1);
            if (piceId != -1) {
                PieceDescriptor info = getListData().getPiece(piceId);
                pictureReader.loadFromBytes(info.getPrm().getBytes(), textbox);
            }
        }
        return textbox;
    }

    Shape readPicture(int position) throws IOException {
        // extract shape object from binary part of the document
        return ShapeTreeConverter.readGroupTree(headersFooters, getDataStream(), position, getDocumentOptions());
    }

    /**
     * Retrieves OLE object embedding directory in MS Word form.
     *
     * @param   id      the object id to resolve.
     *
     * @return  a OLE container for a specified object ID or <code>null</code> if object cannot be found.
     */
    OleEmbeddingPart findEmbeddedObject(int id) {
        // build path to lookup for object storage
        StorageDirectory oleStorage = getFileSystem()
            .getRoot()
            .getStorage("ObjectPool");

        // check that object pool storage exists
        if (oleStorage != null) {
            for (Iterator i = oleStorage.iterator(); i.hasNext();) {
                Map.Entry entry = (Map.Entry)i.next();
                String name = StringUtils.trimLeading((String)entry.getKey(), '_');

                int entryId = Formats.parseIntSafe(name);
                if (entryId != Integer.MIN_VALUE && id == entryId)
                    return new OleEmbeddingPart(id, (StorageDirectory)entry.getValue());
            }

            // report about missed entries with OLE objects
            logWarning(StringUtils.format("Embedded OLE object data is missed for ObjectID: 0x{0:x4}.", id));
        }
        else
            logWarning("Document 'ObjectPool' stream is missed, OLE objects will be lost.");

        return null;
    }

    /**
     * Links all items of the document including headers and footers, tables, list of items,
     * etc with corresponding properties.
     *
     * @throws IOException if an I/O error has occurred.
     * @throws ParserConfigurationException if a parser cannot be configured.
     * @throws SAXException if XML parsing fails.
     */
    void loadContent() throws IOException, ParserConfigurationException, SAXException {
        // read document fonts
        DocFontTableCodec.readFontTables(document.getSettings(), getFib(), getTableStream(),
            getWordStream(), getDocumentOptions());

        NameRegistry nameRegistry = new NameRegistry(getFib(), getTableStream());

        // create shape context with default data stream
        ShapeContext2 shapeContext = ShapeContext2.createWithSource(getDataStream(),
            document.getSettings(), nameRegistry, getFib().nFib, getDocumentOptions());
        // create instance of the picture reader
        pictureReader = new DocSprmReader(shapeContext);
        drawingReader = new DocModifierReader(shapeContext);
        oleReader = new RequestHandler(shapeContext);
        headersFooters = new DrawingAggregate(document, getDocumentOptions());
        headersFooters.read(getTableStream(), getFib().mainInfo.drawingInfo.left,
            getFib().mainInfo.drawingInfo.top, getWordStream());
        // try to find background shape and store it in the document
        if (Shape.isAnyActive(headersFooters.getBackground()))
            document.storeBackgroundShape(headersFooters.getBackground());

        // read paragraph and character styles
        new StyleSheetCodec(shapeContext, document.getSections())
            .read(getTableStream(), getFib(), getDocumentOptions());

        // read lists
        ListSerializer lists = new ListSerializer(shapeContext, document.getStyles());
        lists.read(getFib(), getTableStream());

        for (Iterator i = document.getSections().iterator(); i.hasNext();)
            LayoutFixer.fixFrameLayout((DocumentStyle)i.next());

        document.setFramesetOptions(BinaryStructureCodec.readStructure(getFib(), getTableStream(), document.getStyles()));

        lists.removeInvalidLists();

        BorderReader.readRecords(getFib(), getTableStream(), document.getLists());

        WordBinaryWriter.readFib(getTableStream(), getFib().mainInfo.sectionInfo,
            document, shapeContext);
        document.getDocumentSettings().protection.setReadOnly(getFib().lockRevisions);

        // read specific sheet settings if any
        if (getFib().mainInfo.hasSheetSettings())
            document.setSheetSettings(new SheetSettings(getFib(), getTableStream(),
            document.getDocumentSettings().sheetCodepage));

        EntryTable entries = new EntryTable();
        entries.readRange(getTableStream(), getFib().mainInfo.entryInfo.left,
            getFib().mainInfo.entryInfo.top);
        new TextRunReader().decode(getTableStream(), getFib(), entries,
            document.getDocumentSettings().summaryInfo);
        getPropertyTable().appendText(entries, document.getFileName());

        // read document properties from the root storage
        new DocPropertyWriter(getDocumentOptions()).read(getFileSystem().getRoot(),
            document.getDocumentProperties(), document.getListProperties());

        loadAuxiliaryText();
        loadAssociatedStrings();
        // load text count to display
        loadTextCount();

        getTableStream().getStream().seekTo(getFib().mainInfo.propertyInfo.left);
        document.setRawData(getTableStream().readBytes(getFib().mainInfo.propertyInfo.top));

        getTableStream().getStream().seekTo(getFib().mainInfo.tableInfo.left);
        new TableDeserializer().read(getTableStream(), getFib().mainInfo.tableInfo.top, document);

        // read document variables
        DocVariables.readVariables(getFib(), getTableStream(), document);
        // try to read compound object stream
        document.setFileStream(getFileSystem().getRoot().getStream("\u0001CompObj"));
        // try to take macros storage if exists
        document.setImageRecord(getFileSystem().getRoot().getStorage("Macros"));
        // read the custom XML parts
        DataStoreItems.readDataStores(getFileSystem(), document.getXmlParts());

        // read the body of the document
        new DocBodyReader(this).readDocument();

        if (getFib().nFib <= 217)
            copyEmbeddedObjects();

        // read document digital signatures
        SignatureVerifier2.verifySignatures(getFileSystem(),
            document.getPageSetup(), getDocumentOptions());
        ProtectionChecker.checkProtection(getFileSystem(), document.getFontSettings());
    }

    /**
     * Checks whether the last text boundary entry has the count 1.
     *
     * @return  <code>true</code> if there are text boundaries and the last one has the count 1.
     */
    boolean hasTerminalTextBoundary() {
        boolean result = true;
        if (getTextBoundaries().getObjectCount() > 0) {
            AnchorRecord boundaries = getTextBoundaries().getEntry(getTextBoundaries().getObjectCount() - 1);
            if (boundaries.count != 1)
                result = false;
        }
        else
            result = false;
        return result;
    }

    Document2 getHandler() {
        return document;
    }

    Builder getTextBuilder() {
        return textBuilder;
    }

    /**
     * @return  <code>true</code> if there is some additional content pending.
     */
    boolean isContentPending() {
        return contentPending;
    }

    /**
     * The text reader of the word stream for pieces of 16-bit characters; it shares the stream, and
     * so the position, with getByteReader.
     */
    ByteReader getCharReader() {
        if (charReader == null)
            charReader = new ByteReader(getWordStream().getStream(), false);
        return charReader;
    }

    /**
     * The text reader of the word stream for pieces of single-byte characters.
     */
    ByteReader getByteReader() {
        if (byteReader == null)
            byteReader = new ByteReader(getWordStream().getStream(), true);
        return byteReader;
    }

    private ByteReader charReader;
    private ByteReader byteReader;
}
