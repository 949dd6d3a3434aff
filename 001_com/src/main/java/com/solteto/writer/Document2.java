/*
 * Represents a whole document as the root node of the tree, built empty, from a stream, from a
 * local file or from a URI. Loading runs through loadFromStream, which retries with format
 * detection when a requested format fails, and loadFormat, which picks a reader by numeric format
 * code, decrypts encrypted packages and loads them recursively, then runs DocumentFixer. Saving
 * runs through save and saveDocument, which pick a writer by format id inside a try/finally that
 * ends any shape listener and validator. Layout, page manager, group list and similar helpers are
 * built lazily on first access, and cloneWithVisitor copies settings and drops those helpers so
 * the clone rebuilds its own. Readers store raw, embedded, image and macro data through
 * package-private setters.
 */
package com.solteto.writer;

import android.graphics.Canvas;
import android.graphics.PointF;

import app.chart.ByteArrayBuffer;
import app.chart.CanvasRenderer;
import app.chart.DateTimeValue;
import app.chart.DirUtils;
import app.chart.DataStream;
import app.chart.FileUtil;
import app.chart.FileUtils;
import app.chart.FixedDocument;
import app.chart.FloatSize;
import app.chart.CompoundFile;
import app.chart.StorageReader;
import app.chart.PlatformUtil;
import app.chart.StorageDirectory;
import app.chart.Strings;
import app.chart.TextEncoding;
import app.chart.Units;
import app.chart.UriUtils;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Root node of the tree: getNodeType reports 1, and canContain admits only children of type 2,
 * which the section accessors cast to Group.
 */
public class Document2 extends DocumentBase implements WritingModeTarget {
	
	/**
	 * The public no-argument form loads the bundled blank document through this(true).
	 */
	public Document2() throws IOException
    {
        this(true);
    }
    
    /**
     * Passes no load context; loadFromStream creates a default one when it needs it.
     */
    Document2(DataStream stream) throws IOException
    {
        this(stream, null);
    }
    
    /**
     * Starts with this(false) so the blank template is not loaded before the real content. A null
     * stream is rejected before any read.
     */
    Document2(DataStream stream, LoadContext loadContext) throws IOException
    {
        this(false);
        
        if (stream == null)
            throw new IllegalArgumentException("stream");
        
        loadFromStream(stream, loadContext);
    }
    
    /**
     * Passes no load context; the loading path supplies a default.
     */
    public Document2(String fileName) throws IOException, URISyntaxException
    {
        this(fileName, null);
    }
    
    /**
     * Records the file name, opens a stream according to whether the name carries a URI scheme,
     * loads it, and closes the stream even when loading throws.
     */
    public Document2(String fileName, LoadContext loadContext) throws IOException, URISyntaxException
    {
        this(false);
        
        Strings.checkNotEmpty(fileName, "fileName");

        this.fileName = fileName;
        // The base URI starts as the file's directory. A non-empty base URI in the load context
        // replaces it later in loadFormat.
        baseUri = FileUtil.getDirectory(fileName);
        DataStream stream;

        if (UriUtils.hasScheme(fileName))
        {
            // With a file state in the context, the URI is resolved through it and the returned
            // bytes are wrapped in an in-memory buffer. Otherwise the platform fetches the URI
            // directly.
            if (loadContext != null && loadContext.getFileState() != null)
            {
                FontFile file = new FontFile("", fileName, 2);
                loadContext.getFileState().resolve(file);
                stream = new ByteArrayBuffer(file.getData());
            }
            else
                stream = PlatformUtil.loadFromUri(fileName);
        }
        else
            stream = FileUtils.openFileTyped(fileName);
        try
        {
            loadFromStream(stream, loadContext);
        }
        finally
        {
            if (stream != null)
                stream.close();
        }
    }
    
    /**
     * Only the true branch loads anything. The other constructors pass false and then fill the
     * document themselves.
     */
    Document2(boolean loadBlankDocument) throws IOException 
    {
        if (loadBlankDocument)
            loadBlankDocument();
    }
    
    /**
     * Shape listening starts before styles are prepared and the writer runs, and finishes only
     * after the writer returns. If the writer throws, finish is still called.
     */
    private ContentType saveDocument(DataStream stream, String fileName, SaveFormat format) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
    	// Create the state that contains the save parameters for this save operation.
        SaveContext state = new SaveContext(this, stream, fileName, format);

