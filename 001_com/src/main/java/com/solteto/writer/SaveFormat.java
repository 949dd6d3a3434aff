package com.solteto.writer;

import app.chart.FileUtil;
import app.chart.FormatRegistry;

/**
 * Base class for save options; also creates the options object for a save format code.
 */
public abstract class SaveFormat {
    private String title;
    /**
     * Options auto-fit unless a subclass changes it; the page range starts at 0 to 0.
     */
    private boolean autoFit = true;
    private boolean encrypted;
    private boolean readOnly;
    private boolean locked = false;
    private int firstPage = 0;
    private int lastPage = 0;
    private ElementHandler outline;
    private boolean multiPage;
    // Off unless set: temporary files go to memory without a folder, OLE data is kept as read,
    // DrawingML is kept (mode 0, not legacy), and the producer is not written.
    private String tempFolder;
    private boolean oleCleanup;
    private boolean legacyOutput;
    private int drawingMode;
    private boolean producerWritten;
    // Off: no setter turns on indented XML or broken RTF lines.
    private boolean prettyFormat;

    protected SaveFormat() {
    }

    /**
     * Returns the save format code of these options.
     */
    public abstract int getFormatCode();

    /**
     * Returns the options for the save format that matches the extension of the given file name.
     */
    public static SaveFormat forName(String name) {
        // The file name's extension picks the format id, and the id picks the code. An extension
        // that maps to no listed code fails in forCode.
        String extension = FileUtil.getExtension(name);
        int formatId = FormatRegistry.getFormatId(extension);
        int formatCode = FieldCodes.getCodeForFieldId(formatId);

        return forCode(formatCode);
    }

    /**
     * Creates the options for the given save format code.
     */
    public static SaveFormat forCode(int format) {
        // Any code not listed here throws IllegalArgumentException, for example 103.
        switch(format) {
        case 10:
        case 11:
            // The class receives the code so one class can serve several related formats.
            return new SaveOptions(format);

        case 20:
        case 21:
        case 22:
        case 23:
        case 24:
        case 25:
        case 26:
        case 27:
            return new DocumentSaveOptions(format);

        case 30:
            return new PropertyFlags();

        case 31:
            return new FixedSaveFormat();

        case 40:
            return new DocumentOptions();

        case 41:
            // Codes 41 and 46 share PagedFormatOptions and differ only by the code passed.
            return new PagedFormatOptions(41);

        case 42:
            return new FixedFormatOptions();

        case 43:
            return new FontStyle();

        case 44:
            return new ListStyle();

        case 45:
            return new FixedHtmlSaveOptions();

        case 46:
            return new PagedFormatOptions(46);

        case 47:
            return new JpegOptions();

        case 50:
        case 51:
        case 52:
            return new SaveOptions2(format);

        case 60:
        case 61:
            return new TextSaveOptions(format);

        case 70:
            return new Options();

        case 71:
            // Code 71 uses the no-argument constructor, while code 72 passes its code.
            return new HtmlSaveOptions();

        case 72:
            return new HtmlSaveOptions(format);

        case 100:
        case 101:
        case 102:
        case 104:
            return new ImageSaveOptions(format);

        default:
            throw new IllegalArgumentException("Invalid save format requested.");
        }
    }

    public int getFormatId() {
        return getFormatCode();
    }

    /**
     * The default is not binary and seekable.
     */
    boolean isBinary() {
        return false;
    }

    boolean isSeekable() {
        return true;
    }

    boolean isMultiPage() {
        return this.multiPage;
    }

    boolean isAutoFit() {
        return this.autoFit;
    }

    /**
     * The flow formats (codes below 40, and 60 and 61) write the shapes' z-order, so a
     * ShapeListener renumbers it for the save.
     */
    boolean hasShapeListener() {
        int code = getFormatCode();
        return code < 40 || code == 60 || code == 61;
    }

    /**
     * Gets the title.
     */
    public String getTitle() {
        return this.title;
    }

    public boolean isEncrypted() {
        return this.encrypted;
    }

    public boolean isReadOnly() {
        return this.readOnly;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public int getFirstPage() {
        return this.firstPage;
    }

    public int getLastPage() {
        return this.lastPage;
    }

    public ElementHandler getOutline() {
        return this.outline;
    }

    /** The folder for temporary files written during the save; null or empty keeps them in memory. */
    public String getPath() {
        return this.tempFolder;
    }

    /** Whether OLE objects have their stored data rewritten under their name before saving. */
    public boolean isOleCleanupEnabled() {
        return this.oleCleanup;
    }

    public boolean isLegacyOutput() {
        return this.legacyOutput;
    }

    /** 0 keeps DrawingML shapes where the format allows; other values convert them. */
    public int getDrawingMode() {
        return this.drawingMode;
    }

    /** Whether the producing application is written into the document properties. */
    public boolean isProducerWritten() {
        return this.producerWritten;
    }

    /** Whether the writer indents XML elements (RTF: breaks the lines). */
    public boolean isPrettyFormat() {
        return this.prettyFormat;
    }
}
