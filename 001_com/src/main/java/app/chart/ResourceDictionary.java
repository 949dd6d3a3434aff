package app.chart;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

/**
 * The resource dictionary of one page, form or pattern: the fonts, patterns, graphics states and
 * images it uses, by name. The objects themselves are shared through the document's
 * ResourceManager.
 */
class ResourceDictionary
{
    private PdfDocument context;
    // indexed by resource type, as ResourceManager numbers them; slot 0 is unused
    private TreeMap[] groups = { null, new TreeMap(), new TreeMap(), new TreeMap(), new TreeMap() };

    ResourceDictionary(PdfDocument context)
    {
        this.context = context;
    }

    /**
     * Adds a font, pattern, graphics state or image, which the content uses by its name.
     */
    void add(ResourceObject resource)
    {
        this.groups[resource.getResourceType()].put(resource.getName(), resource);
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
        add(result);
        return result;
    }

    /**
     * A new graphics state object, added to this dictionary.
     */
    ExtGStateResource createPattern()
    {
        ExtGStateResource result = this.context.getXref().createExtGState();
        add(result);
        return result;
    }

    boolean hasResources()
    {
        for (int i = 1; i < this.groups.length; i++)
        {
            if (this.groups[i].size() > 0)
                return true;
        }
        return false;
    }

    void write(PdfWriter writer) throws IOException
    {
        writer.beginDictionary();
        for (int i = 1; i < this.groups.length; i++)
        {
            if (this.groups[i].size() > 0)
            {
                writer.writeRaw("/" + ResourceManager.getResourceTypeName(i));
                writer.beginDictionary();
                for (Object entry : this.groups[i].entrySet())
                {
                    Map.Entry resource = (Map.Entry)entry;
                    writer.writeNamedValue("/" + resource.getKey(), ((ResourceObject)resource.getValue()).getLayoutName());
                }
                writer.endDictionary();
            }
        }
        writer.endDictionary();
    }
}
