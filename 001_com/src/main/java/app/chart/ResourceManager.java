/*
 * Keeps the resources one PdfDocument uses (fonts, patterns, graphics states and image XObjects)
 * in four name-keyed maps and writes them at the end. getFont and getOrCreateImage reuse earlier
 * entries through keyed caches, while createPattern and createExtGState add a new entry on each
 * call. Font programs sit in a separate cache keyed by file name, so font resources that differ
 * only in style or kind share one program. writeAll writes only entries already in the maps, so it
 * must run after every resource has been requested.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;

class ResourceManager
{
    /**
     * Families for which unembedded-fonts option 1 uses glyph coverage instead of a font program;
     * see isStandardFont.
     */
    private static String[] fallbackFonts;
    private static ResourcePrefix[] resourcePrefixes;
    private PdfDocument document;
    private SortedParallelMap fontResources = new CaseAwareTreeMap();
    private SortedParallelMap patternResources = new CaseAwareTreeMap();
    private SortedParallelMap gStateResources = new CaseAwareTreeMap();
    private SortedParallelMap xObjectResources = new CaseAwareTreeMap();
    private ResultCache imageCache = new ResultCache();
    private SortedParallelMap fontProgramCache = new CaseAwareTreeMap();
    private GlyphCache converter = new GlyphCache();

    ResourceManager(PdfDocument document)
    {
        this.document = document;
    }

    /**
     * Returns the font kind as the value (0 Type0, 1 TrueType, 2 standard; see createFont) and, as
     * the flag, whether a full font program is used. Every value-0 result carries flag true, which
     * createFont relies on when it casts to EmbeddedFont.
     */
    private FlaggedInt selectFontType(FontFile font, String baseName)
    {
        FlaggedInt fontType;

        if (font.isOpenType())
        {
            fontType = new FlaggedInt(0, true);
        }
        else if (font.isEmbedded())
        {
            // An embedded font becomes a standard core font only when core fonts are enabled and
            // the font qualifies; otherwise it is Type0 with a program.
            fontType = document.getOptions().isUseCoreFonts() && StandardFont.isStandard(font) ? new FlaggedInt(2, false) : new FlaggedInt(0, true);
        }
        else if (Strings.isNotEmpty(baseName) && WinAnsiEncoding.isEncodable(baseName))
        {
            // Reached only for a non-empty name that WinAnsi can encode; any other unembedded font
            // falls to Type0 below.
            if (document.getOptions().isUseCoreFonts() && StandardFont.isStandard(font))
            {
                fontType = new FlaggedInt(2, false);
            }
            else
            {
                // Option 0 and unknown values use the font program, option 2 never does, and
                // option 1 skips it only for the fallback families; for example, Arial under
                // option 1 gives (1, false).
                switch (document.getOptions().getUnembeddedFonts())
                {
                    case 0:
                        fontType = new FlaggedInt(1, true);
                        break;
                    case 1:
                        fontType = new FlaggedInt(1, !isStandardFont(font));
                        break;
                    case 2:
                        fontType = new FlaggedInt(1, false);
                        break;
                    default:
                        fontType = new FlaggedInt(1, true);
                }
            }
        }
        else
        {
            fontType = new FlaggedInt(0, true);
        }

        return fontType;
    }

    /**
     * The key joins the file name, bold, italic and kind with dashes, so the same file in a
     * different style or kind gets its own resource.
     */
    private static String fontKey(FontMetricsInfo font, FlaggedInt fontType)
    {
        return FontFile.joinWithDashes(font.getFont().getCachedFileName(), Formats.formatBoolean(font.isBold()), Formats.formatBoolean(font.isItalic()),
                Formats.intToString(fontType.getValue()));
    }

    /**
     * Writes every entry of one map through its write method; an empty map writes nothing.
     */
    private static void writeResources(SortedParallelMap resources, XrefTable xref) throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException
    {
        if (resources.size() != 0)
        {
            Iterator itr = resources.keyCollection().iterator();

            while (itr.hasNext())
            {
                ResourceObject resource = (ResourceObject)itr.next();
                resource.write(xref);
            }
        }
    }

    /**
     * Looks for an exact family match against fallbackFonts with StringUtils.equal and stops at
     * the first hit.
     */
    private static boolean isStandardFont(FontFile font)
    {
        boolean found = false;
        String[] fonts = fallbackFonts;
        int arrayLength = fonts.length;

        for (int i = 0; i < arrayLength; ++i)
        {
            String fontFamily = fonts[i];
            if (StringUtils.equal(font.getFamilyName(), fontFamily))
            {
                found = true;
                break;
            }
        }

        return found;
    }

    /**
     * Cached by file name, so each file gets one EmbeddedFont however many styles or kinds use it.
     */
    private FontMetrics getOrCreateFontProgram(FontFile font)
    {
        String baseName = font.getCachedFileName();
        EmbeddedFont fontProgram = (EmbeddedFont)this.fontProgramCache.get(baseName);
        if (fontProgram == null)
        {
            fontProgram = new EmbeddedFont(font, this.document);
            this.fontProgramCache.add(baseName, fontProgram);
        }

        return fontProgram;
    }

    /**
     * A true flag takes the shared EmbeddedFont and a false flag a GlyphCoverageCheck. The kind
     * then picks the font class, and an unknown kind throws.
     */
    private SimpleFont createFont(FontMetricsInfo font, FlaggedInt fontType)
    {
        FontMetrics metrics;
        if (fontType.isFlag())
            metrics = this.getOrCreateFontProgram(font.getFont());
        else
            metrics = new GlyphCoverageCheck(font.getFont());

        SimpleFont simpleFont;
        switch (fontType.getValue())
        {
            case 0:
                simpleFont = new Type0Font(this.document, font.isBold(), font.isItalic(), (EmbeddedFont)metrics);
                break;
            case 1:
                simpleFont = new TrueTypeFont(this.document, font.isBold(), font.isItalic(), metrics);
                break;
            case 2:
                simpleFont = new StandardFont(this.document, font.isBold(), font.isItalic(), metrics, StandardFont.getStandardName(font.getFont()));
                break;
            default:
                throw new IllegalStateException("Unexpected font type.");
        }

        return simpleFont;
    }

    /**
     * Indexed by resource type 1 to 4; for example, 1 gives Font.
     */
    static String getResourceTypeName(int resourceType)
    {
        return resourcePrefixes[resourceType].name;
    }

    /**
     * Each cached program writes its font data once, however many font resources share it.
     */
    private void writeFontPrograms(XrefTable xref) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException
    {
        Iterator itr = this.fontProgramCache.keyCollection().iterator();

        while (itr.hasNext())
        {
            EmbeddedFont fontProgram = (EmbeddedFont)itr.next();
            fontProgram.getFontProgram().write(xref);
        }
    }

    /**
     * Indexed like getResourceTypeName; for example, type 3 gives GS, the prefix for graphics
     * states.
     */
    static String getResourcePrefix(int resourceType)
    {
        return resourcePrefixes[resourceType].prefix;
    }

    /**
     * Types 1 to 4 select fonts, patterns, graphics states and XObjects, matching the prefix
     * table; any other value throws.
     */
    private SortedParallelMap getResourcesOfType(int fieldType)
    {
        SortedParallelMap resources;

        switch (fieldType)
        {
            case 1:
                resources = this.fontResources;
                break;
            case 2:
                resources = this.patternResources;
                break;
            case 3:
                resources = this.gStateResources;
                break;
            case 4:
                resources = this.xObjectResources;
                break;
            default:
                throw new IllegalStateException("Unknown resource type.");
        }

        return resources;
    }

    int countResources(int fieldType)
    {
        return this.getResourcesOfType(fieldType).size();
    }

    /**
     * Builds a pattern for the brush and registers it under its own name only when one was made.
     * Unsupported brushes return null and add nothing.
     */
    PatternResource createPattern(Brush brush, FloatRect childBounds) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException
    {
        PatternResource pattern = this.createPatternFor(brush, document, childBounds);
        if (pattern == null)
            pattern = null;
        else
            this.patternResources.put(pattern.getName(), pattern);

        return pattern;
    }

    PatternResource createPatternFor(Brush brush, PdfDocument context, FloatRect childBounds) throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException
    {
        PatternResource pattern;
        // Brush ids 1 and 3 wrap the brush directly. Ids 2 and 4 go through an ImageBrush
        // converted by the GlyphCache, and id 4 is first read from a gradient. Any other id gives
        // null.
        switch (brush.getId())
        {
            case 1:
                pattern = new RawImage(context, (FlagMasks)brush);
                break;
            case 2:
            {
                ImageBrush imageBrush = (ImageBrush)brush;
                pattern = new WrappedBrush(context, this.converter.apply(imageBrush), childBounds);
                break;
            }
            case 3:
                pattern = new ShadingPattern(context, (BoundedElement)brush);
                break;
            case 4:
            {
                ImageBrush imageBrush = PaintFactory.readImageBrush((GradientBrush)brush);
                pattern = new WrappedBrush(context, this.converter.apply(imageBrush), childBounds);
                break;
            }
            default:
                pattern = null;
                break;
        }

        return pattern;
    }

    /**
     * Cached on data, margins and filter together. Only a miss creates an ImageXObject and
     * registers it as an XObject, so repeated identical images share one object.
     */
    ImageXObject getOrCreateImage(byte[] data, CropMargins margins, ColorRange filter)
    {
        ImageXObject image = (ImageXObject)this.imageCache.lookup(data, margins, filter);
        if (image == null)
        {
            image = new ImageXObject(this.document, data, margins, filter);
            this.imageCache.store(data, margins, filter, image);
            this.xObjectResources.put(image.getName(), image);
        }

        return image;
    }

    /**
     * The kind is chosen before the lookup, so the key reflects the current document options and
     * font type.
     */
    SimpleFont getFont(FontMetricsInfo font, String baseName)
    {
        FlaggedInt fontType = this.selectFontType(font.getFont(), baseName);
        String key = fontKey(font, fontType);
        SimpleFont cachedFont = (SimpleFont)this.fontResources.get(key);
        if (cachedFont == null)
        {
            cachedFont = this.createFont(font, fontType);
            this.fontResources.put(key, cachedFont);
        }

        return cachedFont;
    }

    /**
     * Each call adds a new graphics state; nothing is shared or deduplicated.
     */
    ExtGStateResource createExtGState()
    {
        ExtGStateResource extGState = new ExtGStateResource(this.document);
        this.gStateResources.put(extGState.getName(), extGState);
        return extGState;
    }

    /**
     * Writes fonts, patterns, graphics states and XObjects in that order, then the shared font
     * programs.
     */
    void writeAll(XrefTable xref) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException
    {
        writeResources(this.fontResources, xref);
        writeResources(this.patternResources, xref);
        writeResources(this.gStateResources, xref);
        writeResources(this.xObjectResources, xref);
        this.writeFontPrograms(xref);
    }

    static
    {
        fallbackFonts = new String[]{"Arial", "Times New Roman"};
        // Indexed by resource type; slot 0 is unused
        resourcePrefixes = new ResourcePrefix[5];
        resourcePrefixes[1] = new ResourcePrefix("Font", "F");
        resourcePrefixes[2] = new ResourcePrefix("Pattern", "P");
        resourcePrefixes[3] = new ResourcePrefix("ExtGState", "GS");
        resourcePrefixes[4] = new ResourcePrefix("XObject", "X");
    }
}
