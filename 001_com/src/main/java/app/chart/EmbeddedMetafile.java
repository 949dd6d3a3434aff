/*
 * Decodes a metafile nested inside an image object the first time it is used. It renders the
 * stored bytes with a fresh decoder and flag provider, reports unsupported records to the outer
 * context, and moves the drawing to the metafile's bounds origin.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class EmbeddedMetafile extends LazyImage
{
    private TextState context;
    private int mode;

    public EmbeddedMetafile(byte[] bytes, int mode, TextState context)
    {
        super(bytes);
        this.context = context;
        this.mode = mode;
    }

    @Override
    protected ChartElement decode() throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException
    {
        RenderOptions2 options = new RenderOptions2();
        options.setSecondaryType(1);
        options.setPrimaryType(1);

        FlagResourceProvider flags = new FlagResourceProvider();

        MetafileDecoder decoder = MetafileDecoder.createFromBytes(getData(), flags);

        DrawingGroup result = decoder.renderAt(decoder.getMetafile().getSize(), options);

        if (flags.getEnabled())
        {
            context.reportError("Embedded metafile contains not supported records.");
        }

        // Makes sure a transform exists before translating, so the offset by the bounds' x and y
        // still applies to a group created without one.
        if (result.getResources() == null)
        {
            result.setResources(new AffineMatrix());
        }

        result.getResources().translate(decoder.getMetafile().getBounds().getX(),
                decoder.getMetafile().getBounds().getY(), 1);

        return result;
    }
}
