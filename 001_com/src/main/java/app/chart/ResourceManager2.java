package app.chart;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

/**
 * The resource dictionary of one page, form or pattern: the fonts, graphics states and images it
 * uses, by name.
 * The objects themselves are shared through the document's ResourceManager.
 */
class ResourceManager2
{
    private PdfDocument context;
    private TreeMap<String, ResourceObject> fonts = new TreeMap<String, ResourceObject>();
    private TreeMap<String, ResourceObject> gStates = new TreeMap<String, ResourceObject>();
    private TreeMap<String, ResourceObject> xObjects = new TreeMap<String, ResourceObject>();

    ResourceManager2(PdfDocument context)
    {
        this.context = context;
    }

    SimpleFont createColorSpace(FontMetricsInfo font)
    {
        return createColorSpace(font, null);
    }

    /**
     * The document font for font, chosen so that it can encode text, added to this dictionary.
     */
    SimpleFont createColorSpace(FontMetricsInfo font, String text)
    {
        SimpleFont result = this.context.getXref().getFont(font, text);
        this.fonts.put(result.getName(), result);
        return result;
    }

    /**
     * A new graphics state object, added to this dictionary.
     */
    ExtGStateResource createPattern()
    {
        ExtGStateResource result = this.context.getXref().createExtGState();
        this.gStates.put(result.getName(), result);
        return result;
    }

    /**
     * Adds an image, which the content draws by its name.
     */
    void addXObject(ResourceObject image)
    {
        this.xObjects.put(image.getName(), image);
    }

    boolean hasResources()
    {
        return this.fonts.size() > 0 || this.gStates.size() > 0 || this.xObjects.size() > 0;
    }

    private static void writeGroup(PdfWriter writer, String key, TreeMap<String, ResourceObject> group)
        throws IOException
    {
        if (group.size() > 0)
        {
            writer.writeRaw(key);
            writer.beginDictionary();
            for (Map.Entry<String, ResourceObject> entry : group.entrySet())
            {
                writer.writeNamedValue("/" + entry.getKey(), entry.getValue().getLayoutName());
            }
            writer.endDictionary();
        }
    }

    void write(PdfWriter writer) throws IOException
    {
        writer.beginDictionary();
        writeGroup(writer, "/Font", this.fonts);
        writeGroup(writer, "/ExtGState", this.gStates);
        writeGroup(writer, "/XObject", this.xObjects);
        writer.endDictionary();
    }
}
