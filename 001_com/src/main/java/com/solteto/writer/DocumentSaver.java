/*
 * Saves a document into an OPC package and returns its content type. map picks the package kind
 * from the page type (NumberingDocument for 20 to 23, StrictDocument for 24 to 27) and runs the
 * main document writer. It then adds property parts and preserved parts, updates the package, and
 * writes it to the output, encrypted when the options carry an output path. Helper writers call
 * back into this object for createPart, the relationship-id cache, per-tag counters and the shared
 * context, so they depend on map having set saveFormat and partStore first.
 */
package com.solteto.writer;

import app.chart.ByteArrayBuffer;
import app.chart.OpcPart;
import app.chart.Hashing;
import app.chart.ObjectMap;
import app.chart.StringIntHashMap;
import app.chart.StringUtils;
import app.chart.Casts;
import app.chart.OpcPackage;
import app.chart.NumberingDocument;
import app.chart.StrictDocument;
import app.chart.Strings;
import app.chart.PartStoreHelper;
import app.chart.TransitionalPartHelper;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

class DocumentSaver implements Mapper
{
    /**
     * Set at the start of map; getDocument, getSettings, getContext and getVersion all read it.
     */
    private SaveContext saveFormat;
    private TempFileCollector tempFiles;
    private RelationshipUris relationshipUris;
    private Namespaces namespaces;
    /**
     * map replaces this with the package kind chosen by the page type.
     */
    private OpcPackage partStore = new NumberingDocument();
    /**
     * Relationship ids keyed by the wrapped byte ids passed to readCache and writeCache.
     */
    private ObjectMap cache = new ObjectMap();
    /**
     * Per-tag counts handed out by nextCount.
     */
    private StringIntHashMap counters = new StringIntHashMap();

    /**
     * Runs before any part is created, so a macro document saved as type 20, 22 or 24 fails before
     * the output is touched. Types 21, 23, 25 and 27 pass; any unlisted type fails with the
     * generic message.
     */
    private void checkMacroFormat()
    {
        if (saveFormat.context.hasRawData())
        {
            switch (saveFormat.getPageType())
            {
                case 20:
                case 24:
                case 22:
                    throw new IllegalStateException("This document contains "

                        + "macros (VBA project) and you are attempting to "

                        + "save it in a Macro-Free format. Such document "

                        + "will be invalid if created. You need to "

                        + "either save it in a Macro-Enabled format "

                        + "(.DOCM or .DOTM) or remove macros before saving "

                        + "using the Document.RemoveMacros method.");

                case 21:
                case 25:
                case 23:
                case 27:
                    // ok
                    break;

                default:
                    throw new IllegalStateException(
                        "Unexpected save format.");
            }
        }
    }

    /**
     * Types pair up on one content type: 20 and 24 a document, 21 and 25 a macro-enabled document,
     * 22 and 26 a template, 23 and 27 a macro-enabled template. The two members of a pair differ
     * only in the package kind map creates.
     */
    private String contentType()
    {
        String type;

        switch (saveFormat.getPageType())
        {
            case 20:
            case 24:
                type = "application/vnd.openxmlformats-officedocument."

                    + "wordprocessingml.document";
                break;

            case 21:
            case 25:
                type = "application/vnd.ms-word.document."

                    + "macroEnabled.12";
                break;

            case 22:
            case 26:
                type = "application/vnd.openxmlformats-officedocument."

                    + "wordprocessingml.template";
                break;

            case 23:
            case 27:
                type = "application/vnd.ms-word.template."

                    + "macroEnabled.12";
                break;

            default:
                throw new IllegalStateException(
                    "Unexpected save format.");
        }

        return type;
    }

    private void runSaveSteps()
        throws IOException, IllegalAccessException, InstantiationException,
        InterruptedException, NoSuchMethodException, InvocationTargetException,
        URISyntaxException, InvalidKeyException, NoSuchAlgorithmException,
        BadPaddingException, IllegalBlockSizeException
        , NoSuchPaddingException
    {
        // prepare runs before the main document writer, which works through this saver and the
        // temp file collector.
        saveFormat.prepare();

        (new MainDocumentWriter(this, tempFiles)).writeDocument();
    }

    /**
     * Writes core.xml from the document properties, passing the revision number as its decimal
     * text, so 7 becomes "7".
     */
    private void writeCoreProps()
        throws IOException
    {
        DocumentStyleWriter writer;
        writer = createPart("/docProps/core.xml",
            "application/vnd.openxmlformats-package.core-properties+xml",
            getDocProps().getCoreProperties());

        DocumentProperties docProps = getDocument().getDocumentProperties();

        CorePropertiesWriter.write(writer
            , docProps.getTitle(), docProps.getSubject(), docProps.getAuthor()
            , docProps.getKeywords(), docProps.getComments()
            , docProps.getLastSavedBy(), Integer.toString(docProps.getRevisionNumber())
            , docProps.getCreatedTime(), docProps.getLastSavedTime()
            , docProps.getLastPrinted(), docProps.getCategory(), docProps.getContentStatus());
    }