        // Stays null when the format has no shape listener, so the finally block finishes only a
        // listener that was actually started.
        ShapeListener writeShapeInfo = null;
        if (format.hasShapeListener())
        {
            writeShapeInfo = new ShapeListener();
            writeShapeInfo.start(state);
        }

        // Style settings for the target format are read after the listener starts and before the
        // writer runs.
        styleCollection.readSettings(this, format);

        // Save document
        ContentType result;
        try
        {
            // The writer is chosen by the format id, and the content type that its map call
            // returns becomes the result of save.
            result = WriterFactory.createWriter(format.getFormatId()).map(state);
        }
        finally
        {
            // The writer's pre-pass (SaveContext.prepare) changed the document; put it back.
            if (state.validator != null)
                state.validator.endWrite();

            if (writeShapeInfo != null)
                writeShapeInfo.finish();
        }
       
        return result;
    }
    
    private void loadFromStream(DataStream stream, LoadContext context) throws IOException
    {
        // If stream is empty, then there is nothing to read, load a blank document.
        if (stream.getLength() <= 0L)
        {
            // A stream whose length is zero or less goes straight to the bundled blank document
            // and never touches the context.
            loadBlankDocument();
        }
        else
        {
            // A missing context is replaced by a default one, so the steps below can read its
            // state, password and encoding.
            if (context == null)
                context = new LoadContext();

            // A specified load format is tried first; if loading fails,
            // the format is detected from the stream instead.
            if (context.getState() != 0)
            {
                // The position is remembered so that a failed attempt which consumed bytes can be
                // retried from the same place.
                long oldPos = stream.getPosition();

                try
                {
                    loadFormat(stream, context);
                    return;
                }
                catch (Exception exception)
                {
                    // The change is made on a copy, so the caller's context keeps its requested
                    // format. The first exception is dropped, and only a failure of the detection
                    // attempt reaches the caller.
                    context = context.copy();
                    context.setState(0);

                    // Reset the position of reading and retry with auto loading format detection.
                    stream.setPosition(oldPos);
                }
            }

            // Perform final load attempt.
            loadFormat(stream, context);
        }
    }
    
    /**
     * Checked exceptions from the loaders are first wrapped by FieldCodes.wrapException. The
     * outer catch then rethrows whatever arrives unchecked, so this method declares no exceptions.
     */
    private void loadFormat(DataStream stream, LoadContext context)
    {
        try
        {
            try
            {
                // The file state is stored on the document before any reader runs, so getFileState
                // returns it during the load.
                setFileState(context.getFileState());

                // A stream left at its end, for example by an earlier attempt that read it
                // through, is rewound to the start. A stream at any other position is read from
                // where it stands.
                if (stream.getPosition() == stream.getLength())
                    stream.setPosition(0L);
                
                // An empty base URI in the context keeps the one derived from the file name in the
                // constructor.
                if (Strings.isNotEmpty(context.getBaseUri()))
                    baseUri = context.getBaseUri();

                // State 0 asks for detection: the detector's alpha value replaces it, and the
                // detector and its options stay available to the cases below. Any other state is
                // used as it is, and both stay null.
                formatCode = context.getState();
                FileTypeDetector detector;
                FormatOptions formatOptions;
                if (formatCode == 0)
                {
                    detector = new FileTypeDetector();
                    formatOptions = detector.detect(stream);
                    formatCode = formatOptions.getAlpha();
                }
                else
                {
                    detector = null;
                    formatOptions = null;
                }
                // Now parse the document as required.
                switch (formatCode)
                {
                    case 10:
                    case 11:
                    case 12:
                    {
                        // When detection ran, the storage root it already parsed is reused.
                        // Otherwise the compound storage is read from the stream here.
                        CompoundFile reader = new CompoundFile(detector != null ? detector.getRoot() : new StorageReader(stream).read());

                        new WordDocumentConverter(reader, context.getPassword(), this, context).loadContent();
                        break;
                    }
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 25:
                    case 26:
                    case 27:
                    {
                        // The encrypted path is taken when a password is supplied or when
                        // detection flagged the stream. Because && binds tighter than ||,
                        // formatOptions is read only when a detector exists.
                        boolean setupEncrypt = Strings.isNotEmpty(context.getPassword()) || detector != null && formatOptions.isVisible();

                        if (!setupEncrypt)
                        {
                            // A fresh ModeFlags is attached before the package loader runs.
                            styleSheet = new ModeFlags();

                            DocxPackageLoader loader = new DocxPackageLoader(stream, this, context);

                            loader.load();
                        }
                        else
                        {
                            CompoundFile reader = new CompoundFile(detector != null ? detector.getRoot() : new StorageReader(stream).read());

                            // Only storage that holds nothing but an encrypted package is
                            // accepted. Anything else fails as an unknown format.
                            DataSpaceHandler sniffer = new DataSpaceHandler(reader);
                            if (sniffer.hasOnlyEncryptedPackage())
                            {
                                // The decrypted stream is loaded by a recursive call with a new
                                // context. The return skips the fixer below, because the recursive
                                // call runs it for the decrypted content.
                                loadFormat(sniffer.decrypt(context.getPassword()), new LoadContext());
                                return;
                            }
                            else
                                throw new StyleException("Unknown file format.");
                        }
                        break;
                    }
                    case 30:
                        // RTF input is parsed with the full context. Its open-paragraph flag can
                        // reach the document through setHasOpenParagraph.
                        RtfReader loader = new RtfReader(stream, this, context);
                        loader.parse();
                        break;
                    case 31:
    					new WordMlDocument(stream, this, context).readDocument();
                        break;
                    case 50:
                    {
                        // Encoding precedence: an encoding set on the context wins, then the one
                        // found by detection. With a requested format and no context encoding, it
                        // stays null.
                        TextEncoding encoding = null;
                        if (context.getEncoding() != null)
                            encoding = context.getEncoding();
                        else if (detector != null)
                            encoding = formatOptions.getShading();

                        // The converter is given code 50 explicitly, while code 51 goes to a
                        // separate parser.
                        new HtmlConverter(50, context).convert(stream, encoding, this);
                        break;
                    }
                    case 51:
    					new MhtmlParser(context).parse(stream, this);
    					break;
                    case 60:
                    case 61:
                        // Codes 60 and 61 share one reader, which receives the context's warning
                        // sink instead of the whole context.
                        OdtDocumentReader readTemplates = new OdtDocumentReader(stream, this, context.getShapeSink());
                        readTemplates.readContent();
                        break;
                    case 62:
                    {
                        // Same precedence as code 50: the context's encoding first, then the
                        // detected one, else null.
                        TextEncoding encoding = null;
                        if (context.getEncoding() != null)
                            encoding = context.getEncoding();
                        else if (detector != null)
                            encoding = formatOptions.getShading();

                        new DocumentConverter().convert(stream, this, encoding);
                        break;
                    }
                    // Any code not listed, including one returned by detection, fails as an
                    // unknown format.
                    default:
                        throw new StyleException("Unknown file format.");
                }

                // Fix up the loaded document.
                new DocumentFixer().process(this, context);
            }
            catch (Exception exception)
            {
                // Nothing to do here really if an exception was thrown other than wrap and rethrow it.
                throw FieldCodes.wrapException(exception);
            }
        }
        catch (Throwable thrown)
        {
            // rethrow never returns normally. The throw keyword here only satisfies the compiler's
            // flow analysis for a method with no return.
            throw rethrow(thrown);
        }
    }
    
    /**
     * True when any of the three embedded stores holds data. Null and empty both count as absent.
     */
    boolean hasEmbeddedData()
    {
        return hasEmbeddedA() || hasEmbeddedListA() || hasEmbeddedListB();
    }
    
    boolean hasEmbeddedA()
    {
        return embeddedBytes != null && embeddedBytes.length > 0;
    }
    
    boolean hasEmbeddedListA ()
    {
        return embeddedA != null && embeddedA.size() > 0;
    }
    
    boolean hasEmbeddedListB ()
    {
        return embeddedB != null && embeddedB.size() > 0;
    }

    /**
     * Reads defaultTabStop from the document settings and converts it with
     * Units.twentiethsToPoints.
     */
    public double getPageWidth()
    {
        return Units.twentiethsToPoints(getDocumentSettings().defaultTabStop);
    }

    /**
     * Returns the DocumentTheme held in cloneState, which setCloneState sets and cloneWithVisitor
     * copies.
     */
    @Override
    DocumentTheme getLayoutEngine()
    {
        return cloneState;
    }

    public FontSettings getFontSettings()
    {
        return fontSettings;
    }

    public CompatOptions getCompatSettings()
    {
        return compatSettings;
    }

    byte[] getRawData()
    {
        return rawData;
    }

    ByteArrayBuffer getFileStream()
    {
        return fileStream;
    }

    byte[] getEmbeddedBytes()
    {
        return embeddedBytes;
    }

    ArrayList getEmbeddedA()
    {
        return embeddedA;
    }

    ArrayList getEmbeddedB()
    {
        return embeddedB;
    }

    StorageDirectory getImageRecord()
    {
        return imageRecord;
    }

    byte[] getImageBytes()
    {
        return imageBytes;
    }

    ArrayList getImageList()
    {
        return imageList;
    }

    int getFormatRevision()
    {
        return formatRevision;
    }

    @Override
    public AttributeMap getPageBackground()
    {
        return super.getPageBackground();
    }

    public FieldCollection getDocumentPr()
    {
        return pageSetup;
    }
    
    String getBaseUri()
    {
        return baseUri;
    }

    public String getFileName()
    {
        return fileName;
    }
    
    public int getFormatCode()
    {
        return formatCode;
    }
    
    /**
     * Looks up the page node in the layout cache, which is built on demand, and lets the visitor
     * build its fixed page from that node and the style collection.
     */
    FixedDocument renderPage(int pageIndex, RenderVisitor canvasRenderer) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        LineLayoutNode pageNode = getLayoutCache().getCursorAt(pageIndex);        
        return canvasRenderer.beginRoot(pageNode, styleCollection);
    }
    
    FixedDocument renderRange(PageRange pageRange, FloatSize size, int view, RenderVisitor renderer) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // An index at or beyond the page count yields a null node instead of an error. With 3
        // pages, a range from 1 to 5 passes the node of page 1 and null for the last page.
        LineLayoutNode firstNode = pageRange.getFirstPage() < this.getPageCount() ? getLayoutCache().getCursorAt(pageRange.getFirstPage()) : null;
        LineLayoutNode lastNode = pageRange.getLastPage() < this.getPageCount() ? getLayoutCache().getCursorAt(pageRange.getLastPage()) : null;
        return renderer.beginPage(firstNode, lastNode, size, view, styleCollection);
    }
    
    /**
     * Checks that index names one existing page, renders it through getPage, and measures the
     * result against the given canvas, width, height and scale.
     */
    FloatSize measurePage(int index, Canvas g, float width, float height, float scale) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        validatePageRange(index, 1);

        final CanvasRenderer renderer = new CanvasRenderer();

        FixedDocument page = getPage(index);
        return renderer.measureSize(page, page.getPageSize(), g, width, height, scale);
    }

    public ContentType save(String fileName, int saveType) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // The numeric save type is mapped through SaveFormat.forCode and saved by the overload
        // below.
        return save(fileName, SaveFormat.forCode(saveType));
    }
    
    public ContentType save(String fileName, SaveFormat format) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        ContentType saveOutput;

        // Without an explicit format, the format is inferred from the file name.
        if (format == null)
            format = SaveFormat.forName(fileName);

        // Binary formats give the writer no stream, only the file name, and skip both the
        // empty-name check and directory creation.
        if (format.isBinary())
        {
            saveOutput = saveDocument(null, fileName, format);
        }
        else
        {
            Strings.checkNotEmpty(fileName, "fileName");

            // The parent directory and any missing ancestors are created only when the name has a
            // directory part that does not exist yet.
            String dirPath = FileUtil.getDirectory(fileName);

            // Create folder tree if needed
            if (Strings.isNotEmpty(dirPath))
                if (!DirUtils.directoryExists(dirPath))
                    DirUtils.createDirectories(dirPath);

            // The stream is closed in finally, so a writer failure still releases the file.
            DataStream stream = FileUtils.openFile(fileName);
            try
            {
                saveOutput = saveDocument(stream, fileName, format);
            }
            finally
            {
                if (stream != null)
                    stream.close();
            }
        }
        return saveOutput;
    }

    FieldText findText(FieldStartMarker bookmark)
    {
        // Null before any field text is stored and after clearNodeCache. The cast relies on
        // putFieldText storing only FieldText values.
        return nodeCache != null ? (FieldText)nodeCache.get(bookmark) : null;
    }

    @Override
    AbstractNode cloneWithVisitor(boolean isForSavePoint, Codec context) throws IOException
    {
        // The base class copies the tree and the shared document parts. The lines below handle
        // this class's own state.
        Document2 clone = (Document2)super.cloneWithVisitor(isForSavePoint, context);

        // Each settings object is replaced by the result of its own copy method, so the clone does
        // not hold the original references.
        clone.documentProperties = (DocumentProperties)(documentProperties.deepCopy());
        clone.listProperties = (EmptyPart)(listProperties.copy());

        // Optional parts are copied only when present. setPageSetup also binds the copied page
        // setup to the clone through setRange.
        if (pageSetup != null)
            clone.setPageSetup((FieldCollection)pageSetup.cloneWithVisitor(true, context));
        if (cloneState != null)
            clone.cloneState = cloneState.copy();

        if (styleSheet != null)
            clone.styleSheet = styleSheet.copy();

        clone.fontSettings = fontSettings.copy();
        clone.compatSettings = compatSettings.copy();
        clone.revisionSettings = revisionSettings.copyState();

        clone.styleCollection = (DocumentSettings2) styleCollection.cloneObject();

        // Lazily built helpers are dropped because several of them are constructed with their
        // owning document. Each getter rebuilds its helper for the clone on first use.
        clone.layoutEngine = null;
        clone.wrHelper = null;
        clone.cachedLayout = null;
        clone.attributeCache = null;
        clone.mainLayoutCollection = null;
        clone.secondaryLayoutCollection = null;
        clone.pageManager = null;
        clone.nodeCache = null;

        return clone;
    }

    void setFormatRevision(int version)
    {
        formatRevision = version;
    }
    
    void validatePageRange(int pageIndex, int pageCount) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // Each getPageCount call builds the layout first if none is cached. With 5 pages, index 5
        // fails here; index 3 with count 2 passes because 3 + 2 = 5, while count 3 fails. With no
        // pages every index fails, because the upper bound is -1.
        if (pageIndex < 0 || pageIndex > getPageCount() - 1)
            throw new IllegalArgumentException("Parameter name: pageIndex");
        if (pageCount < 1 || pageIndex + pageCount > getPageCount())
            throw new IllegalArgumentException("Parameter name: pageCount");        
    }
    
    void setFileStream(ByteArrayBuffer value)
    {
    	fileStream = value;
    }
    
    void setImageRecord(StorageDirectory value)
    {
    	imageRecord = value;
    }
    
    void setCloneState(DocumentTheme value)
    {
    	cloneState = value;
    }

    void setSheetSettings(SheetSettings value)
    {
    	listTemplates = value;
    }

    void setModeFlags(ModeFlags value)
    {
    	styleSheet = value;
    }

    void setFileState(FileState value)
    {
    	fileState = value;
    }

    /**
     * The map is created on first use. Storing the same bookmark again replaces the earlier
     * result. findText returns null when the map is absent or the bookmark is unknown.
     */
    void putFieldText(FieldStartMarker bookmark, FieldText fieldResult)
    {
        if (nodeCache == null)
            nodeCache = new HashMap<FieldStartMarker,FieldText>();
        nodeCache.put(bookmark, fieldResult);
    }

    public void setPageSetup(FieldCollection value)
    {
        pageSetup = value;
        // setRange binds the part to this document. A null value throws NullPointerException at
        // this call, after the field has already been assigned.
        pageSetup.setRange(this);
    }

    void setBaseUri(String value)
    {
    	baseUri = value;
    }

    void setEmbeddedA(ArrayList value)
    {
    	embeddedA = value; 
    }

    void setLoaded(boolean value)
    {
    	loaded = value;
    }

    /**
     * The RTF reader flags a document whose last paragraph was still open (no closing \par) when
     * the root group ended. Nothing reads the flag.
     */
    void setHasOpenParagraph(boolean value)
    {
        hasOpenParagraph = value;
    }

    void setRawData(byte[] value)
    {
    	rawData = value;
    }

    @Override
    public boolean accept(DrawingVisitor visitor) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        return acceptVisitor(visitor);
    }

    @Override
    boolean canContain(AbstractNode node)
    {
        return node.getNodeType() == 2;
    }

    public PartList getPartList()
    {
        return sectionState;
    }

    FileState getFileState()
    {
        return fileState;
    }

    SheetSettings getSheetSettings()
    {
        return listTemplates;
    }

    /**
     * Post-increment: the first id returned is 256000000 and the next is 256000001. This counter
     * is separate from the base class's nodeCounter.
     */
    int nextNodeId()
    {
        return nodeIdCounter++;
    }

    /**
     * Initialises the section defaults, makes sure at least one section exists by appending an
     * empty Group when there is none, then resets the first section.
     */
    public void updateFields() throws IOException
    {
        getSections().initDefaults();

        Group section = getFirstSection();
        if (section == null)
            section = (Group)appendChild(new Group(this));

        section.reset();
    }

    public void updateLayout() throws IOException
    {
        // Rebuilds through the page manager, which is created on first request.
        getPageManager().rebuild();
    }

    public void updateStyles() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        FieldCodeVisitor.installDefault(this);
    }

    /**
     * Updates the fields of the whole document (the range's ResourceLoader pass), so DOCPROPERTY
     * results take the values set on getListProperties; layout itself updates only page fields.
     */
    public void updateListLabels() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        getNodeCursor().initialize();
    }

    void loadBlankDocument() throws IOException
    {
        // The blank template is a bundled resource loaded through the normal stream path with a
        // default context.
        DataStream stream = PlatformUtil.loadResource("Aspose.Words.Resources.Blank.doc");
        try
        {
            loadFromStream(stream, null);
        }
        finally
        {
            if (stream != null)
                stream.close();
        }

        // Metadata read from the template is overwritten: author, last saver and template become
        // empty, both times become DateTimeValue.EMPTY, and the revision number restarts at 1.
        getDocumentProperties().setAuthor("");
        getDocumentProperties().setLastSavedBy("");
        getDocumentProperties().setCreatedTime(DateTimeValue.EMPTY);
        getDocumentProperties().setTemplate("");
        getDocumentProperties().setLastSavedTime(DateTimeValue.EMPTY);
        getDocumentProperties().setApplicationName("DocWriter for Android 1.7");
        getDocumentProperties().setRevisionNumber(1);

        // Spacing defaults from the template are cleared, and shift-return expansion is turned
        // back on in the compatibility settings.
        getSections().clearSpacingDefaults();
        
        getDocumentSettings().compatSettings.setDoNotExpandShiftReturn(false);
    }

    ModeFlags getModeFlags()
    {
        return styleSheet;
    }

    void clearLayoutCache ()
    {
        // The next getLayoutCache, getPageCount or page render rebuilds the layout through
        // resetLayout.
        cachedLayout = null;
    }

    boolean hasLayoutCache()
    {
        return cachedLayout != null;
    }

    ShapeLayout getLayoutCache() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // Passes true, so a missing layout is built before it is returned.
        return ensureLayout(true);
    }

    DocumentSettings2 getStyleCollection()
    {
        return styleCollection;
    }

    HashMap getAttributeCache()
    {
        // Created empty on first use. resetLayout discards it, so entries from an earlier layout
        // are not reused.
        if (attributeCache == null)
            attributeCache = new HashMap();
        return attributeCache;
    }

    public int getPageCount() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        return getLayoutCache().getCount();
    }

    public FloatManager getPageManager()
    {
        // Created on first request. cloneWithVisitor clears it so that a clone makes its own.
        if (pageManager == null)
            pageManager = new FloatManager(this);
        return pageManager;
    }

    public RevisionSettings getRevisionSettings()
    {
        return revisionSettings; 
    }

    public void resetLayout() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // Order matters: the attribute cache is cleared and the text settings applied before the
        // build, so the new layout starts from current settings and an empty cache.
        attributeCache = null;
        styleCollection.applyTextSettings(this);
        cachedLayout = ShapeLayout.build(this, styleCollection);
    }

    public PageMargins getMainLayoutCollection()
    {
        // Index 0 selects the main collection, and getSecondaryLayoutCollection passes 1 for the
        // other one.
        if (mainLayoutCollection == null)
            mainLayoutCollection = new PageMargins(this, 0);

        return mainLayoutCollection;
    }

    public PageMargins getSecondaryLayoutCollection()
    {
        if (secondaryLayoutCollection == null)
            secondaryLayoutCollection = new PageMargins(this, 1);

        return secondaryLayoutCollection;
    }

    public FieldInfo getResourceCache()
    {
        if (resourceCache == null)
            resourceCache = new FieldInfo();

        return resourceCache;
    }

    void clearNodeCache()
    {
        nodeCache = null;
    }

    @Override
    int visitStatus(DrawingVisitor visitor) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // Entry half of the visitor pair: the visitor's visit hook receives the document.
        // visitCode is the matching leave hook.
        return visitor.visit(this);
    }
    
    FixedDocument getPage(int pageIndex) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // Each call renders afresh with a new RenderVisitor. Nothing here caches the rendered
        // page.
        return renderPage(pageIndex, new RenderVisitor());
    }

    public PointF measurePageBounds(int index, Canvas g, float width, float height, float scale) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // Converts the measured FloatSize into an Android PointF.
        return FloatSize.toPointF(measurePage(index, g, width, height, scale));
    }

    /**
     * With createIfNotExists false, this returns the cached layout, or null, without building
     * anything.
     */
    ShapeLayout ensureLayout(boolean createIfNotExists) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // Create the layout collection if needed.
        if (!hasLayoutCache() && createIfNotExists)
            resetLayout();

        return cachedLayout;
    }

    public String childText()
    {
        // Returns the attached template name from the document settings.
        return getDocumentSettings().attachedTemplate;
    }
    
    String resolveUri(String uri) throws IOException
    {
        // A null base URI is joined as an empty prefix. The joined path is then normalised.
        return FileUtil.normalize(FileUtil.join(baseUri != null ? baseUri : "", uri));
    }
    
    void setEmbeddedB(ArrayList value)
    {
    	embeddedB = value;
    }

    void setEmbeddedBytes(byte[] value)
    {
    	embeddedBytes = value;
    }

    @Override
    int visitCode(DrawingVisitor visitor) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // Exit half of the visitor pair: the visitor's leave hook receives the document.
        return visitor.leave(this);
    }
    
    public PagePointMapper getPageView(int pageNo) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // The page number is checked first, so an out-of-range page fails with
        // IllegalArgumentException before any mapper is made.
        validatePageRange(pageNo, 1);
        LineLayoutNode pageNode = getLayoutCache().getCursorAt(pageNo);
        return new PagePointMapper(pageNode);
    }

    public DocumentProperties getDocumentProperties()
    {
        return documentProperties;
    }

    void setImageList(ArrayList imageList)
    {
        this.imageList = imageList;
    }

    void setImageBytes(byte[] imageBytes)
    {
    	this.imageBytes = imageBytes;
    }

    public EmptyPart getListProperties()
    {
        return listProperties;
    }
    
    /**
     * The change goes to the document attributes first, then to each entry of the node group.
     * Every entry must be a Group.
     */
    @Override
    public void notifyChanged(int propertyId, Object value)
    {
    	getDocumentSettings().sectionDefaults.putProperty(propertyId, value);
    	// getNodeGroup creates the group list if it is absent, so this loop runs even before any
    	// other code has built it.
    	Iterator iterator = getNodeGroup().iterator();
    	while (iterator.hasNext())
    	{
    		((Group)iterator.next()).notifyChanged(propertyId, value);
    	}
    }

    public ParseState getWrHelper()
    {
        if (wrHelper == null)
            wrHelper = new ParseState(this);
        return wrHelper;
    }
    
    public int getRevisionCount()
    {
        return getDocumentSettings().borderSettings.getEditMode();
    }

    public GroupList getNodeGroup()
    {
    	// Created for this document on first use and set to null in a clone.
    	if (layoutEngine == null)
    		layoutEngine = new GroupList(this);
        return layoutEngine;
    }

    /**
     * Returns null when there is no child of type 2; updateFields relies on this. Type 2 is the
     * same type canContain accepts.
     */
    public Group getFirstSection()
    {
        return (Group)getChild(2, 0, false);
    }
    
    @Override
    public Object getAttribute(int attrId)
    {
    	// Reads from the section defaults, which notifyChanged writes to. getDefaultValue reads
    	// from SectionProperties instead.
    	return getDocumentSettings().sectionDefaults.getAttribute(attrId);
    }

    public Group getLastSection()
    {
        return (Group)getChild(2, -1, false);
    }
    
    @Override
    public int getNodeType()
    {
        // The document itself reports type 1, while its children must be of type 2.
        return 1;
    }
    
    @Override
    public Object getDefaultValue(int attrKeyId)
    {
        return SectionProperties.getSectionDefault(attrKeyId);
    }

    public RenderOptions getMarkupSettings()
    {
        return getDocumentSettings().renderOptions;
    }

    public CompatSettings getFontTable()
    {
        return getDocumentSettings().compatSettings;
    }

    public ProtectionSettings getBookmarkTable()
    {
        return getDocumentSettings().protection;
    }

    public boolean hasPageLayout()
    {
        // True once the page manager holds any entries. Calling this creates the manager if
        // needed.
        return getPageManager().size() != 0;
    }
    
    public boolean hasRawData()
    {
        return imageRecord != null;
    }

    /**
     * The digital signatures read with the document.
     */
    DocumentPartList getPageSetup()
    {
        return signatures;
    }

    /**
     * The custom XML parts of the document.
     */
    XmlPartCollection getXmlParts()
    {
        return xmlParts;
    }

    Frameset getFrameset()
    {
        return frameset;
    }

    void setFramesetOptions(Frameset value)
    {
        frameset = value;
    }

    /**
     * The VBA project signature, stored after an 8-byte header.
     */
    byte[] getVbaSignature()
    {
        return vbaSignature;
    }

    void setVbaBinaryData(byte[] value)
    {
        vbaSignature = value;
    }

    /**
     * The id of the macro storage record; the storage itself is the image record.
     */
    int getMacroFlags()
    {
        return macroFlags;
    }

    void setEditDataId(int value)
    {
        macroFlags = value;
    }

    byte[] getMacroStorageData()
    {
        return macroStorageData;
    }

    void setEditDataName(byte[] value)
    {
        macroStorageData = value;
    }

    /**
     * The cast to T is unchecked and erased at runtime, so the original Throwable is thrown
     * unchanged while callers declare no checked exceptions. The RuntimeException return type lets
     * callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
	
	private DocumentProperties documentProperties = new DocumentProperties();
	private FontSettings fontSettings = new FontSettings();
    private CompatOptions compatSettings = new CompatOptions();
    /**
     * Set from the load context at the start of each loadFormat call.
     */
    private FileState fileState;
    private PartList sectionState = new PartList();
    private EmptyPart listProperties = new EmptyPart();

    private int nodeIdCounter = 256000000;
    private int formatRevision;
    private String baseUri;
    private String fileName;
    private ByteArrayBuffer fileStream;
    private FieldCollection pageSetup;
    private DocumentTheme cloneState;
    private SheetSettings listTemplates;
    private ModeFlags styleSheet;
    /**
     * Set by loadFormat to the requested code or, when the context asks for detection, to the
     * detected one. getFormatCode exposes it.
     */
    private int formatCode;
    private byte[] rawData;
    private ArrayList embeddedA;
    private ArrayList embeddedB;
    private StorageDirectory imageRecord;
    private byte[] embeddedBytes;
    private byte[] imageBytes;
    private DocumentPartList signatures = new DocumentPartList();
    private XmlPartCollection xmlParts = new XmlPartCollection();
    private Frameset frameset;
    private byte[] vbaSignature;
    private int macroFlags;
    private byte[] macroStorageData;
    private ArrayList imageList;
    /**
     * Used to read save settings, apply text settings, build the layout and render pages. A clone
     * receives the result of cloneObject.
     */
    private DocumentSettings2 styleCollection = new DocumentSettings2();

    private boolean loaded;
    private boolean hasOpenParagraph;
    private GroupList layoutEngine;
    private ParseState wrHelper;
    private RevisionSettings revisionSettings = new RevisionSettings();
    /**
     * Built by resetLayout and cleared by clearLayoutCache. Null means the next access rebuilds
     * it.
     */
    private ShapeLayout cachedLayout;
    private HashMap attributeCache;
    private PageMargins mainLayoutCollection;
    private PageMargins secondaryLayoutCollection;
    private FloatManager pageManager;

    private FieldInfo resourceCache;
    /**
     * Holds the field result for each bookmark. putFieldText creates it on first use, and
     * clearNodeCache and cloneWithVisitor set it back to null.
     */
    private HashMap nodeCache;
	
	private static char[] SEPARATORS = new char[] { '/', '\\' };
	static long sequenceCounter = 0L;

}
