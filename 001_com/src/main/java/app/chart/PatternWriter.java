/*
 * Emits PostScript fill setup for a brush into the appearance context's content writer. writeOp
 * dispatches on the brush id to a solid setrgbcolor, an image-backed tiling pattern (PatternType
 * 1), or an axial shading pattern (PatternType 2, ShadingType 2). Each pattern gets a name from
 * context.nextId and its dictionary is built. makepattern then runs with the brush matrix or a
 * fresh AffineMatrix, the result is bound to that name and selected with setcolor. Gradient and
 * hatch brushes become image bytes before taking the tiling path.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/*package*/ class PatternWriter
{
    private AppearanceContext context;
    
    PatternWriter(AppearanceContext aContext)
    {
        context = aContext;
    }
    
    private ContentStreamWriter getWriter()
    {
        return context.getContentWriter();
    }
    
    private void writeTilingPattern(ImageBrush aBrush) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        byte[] bytes = aBrush.getData();
        FloatRect imgRect = aBrush.getBounds();
        AffineMatrix imgMatrix = aBrush.getTransform();
        
        writeImagePattern(bytes, imgRect, imgMatrix);        
    }
    
    private void writeRgbColor(SolidColorBrush aBrush) throws IOException
    {
        getWriter().writeWord(ContentStreamWriter.formatRgb(aBrush.getColor()));
        getWriter().writeLine("setrgbcolor");
    }
    
    private void writeColorRef(GradientBrush aBrush) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        ImageBrush imgBrush = PaintFactory.readImageBrush(aBrush);
        writeTilingPattern(imgBrush);
    }
    
    private void writeShadingPattern(BoundedElement aBrush) throws IOException
    {
        // One id names both the data stream and the pattern, so they pair up; id 7 gives Gradient7
        // and Pattern7.
        int n = context.nextId();
        String varGradient = StringUtils.format("Gradient{0}", new Object[] { n });
        String varPattern = StringUtils.format("Pattern{0}", new Object[] { n });
        
        SampledFunction data = SampledFunction.fromBrush(aBrush);
        byte ps[] = serializeFunction(data);

        // The sample stream is written first under the gradient name, so that /DataSource below
        // can refer to it.
        getWriter().writeEncodedStream(ps, null, varGradient);
        
        // make shading pattern dictionary
        getWriter().beginDictionary();
        getWriter().writeNamedInt("/PatternType", 2);
        getWriter().writeNewLine();
        getWriter().writeWord("/Shading");
        getWriter().beginDictionary();
        getWriter().writeNamedInt("/ShadingType", 2);
        // Only the first two endpoints are read, as the axis x0 y0 x1 y1; /Extend true true
        // continues the shading past both ends.
        Point2[] coords = GlyphNames.getEndpoints(aBrush);
        getWriter().writeNamedReals("/Coords", new float[] { coords[0].getX(), coords[0].getY(), coords[1].getX(), coords[1].getY() });
        getWriter().writeNamedBooleans("/Extend", new boolean[] { true, true });
        getWriter().writeNamedBoolean("/AntiAlias", false);
        getWriter().writeNamedValue("/ColorSpace", "/DeviceRGB");
        getWriter().writeLine("/Function");
        getWriter().beginDictionary();
        // FunctionType 0 is a sampled function; /Size has one entry, one sample count for its
        // single input.
        getWriter().writeNamedInt("/FunctionType", 0);
        getWriter().writeNamedReals("/Domain", data.getDomain());
        getWriter().writeNamedReals("/Range", data.getRange());
        getWriter().writeNamedInts("/Size", new int[] { data.getSampleCount() });
        getWriter().writeNamedInt("/BitsPerSample", data.getBitsPerSample());
        getWriter().writeNamedValue("/DataSource", varGradient);
        // These three ends close the function, shading and pattern dictionaries in turn, mirroring
        // the three begins above.
        getWriter().endDictionary();
        getWriter().endDictionary();
        getWriter().endDictionary();
        
        // makepattern consumes the dictionary and the matrix and leaves a pattern, which exch def
        // stores under the generated name.
        getWriter().writeRaw("["); 
        getWriter().writeMatrix(aBrush.getTransform() == null ? new AffineMatrix() : aBrush.getTransform());
        getWriter().writeWord("]");
        getWriter().writeLine("makepattern");
        getWriter().writeFormattedLine("/{0} exch def", varPattern);
        getWriter().writeLine("/Pattern setcolorspace");
        getWriter().writeFormattedLine("{0} setcolor", varPattern);
    }
    
    private void writeFormPattern(FlagMasks aBrush) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException 
    {
        byte[] bytes = HatchPatternCache.getPatternBytes(aBrush);
        // An empty rect makes writeImagePattern fall back to the image's own size for the BBox.
        FloatRect imgRect = FloatRect.EMPTY; 
        
        writeImagePattern(bytes, imgRect, null);
    }

    private void writeImagePattern(byte[] bytes, FloatRect imgRect, AffineMatrix imgMatrix) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        String varPattern = StringUtils.format("Pattern{0}", new Object[] { context.nextId() });
        String imgName = context.registerForm(bytes, null, null);
        
        ResizeSpec imgSize = ImageProbe.readImageSize(bytes);
        
        getWriter().beginDictionary();
        getWriter().writeNamedInt("/PatternType", 1);
        getWriter().writeNamedInt("/PaintType", 1);
        getWriter().writeNamedInt("/TilingType", 1);
        
        // An empty rect with a 64 by 32 image gives BBox 0 0 64 32; XStep and YStep come from the
        // image size even when a rect is given.
        FloatRect bbox = imgRect.isEmpty() ? new FloatRect(0, 0, imgSize.getWidth(), imgSize.getHeight()): imgRect;
        getWriter().writeNamedRect("/BBox", bbox);
        getWriter().writeNamedInt("/XStep", imgSize.getWidth());
        getWriter().writeNamedInt("/YStep", imgSize.getHeight());
        
        getWriter().writeNamedValue("/PaintProc", "{ " + imgName + " execform } bind");
        getWriter().endDictionary();
        getWriter().writeRaw("[");
        getWriter().writeMatrix(imgMatrix == null ? new AffineMatrix() : imgMatrix);
        getWriter().writeWord("]");
        getWriter().writeLine("makepattern");        
        getWriter().writeLine(StringUtils.format("/{0} exch def", new Object[] { varPattern }));
        getWriter().writeLine("/Pattern setcolorspace");
        getWriter().writeLine(StringUtils.format("{0} setcolor", new Object[] { varPattern }));
    }

    /**
     * Samples are written through a ContentStreamWriter into an in-memory buffer, which finally
     * closes whether or not writing fails.
     */
    private static byte[] serializeFunction(SampledFunction data) throws IOException
    {
        ByteArrayBuffer bytes = new ByteArrayBuffer();
        
        try
        {
            ContentStreamWriter cw = new ContentStreamWriter(bytes);
            data.writeSamples(cw);
            return bytes.toByteArray();            
        }
        finally 
        {
            if (bytes != null)
            {
                bytes.close();
            }
        }
    }    
    
    /*package*/ void writeOp(Brush aBrush) 
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        // Ids outside 0 to 4 match no case and write nothing; each case casts, so an id that
        // disagrees with the brush's class throws ClassCastException.
        switch (aBrush.getId())
        {
            case 0:
                writeRgbColor((SolidColorBrush)aBrush);
                break;            
                
            case 1:
                writeFormPattern((FlagMasks)aBrush);
                break;            
                
            case 2:
                writeTilingPattern((ImageBrush)aBrush);
                break;            
                
            case 3:
                writeShadingPattern((BoundedElement)aBrush);
                break;            
                
            case 4:
                writeColorRef((GradientBrush)aBrush);
                break;
        }        
    }
}
