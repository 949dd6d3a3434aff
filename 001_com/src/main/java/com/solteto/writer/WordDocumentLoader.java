package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteArrayBuffer;
import app.chart.CompoundFile;
import app.chart.TextEncoding;
import java.io.IOException;

/**
 * Provides base document reader and loads main streams of the document.
 */
class WordDocumentLoader
{
    /** The verbose flag. */
    static boolean verbose = false;

    private CompoundFile fileSystem;
    /** The word stream. */
    private BinaryReader wordStream;
    private BinaryReader wordStreamAnsi;
    /** The table stream. */
    private BinaryReader tableStream;
    /** The data stream, may be null. */
    private BinaryReader dataStream;
    /** The file information block. */
    private FileInformationBlock fib;
    /** The table of offsets in file for text pieces in whole file. */
    private PieceTable listData;
    /** The textual frames context table. */
    private FrameList textBoundaries;
    /** The table of bookmarks. */
    private StyleList bookmarks;
    /** The table of annotations. */
    private ListItemList annotations;
    private FieldPlcTable stylesTable;
    private ParagraphTable sectionTable;
    /** The layout tables of main document. */
    private PageLayoutTables mainTextTable;
    /** The layout tables of header document. */
    private PageLayoutTables headerTextTable;

    private BookmarkTable2 frameTable;
    private BookmarkTable fontTable;
    private FootnoteTable charPropsTable;
    private FootnoteTable paraPropsTable;
    private FontTable documentTable;
    private DocumentTables pictureTable;
    private ListTable shapeTable;
    private TextRunList2 propertyTable;

    /**
     * Constructs instance of the MS Word readers and loads main streams of the document.
     *
     * @param   fileSystem          the file system being loaded.
     * @param   password            the user password or null if there isn't any.
     * @param   handler             the report logger.
     * @throws  StyleException if strict mode is turned on and parsing cannot be continued.
     * @throws  SaveException if parsing fails.
     * @throws  IOException if an I/O error has occurred.
     */
    WordDocumentLoader(CompoundFile fileSystem, String password, ElementHandler handler)
        throws StyleException, SaveException, IOException
    {
        load(fileSystem, password, handler);
    }

    /**
     * Loads the document from specified file system.
     *
     * @param   fileSystem  the file system to read document from.
     * @param   password    the crypt password to read document from read-only protected streams.
     * @param   handler     the report logger.
     * @throws  StyleException if strict mode is turned on and parsing cannot be continued.
     * @throws  SaveException if parsing fails.
     * @throws  IOException if an I/O error has occurred.
     */
    private void load(CompoundFile fileSystem, String password, ElementHandler handler)
        throws StyleException, SaveException, IOException
    {
        if (fileSystem == null)
            throw new IllegalArgumentException("fs");
        this.fileSystem = fileSystem;

        // read file information block
        BinaryReader tempStream = new BinaryReader(
            this.fileSystem.getRoot().getRequiredStream("WordDocument"),
            TextCodec.codecFor(true));

        fib = new FileInformationBlock(tempStream, handler);
        // check document format version
        if (fib.isLegacyFormat())
            throw new StyleException("This document is in the pre-Word97 format and it is not " +
                "currently supported.");

        // check document read-only mode
        if (fib.trackRevisions) {
            if (fib.autoSummary)
                throw new StyleException("The document is protected using the XOR obfuscation " +
                    "and this is not currently supported.");
            else
                new DocumentDecryptor().decryptDocument(this.fileSystem, fib.getTableStreamName(),
                    password);
        }

        ByteArrayBuffer wordStream = this.fileSystem.getRoot().getRequiredStream("WordDocument");
        this.wordStream = new BinaryReader(wordStream, TextCodec.codecFor(true));
        this.wordStreamAnsi = new BinaryReader(wordStream, TextCodec.codecFor(false));

        // read the rest of the file information block
        fib.readFibRest(this.wordStream);

        if (verbose) {
        }

        // open the table stream
        ByteArrayBuffer dataStream = this.fileSystem.getRoot().getRequiredStream(fib.getTableStreamName());
        tableStream = new BinaryReader(dataStream, TextEncoding.getUnicodeEncoding());

        // open the data stream if present
        dataStream = this.fileSystem.getRoot().getStream("Data");
        this.dataStream = dataStream != null ? new BinaryReader(
            dataStream, TextEncoding.getUnicodeEncoding()) : null;

        // load table of offsets in file for text pieces in whole file
        listData = new PieceTable(getFib(), getTableStream());

        // load table of textual frames boundaries
        textBoundaries = new FrameList(getFib(), getWordStream(), getTableStream());

        // load table of bookmarks
        loadBookmarks();
        // load table of annotations
        loadAnnotations();
        stylesTable = new FieldPlcTable(getFib(), getTableStream());
        sectionTable = new ParagraphTable(getFib(), getTableStream(), textBoundaries.getObjectCount());

        // load text layout tables
        mainTextTable = new PageLayoutTables(0, getFib(), getTableStream());
        headerTextTable = new PageLayoutTables(2, getFib(), getTableStream());

        frameTable = new BookmarkTable2(getFib(), getTableStream());
        fontTable = new BookmarkTable(getFib(), getTableStream());
        charPropsTable = new FootnoteTable(0, getFib(), getTableStream());
        paraPropsTable = new FootnoteTable(1, getFib(), getTableStream());
        documentTable = new FontTable(getFib(), getTableStream());
        pictureTable = new DocumentTables(getFib(), getTableStream(), handler);
        shapeTable = new ListTable(getFib(), getTableStream());
        propertyTable = new TextRunList2(getFib(), getTableStream());
    }

