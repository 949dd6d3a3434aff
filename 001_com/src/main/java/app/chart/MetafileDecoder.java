package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/*
Abstract base class for metafile renderers.  Subclasses are responsible for converting metafile records into graphics elements.
 */
abstract class MetafileDecoder {
    protected FlagResourceProvider context;
    private Metafile metafile;

    // Constructs and initialises a new instance of the MetafileDecoder class.
    protected MetafileDecoder(Metafile metafile, FlagResourceProvider options) {
        this.context = options;
        this.metafile = metafile;
    }

    // Creates a MetafileDecoder corresponding to the specified metafile type.
    public static MetafileDecoder createFor(Metafile metafile, FlagResourceProvider options) {
        MetafileDecoder renderer;
        // Types 1 and 2 share one renderer; any other type throws IllegalStateException.
        switch (metafile.getType()) {
            case 1:
            case 2:
                renderer = new EmbeddedFontPainter(metafile, options);
                break;

            case 3:
                renderer = new TextBlockHandler(metafile, options);
                break;

            case 4:
                renderer = new DrawingDecoder(metafile, options);
                break;

            case 5:

                renderer = new DualMetafileRenderer(metafile, options);
                break;

            default:
                throw new IllegalStateException("Unknown metafile type.");
        }

        return renderer;
    }

    // Creates a MetafileDecoder corresponding to the type of given metafile byte data.
    public static MetafileDecoder createFromBytes(byte[] mfBytes, FlagResourceProvider optionResolver) throws IOException, IllegalAccessException,
        InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        var metafile = new Metafile(mfBytes);
        return MetafileDecoder.createFor(metafile, optionResolver);
    }

    private void addOffsetNode(DrawingGroup parent, FloatSize size) {
        // Creates the resources matrix when missing, then concatenates the mapping of the metafile
        // bounds onto a rectangle of the given size at the origin.
        if (parent.getResources() == null) {
            parent.setResources(new AffineMatrix());
        }

        var matrix = AffineMatrix.fromRectangles(this.metafile.getBounds(), new FloatRect(new Point2(), size));
        parent.getResources().concatenate(matrix, 1);
    }

    private DrawingGroup createVectorRecord() {
        var elementCreator = new GdiPlusProcessor(this.metafile, this.context);
        return elementCreator.process(false);
    }

    private void warnFallback() {
        this.context.getLogger().log(1, 3, "Metafile cannot be correctly rendered as vector graphics. Fallback to bitmap rendering will be performed.");
    }

    // Renders the metafile into a vector graphic record at the specified size and rendering options.
    public DrawingGroup renderAt(FloatSize size, RenderOptions2 renderOptions) throws IOException, IllegalAccessException, InstantiationException,
        NoSuchMethodException, InvocationTargetException
    {
        var element = this.renderTo(renderOptions);

        // A null result is returned without any offset.
        if (element == null) {
            return null;
        }

        this.addOffsetNode(element, size);
        return element;
    }

    // Renders as vector graphics, or falls back to bitmap rendering when the options call for it.
    public DrawingGroup renderTo(RenderOptions2 renderOptions) throws IOException, IllegalAccessException, InstantiationException,
        NoSuchMethodException, InvocationTargetException
    {
        // For secondary type 0 or 1 the vector result is kept when the options are disabled or the
        // type is 1. For type 0 with options enabled, a warning is logged and the GDI+ record
        // replaces the vector result. Any other type uses only the GDI+ record.
        DrawingGroup result = null;
        boolean renderWithGdiPlus = true;

        if (renderOptions.isSecondaryBasic()) {
            result = this.renderVector(renderOptions);
            if (!this.context.getEnabled()) {
                renderWithGdiPlus = false;

            } else if (!renderOptions.isSecondaryZero()) {
                renderWithGdiPlus = false;
            } else {
                this.warnFallback();
            }
        }

        if (renderWithGdiPlus) {
            result = this.createVectorRecord();
        }
        return result;
    }

    // Returns the Metafile that this MetafileDecoder is currently rendering.
    public Metafile getMetafile() {
        return this.metafile;
    }

    // When overridden in a derived class, renders the Metafile as vector graphics, returning a vector graphics record.
    protected abstract DrawingGroup renderVector(RenderOptions2 renderOptions);
}
