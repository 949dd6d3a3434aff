package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

/**
 * Shared state of the writers that emit one content stream: the stream writer, a counter for
 * unique ids and the fonts used so far. Subclasses say how an image form is registered.
 */
public abstract class AppearanceContext
{
    private final ContentStreamWriter contentWriter;
    private final HashMap<FontFile, FontEntry> fonts = new HashMap<FontFile, FontEntry>();
    private int lastId;

    protected AppearanceContext(ContentStreamWriter contentWriter)
    {
        this.contentWriter = contentWriter;
    }

    public ContentStreamWriter getContentWriter()
    {
        return this.contentWriter;
    }

    /**
     * Ids start at 1 and grow by one per call.
     */
    public int nextId()
    {
        return ++this.lastId;
    }

    /**
     * Registers the image bytes as a reusable form and returns the name to run it by.
     */
    public abstract String registerForm(byte[] data, String name, String type)
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;

    /**
     * The options of the output: image quality and the warning callback.
     */
    public abstract PdfOptions getSettings();

    /**
     * The same font always gets the same entry; a new font gets the next free resource number.
     */
    public FontEntry lookupFont(FontFile font)
    {
        FontEntry entry = this.fonts.get(font);
        if (entry == null)
        {
            entry = new FontEntry(font, Integer.toString(this.fonts.size() + 1));
            this.fonts.put(font, entry);
        }
        return entry;
    }
}