    /**
     * Adds the document's PreservedPart entries. A name already in the package gets "1" inserted
     * before its last dot, so /word/x.xml becomes /word/x1.xml. Loaded parts only get a
     * relationship; the others are created from their stored bytes.
     */
    private void writeRelationships()
    {
        Iterator<PreservedPart> it;
        PreservedPart preservedPart;

        it = getDocument().getCompatSettings().iterator();
        while (it.hasNext())
        {
            preservedPart = it.next();
            int i;

            if (partStore.getParts().contains(preservedPart.getName()))
            {
                i = preservedPart.getName().lastIndexOf(".");
                preservedPart.setName(StringUtils.insertAt(
                    preservedPart.getName(), i, "1"));
            }

            if (preservedPart.isLoaded())
            {
                partStore.getRelationships().add(preservedPart.getRelationshipType(),
                    preservedPart.getName(), true);
            }
            else
            {
                partStore.createPart(null, preservedPart.getName(), preservedPart.getContentType(),
                    preservedPart.getRelationshipType()).setData(new
                    ByteArrayBuffer(preservedPart.getData()));
            }
        }
    }

    private boolean isMacroEnabled()
    {
        return getSettings().isMacroEnabled();
    }

    private DocumentSaveOptions getSettings()
    {
        return (DocumentSaveOptions)saveFormat.pageInfo;
    }

    /**
     * Counts start at 1: the first call for a tag returns 1 and the next returns 2. A missing
     * entry is treated as 0.
     */
    int nextCount(String tag)
    {
        int c;

        c = counters.get(tag);

        if (StringIntHashMap.isNoEntryValue(c))
        {
            c = 0;
        }
        c = c + 1;

        counters.put(tag, c);

        return c;
    }

    @Override
    public ContentType map(SaveContext exporter)
        throws IOException, IllegalAccessException, InstantiationException,
        InterruptedException, NoSuchMethodException, InvocationTargetException,
        URISyntaxException, InvalidKeyException, NoSuchAlgorithmException,
        BadPaddingException, IllegalBlockSizeException
        , NoSuchPaddingException
    {
        // Steps run in this order: the macro check, the package choice, the main document, app,
        // core and custom properties, preserved parts, the package updates, and finally the save.
        this.saveFormat = exporter;
        checkMacroFormat();

        switch (saveFormat.getPageType())
        {
            case 20:
            case 21:
            case 22:
            case 23:
                partStore = new NumberingDocument();
                break;

            case 24:
            case 25:
            case 26:
            case 27:
                partStore = new StrictDocument();
                break;

            default:
                throw new IllegalStateException(
                    StringUtils.format("Unexpected SaveFormat value "
                    + "{0}."
                    , new Object[]{Integer.valueOf(saveFormat.getPageType())}));
        }

        tempFiles = new TempFileCollector(saveFormat);
        runSaveSteps();

        AppPropertiesWriter.writeAppProperties(this);
        writeCoreProps();
        CustomPropertiesWriter.writeCustomProperties(this);
        writeRelationships();

        {
        // Runs after every part above has been created, so the update works on the full part set.
        PartStoreHelper.update
            (partStore, isMacroEnabled());
        }

        // Only types 20 to 23 received a NumberingDocument above, so the cast matches.
        switch (saveFormat.getPageType())
        {
            case 20:
            case 21:
            case 22:
            case 23:
                TransitionalPartHelper.update((NumberingDocument)partStore,
                    isMacroEnabled());
                break;

            default:
                break;
        }

        DocumentSaveOptions settings
            = (DocumentSaveOptions)Casts.cast(saveFormat.pageInfo,
                DocumentSaveOptions.class);

        // With a password (kept as the output path), the package is saved to a buffer and written
        // encrypted into the output. Otherwise it is written directly.
        if (settings != null
            && Strings.isNotEmpty(settings.getOutputPath()))
        {
            // The whole package goes to a memory buffer first, and the buffer is rewound to 0 so
            // encryption reads it from the start.
            ByteArrayBuffer buffer = new ByteArrayBuffer();
            partStore.save(buffer);

            buffer.setPosition(0L);
            DataSpaceHandler.encrypt(buffer, settings.getOutputPath())
                .save(saveFormat.output);
        }
        else
        {
            partStore.save(saveFormat.output);
        }

        tempFiles.closeAll();

        // contentType throws for unknown types, but map's first switch has already rejected those.
        return new ContentType(contentType());
    }

    /**
     * Created on first use and reused afterwards.
     */
    RelationshipUris getDocProps()
    {
        if (relationshipUris == null)
        {
            relationshipUris = new RelationshipUris(false);
        }

        return relationshipUris;
    }

    /**
     * Creates a part at the package root (null parent) in the current store. The part is wrapped
     * in a writer carrying the macro flag and the document's mode flags combined with the save
     * options.
     */
    DocumentStyleWriter createPart(
        String fileName, String contentType,
        String relationshipType)
        throws IOException
    {
        DocumentStyleWriter writer;

        OpcPart part = partStore.createPart(null, fileName
            , contentType, relationshipType);

        writer = new DocumentStyleWriter(part,
                isMacroEnabled()
            , ModeFlags.combineLevels(getDocument().getModeFlags(), getSettings()));

        return writer;
    }

    /**
     * Looks up the relationship id stored by writeCache for the same wrapped id.
     */
    String readCache(byte[] id)
    {
        return (String)cache.get(Hashing.wrapBytes(id));
    }

    void writeCache(byte[] id, String relationshipId)
    {
        cache.add(Hashing.wrapBytes(id), relationshipId);
    }

    /**
     * Created on first use, like getDocProps.
     */
    Namespaces getCounters()
    {
        if (namespaces == null)
        {
            namespaces = new Namespaces(false);
        }

        return namespaces;
    }

    OpcPackage getPartStore()
    {
        return partStore;
    }

    com.solteto.writer.Document2 getDocument()
    {
        return saveFormat.context;
    }

    SaveContext getContext()
    {
        return saveFormat;
    }

    /** The warning callback of the save options. */
    ElementHandler getVersion()
    {
        return saveFormat.pageInfo.getOutline();
    }
}
