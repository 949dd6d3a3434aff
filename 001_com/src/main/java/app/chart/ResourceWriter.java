/*
 * Writes external resources for an export and hands back the URI that the markup should reference.
 * saveResource builds an EmbeddedResource and fires it at the color-space listener taken from the
 * options, which may supply its own stream or URI. Without a stream, the bytes go to a file in the
 * resource folder, which is created if missing. It also caches one font subset per resource name,
 * keeps an id counter, and lazily creates the image encoder from a subclass factory.
 */
package app.chart;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;

public abstract class ResourceWriter
{
    private XmlWriter xmlWriter;
    protected Logger store;
    protected CaseAwareTreeMap cache;
    private ImageConverter encoder;
    private EventListener colorSpace;
    private ExportOptions options;
    private int objectIndex;
    private int counter;

    protected ResourceWriter(XmlWriter writer, ExportOptions options, int objNumber)
    {
        cache = new CaseAwareTreeMap();
        this.xmlWriter = writer;
        this.options = options;
        objectIndex = objNumber;
        store = options.getLogger();
        colorSpace = options.getColorProfile();
    }

    abstract String getResourceName(FontFile font);

    
    /**
     * A URI with a scheme passes through unchanged. Otherwise a relative reference keeps only the
     * file name, and a non-relative one is joined under the font folder, for example folder fonts
     * and a.ttf give fonts/a.ttf.
     */
    private String resolveResourceUri(String fileName, boolean allowRelative)
    {
        String baseUri = fileName;
        if (!UriUtils.hasScheme(baseUri))
            baseUri = allowRelative ? FileUtil.getFileName(baseUri) : UriUtils.joinPath(getOptions().getFontFolder(), baseUri);
        return baseUri;
    }

    /*
     * Fails when no resource folder is set.
     */
    
    private void checkResourceFolder()
    {
        String resourceFolder = getOptions().getResourceFolder();
        if (!Strings.isNotEmpty(resourceFolder))
            throw new IllegalStateException("Resource file(s) cannot be written to disk. When saving the document to a " + "stream either ResourceFolder should be specified or ExportEmbeddedImages, ExportEmbeddedFonts, " + "ExportEmbeddedCss, and ExportEmbeddedSvg should be set or custom streams should be provided via " + "ResourceSavingCallback.");
    }

    String saveResource(String fileName, byte buffer[], boolean allowRelative) throws IOException
    {
        String baseUri = resolveResourceUri(fileName, allowRelative);
        EmbeddedResource resource = new EmbeddedResource(fileName, baseUri);
        // The listener may change the file name, provide a stream or set a URI before the bytes
        // are written.
        getColorSpace().onEvent(resource);
        Object stream;
        if (resource.hasStream())
        {
            stream = resource.getStream();
        } else
        {
            checkResourceFolder();
            if (!DirUtils.directoryExists(getOptions().getResourceFolder()))
                DirUtils.createDirectories(getOptions().getResourceFolder());
            String path = FileUtil.combine(getOptions().getResourceFolder(), resource.getFileName());
            stream = new FileOutputStream(path);
        }
        // A shared stream is written but left open for its owner; any other stream is closed even
        // when the write fails.
        if (resource.isShared())
        {
            ((OutputStream) (stream)).write(buffer, 0, buffer.length);
        } else
        {
            try
            {
                ((OutputStream) (stream)).write(buffer, 0, buffer.length);
            } finally
            {
                if (stream != null)
                    ((OutputStream) (stream)).close();
            }
        }
        // A URI set by the listener wins. Otherwise the URI is recomputed from the possibly
        // renamed file.
        return resource.isUriSet() ? resource.getFileUri() : resolveResourceUri(resource.getFileName(), allowRelative);
    }

    protected abstract String encodeResource(byte data[], CropMargins cropMargins) throws IOException;

    
    abstract void writeResources() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;

    
    void setCounter(int count)
    {
        counter = count;
    }

    void logMessage(int level, String message)
    {
        store.log(level, objectIndex, message);
    }

    protected abstract ImageConverter createEncoder();

    /**
     * Fonts that map to the same resource name share one subset, so glyph usage from all of them
     * lands in a single object.
     */
    FontSubset getOrCreateObject(FontFile family)
    {
        FontSubset renderer = null;
        String name = getResourceName(family);
        Object rens = cache.get(name);
        if (rens != null)
        {
            renderer = (FontSubset)rens;
        } else
        {
            rens = family.createPlainRenderer(false);
            cache.put(name, rens);
            renderer = (FontSubset)rens;
        }
        return renderer;
    }

    /**
     * Bytes pass through the converter first, then the subclass encodes the converted data.
     */
    String encodeBytes(byte encodedData[], CropMargins cropMargins) throws IOException
    {
        byte data[] = getEncoder().convertBytes(encodedData);
        return encodeResource(data, cropMargins);
    }

    /**
     * Pre-increments, so after setCounter(0) the first id is 1.
     */
    int nextId()
    {
        return ++counter;
    }

    
    XmlWriter getXmlWriter()
    {
        return xmlWriter;
    }

    
    /**
     * Created on first use, so createEncoder runs at most once per writer.
     */
    ImageConverter getEncoder()
    {
        if (encoder == null)
            encoder = createEncoder();
        return encoder;
    }

    
    public ExportOptions getOptions()
    {
        return options;
    }

    
    int getCounter()
    {
        return counter;
    }

    
    EventListener getColorSpace()
    {
        return colorSpace;
    }
}