    /**
     * Loads bookmarks from 'WordDocument' streams.
     */
    private void loadBookmarks() {
        bookmarks = new StyleList();

        SectorReader bkfReader = new SectorReader();
        bkfReader.readSectors(getTableStream(), fib.mainInfo.bookmarkPlc);

        int count = bkfReader.getCount();
        for (int i = 0; i < count; i++) {
            getWordStream().getStream().seek(bkfReader.getSectorOffset(i), 0);
            BinaryRecordHandler bkf = new BinaryRecordHandler(getWordStream());
            bkf.setHandler(bookmarks);
        }
    }

    /**
     * Loads annotations from 'WordDocument' streams.
     */
    private void loadAnnotations() {
        annotations = new ListItemList();

        SectorReader bkdfReader = new SectorReader();
        bkdfReader.readSectors(getTableStream(), fib.mainInfo.annotationPlc);

        int count = bkdfReader.getCount();
        for (int i = 0; i < count; i++) {
            getWordStream().getStream().seek(bkdfReader.getSectorOffset(i), 0);
            CharStringsReader bkd = new CharStringsReader(getWordStream());
            bkd.attach(annotations);
        }
    }

    /**
     * @return  a file system containing OLE file structure.
     */
    CompoundFile getFileSystem() {
        return fileSystem;
    }

    /**
     * Returns layout tables by specified subdocument type.
     *
     * @param   type        the subdocument type.
     *
     * @return  a layout table instance.
     */
    PageLayoutTables getSubdocumentTable(int type) {
        switch (type) {
            case 0:
                return mainTextTable;
            case 2:
                return headerTextTable;
            default:
                throw new IllegalStateException("Unexpected subdocument type.");
        }
    }

    /**
     * @return returns a word stream from document.
     */
    BinaryReader getWordStream() {
        return wordStream;
    }

    BinaryReader getWordStreamAnsi() {
        return wordStreamAnsi;
    }

    /**
     * @return  a stream with additional document content.
     */
    BinaryReader getTableStream() {
        return tableStream;
    }

    /**
     * @return  a data stream if it exists.
     */
    BinaryReader getDataStream() {
        return dataStream;
    }

    /**
     * @return returns the document file information block.
     */
    FileInformationBlock getFib() {
        return fib;
    }

    /**
     * @return  a text pieces in stream collection.
     */
    PieceTable getListData() {
        return listData;
    }

    FieldPlcTable getStylesTable() {
        return stylesTable;
    }

    ParagraphTable getSectionTable() {
        return sectionTable;
    }

    BookmarkTable2 getFrameTable() {
        return frameTable;
    }

    BookmarkTable getFontTable() {
        return fontTable;
    }

    FootnoteTable getCharPropsTable() {
        return charPropsTable;
    }

    FootnoteTable getParaPropsTable() {
        return paraPropsTable;
    }

    FontTable getDocumentTable() {
        return documentTable;
    }

    FrameList getTextBoundaries() {
        return textBoundaries;
    }

    StyleList getBookmarks() {
        return bookmarks;
    }

    ListItemList getAnnotations() {
        return annotations;
    }

    DocumentTables getPictureTable() {
        return pictureTable;
    }

    ListTable getShapeTable() {
        return shapeTable;
    }

    TextRunList2 getPropertyTable() {
        return propertyTable;
    }
}
