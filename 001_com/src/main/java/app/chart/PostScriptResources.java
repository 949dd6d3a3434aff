package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The resources of a PostScript document. An image form is defined in the page stream where it
 * is first drawn and reused after that; the fonts are written as Type 42 subsets ahead of the
 * pages.
 */
class PostScriptResources extends AppearanceContext
{
    private PdfOptions settings = new PdfOptions();
    private HashMap forms = new HashMap();
    private HashMap fontRefs = new HashMap();
    private ArrayList fonts = new ArrayList();

    PostScriptResources(ContentStreamWriter contentWriter, WriterOptions options)
    {
        super(contentWriter);
        settings.setJpegQuality(options.getQuality());
        settings.setLogAdapter(options.getLogger());
    }

    /** The same name, or without one the same bytes, gives the form defined the first time. */
    public String registerForm(byte[] data, String name, String type)
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        Object key = name != null ? name : ByteBuffer.wrap(data);
        String formName = (String)forms.get(key);
        if (formName == null)
        {
            formName = new ImageWriter(this).writeImage(ImageEncoder.fromGraphic(this, data, null, null));
            forms.put(key, formName);
        }
        return formName;
    }

    public PdfOptions getSettings()
    {
        return settings;
    }

    ContentStreamRef getFontRef(FontFile font)
    {
        ContentStreamRef ref = (ContentStreamRef)fontRefs.get(font);
        if (ref == null)
        {
            ref = new ContentStreamRef(font, lookupFont(font).getResourceName());
            fontRefs.put(font, ref);
            fonts.add(ref);
        }
        return ref;
    }

    /** Writes the fonts used so far. */
    void write(DataStream output) throws IOException
    {
        SubsetWriter subsets = new SubsetWriter();
        for (int i = 0; i < fonts.size(); i++)
            ((ContentStreamRef)fonts.get(i)).write(subsets, output);
    }
}
