/*
 * Holds the metrics, names, style flags and table settings of one loaded font, which the loading
 * code fills through setters and loadNames. The text helpers map code points through the glyph
 * mapper and turn summed design-unit advances into pixel sizes scaled by unitsPerEm. The naming
 * helpers derive a source name and a dash-joined cache name. The source name comes either from a
 * NamedFontSource or from hashes of the family and PostScript names. The renderer factories pick a
 * FontSubset implementation from the openType flag and the caller's compressed and subset choices.
 * Measuring divides by unitsPerEm, so that value must be set first.
 */
package app.chart;

public class FontFile {
    private String fullName;
    private String familyName;
    private String subfamilyName;
    private String postScriptName;
    private int styleFlags;
    private int xMin, yMin, xMax, yMax;
    private int unitsPerEm;
    private int width, weight;
    private int ascender, descender, leading;
    private int lsb, rsb;
    private int xAdvance, yAdvance;
    private int xHeight;
    private int tableOffset;
    private int tableLength;
    private int glyphCount;
    private Encoding encoding;
    private CmapTable tableDirectory;
    private GlyphMapper charMap;
    private float size, scale;
    private boolean openType, hasKerning, fixedPitch;
    /**
     * visible starts true, and every other flag starts false until the loader sets it.
     */
    private boolean loaded, visible = true;
    private boolean subset, embedded;
    private FontProgram styleSource;
    private String cachedFileName;
    /**
     * Returns the advance in design units, read from the glyph mapper entry for the given id.
     */
    private int advanceOf(int glyphId) {
        CmapEntry glineMetrics = charMap.getGlyph(glyphId);
        return glineMetrics.getAdvance();
    }
    /**
     * Rewrites text one code point at a time. Where findGlyph returns an entry, its mapped code
     * replaces the point; otherwise the point is kept. The result is rebuilt from the string each
     * point converts to.
     */
    public String mapText(String text) {
        StringBuilder sb = new StringBuilder();
        for (int codePoint : new CodePointIterator(text)) {
            CmapEntry mapping = getCharMap().findGlyph(codePoint);
            if (mapping != null) 
                codePoint = mapping.getMappedCode();
            StringBuilderUtil.appendNonNull(sb, SurrogatePairUtils.fromCodePoint(codePoint));
        }
        return sb.toString();
    }
    /**
     * Sums the advance of each code point, using the point itself as the glyph id, then scales the
     * total once so that rounding happens only at the end.
     */
    public float measureText(String text, float letterSpacing) {
        int total = 0;
        for (int code : new CodePointIterator(text))
           total += advanceOf(code);
        return toPixels(total, letterSpacing);
    }
    /**
     * Scales the advance stored for the given id, not the argument itself.
     */
    public float advanceToPixels(int advance, float letterSpacing) {
        return toPixels(advanceOf(advance), letterSpacing);
    }
    /**
     * Computes points * letterSpacing / unitsPerEm in float. With unitsPerEm 1000 and
     * letterSpacing 12, 500 units give 500 / (1000 / 12.0) = 6.0. For a positive unitsPerEm, a
     * letterSpacing of 0 makes the divisor infinite and the result 0.
     */
    public float toPixels(float points, float letterSpacing) {
        float points2 = points / (unitsPerEm / letterSpacing);
        return points2;
    }
    /**
     * Halves the em and scales it by points / unitsPerEm, which comes to points / 2. With
     * unitsPerEm 2048 and points 12, 1024 / (2048 / 12.0) = 6.0.
     */
    public float toPixelsCentered(float points) {
        float hpoints = unitsPerEm / 2.0F;
        hpoints = hpoints / (unitsPerEm / points);
        return hpoints;
    }
    /**
     * Adds the two stored metrics as given and leaves out leading.
     */
    public int getLineHeight() {
        return ascender + descender;
    }
    public String getFamilyName() {
        return this.familyName;
    }
    public String getPostScriptName() {
        return this.postScriptName;
    }
    public String getFullName() {
        return this.fullName;
    }
    public void setLoaded(boolean p) {
        this.loaded = p;
    }
    public boolean isLoaded() {
        return this.loaded;
    }
    public int getStyleFlags() {
        return this.styleFlags;
    }
    void setSubset(boolean p) {
        this.subset = p;
    }
    boolean isSubset() {
        return this.subset;
    }
    void setEmbedded(boolean p) {
        this.embedded = p;
    }
    boolean isEmbedded() {
        return this.embedded;
    }
    public void setTableOffset(int offset) {
        this.tableOffset = offset;
    }
    public void setTableLength(int count) {
        this.tableLength = count;
    }
    public void setLsb(int lsb) {
        this.lsb = lsb;
    }
    public void setRsb(int rsb) {
        this.rsb = rsb;
    }
    public void setXAdvance(int xAdvance) {
        this.xAdvance = xAdvance;
    }
    public void setYAdvance(int yAdvance) {
        this.yAdvance = yAdvance;
    }
    public void setScale(float scale) {
        this.scale = scale;
    }
    public float getScale() {
        return this.scale;
    }
    public void setGlyphCount(int glyphCount) {
        this.glyphCount = glyphCount;
    }
    public int getGlyphCount() {
        return this.glyphCount;
    }
    public void setWidth(int width) {
        this.width = width;
    }
    public int getWidth() {
        return this.width;
    }
    public void setWeight(int weight) {
        this.weight = weight;
    }
    public int getWeight() {
        return this.weight;
    }
    public int getUnitsPerEm() {
        return this.unitsPerEm;
    }
    public void setUnitsPerEm(int unitsPerEm) {
        this.unitsPerEm = unitsPerEm;
    }
    public void setXMin(int min) {
        xMin = min;
    }
    public int getXMin() {
        return xMin;
    }
    public void setYMin(int min) {
        yMin = min;
    }
    public int getYMin() {
        return yMin;
    }
    public void setXMax(int max) {
        xMax = max;
    }
    public int getXMax() {
        return xMax;
    }
    public void setYMax(int max) {
        yMax = max;
    }
    public int getYMax() {
        return yMax;
    }
    public void setAscender(int ascender) {
        this.ascender = ascender;
    }
    public void setDescender(int descender) {
        this.descender = descender;
    }
    public void setLeading(int leading) {
        this.leading = leading;
    }
    public int getAscender() {
        return ascender;
    }
    public int getDescender() {
        return descender;
    }
    public int getLeading() {
        return leading;
    }
    public float getSize() {
        return size;
    }
    public void setSize(float size) {
        this.size = size;
    }
    void setHasKerning(boolean hasKerning) {
        this.hasKerning = hasKerning;
    }
    boolean hasKerning() {
        return this.hasKerning;
    }
    boolean isOpenType() {
        return this.openType;
    }
    void setOpenType(boolean p) {
        this.openType = p;
    }
    /** Whether the "post" table marks the font monospaced. */
    public boolean isFixedPitch() {
        return this.fixedPitch;
    }
    void setFixedPitch(boolean p) {
        this.fixedPitch = p;
    }
    /**
     * OpenType here means PostScript (CFF) outlines, which get a CFF subset.
     */
    public boolean isCff() {
        return isOpenType();
    }
    public boolean isPostScriptOutlines() {
        return isOpenType();
    }
    public String getName() {
        return getFullName();
    }
    public String getFamily() {
        return getFamilyName();
    }
    /**
     * The file the font was loaded from, as its source names it.
     */
    public String getPath() {
        return getSourceName();
    }
    public int getFlags() {
        return getStyleFlags();
    }
    public void setStyleFlags(int n) {
        styleFlags = n;
    }
    /**
     * Style bit 1 marks bold, and isItalic tests bit 2.
     */
    public boolean isBold() {
        return (styleFlags & 1) != 0;
    }
    public boolean isItalic() {
        return (styleFlags & 2) != 0;
    }
    public void setStyleSource(FontProgram source) {
        this.styleSource = source;
    }
    public FontProgram getStyleSource() {
        return styleSource;
    }
    public void setXHeight(int height) {
        this.xHeight = height;
    }
    public int getXHeight() {
        return this.xHeight;
    }
    void setTableDirectory(CmapTable table) {
        tableDirectory = table;
    }
    public GlyphMapper getCharMap() {
        return charMap;
    }
    public void setCharMap(GlyphMapper map) {
        charMap = map;
    }
    /**
     * Name ids 1, 2 and 4 go through requireName and id 6 through findName. getName returns the
     * id-6 full name.
     */
    public void loadNames(NameTable nt) {
        familyName = nt.requireName(1);
        subfamilyName = nt.requireName(2);
        postScriptName = nt.requireName(4);
        fullName = nt.findName(6);
    }
    void setEncoding(Encoding encoding) {
        this.encoding = encoding;
    }
    // builds a file name from hashes of the family name, style flags and PostScript name
    private String generateFileName() {
        // The key holds the family name hash at offset 0, the style flags at 4 and the PostScript
        // name hash at 8.
        byte[] cacheKey = new byte[16];
        int rhash = getFamilyName().hashCode();
        Strings.writeInt(rhash, cacheKey, 0);
        int styleFlags = getStyleFlags();
        Strings.writeInt(styleFlags, cacheKey, 4);
        rhash = postScriptName.hashCode();
        Strings.writeInt(rhash, cacheKey, 8);
        // BlipHeader renders the key in its "D" form, with an otf extension for OpenType fonts and
        // ttf otherwise.
        return StringUtils.format("{0}.{1}", 
            new Object[] {
                new BlipHeader(cacheKey).toString("D"), 
                (this.openType) ? "otf" : "ttf"
            });
    }
    /**
     * Puts a dash only between neighbouring items, so three items give two dashes and no items
     * give an empty string.
     */
    static String joinWithDashes(String... items) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            StringBuilderUtil.appendNonNull(sb, items[i]);
            if (i < items.length - 1)
                StringBuilderUtil.appendNonNull(sb, "-");
        }
        return sb.toString();
    }
    /**
     * Built on the first call and reused while non-empty, joining the PostScript name, family name
     * and style-flag text, e.g. "A", "B", "1" give "A-B-1". Later changes to the names do not
     * refresh it.
     */
    String getCachedFileName() {
        if (! Strings.isNotEmpty(cachedFileName)) {
            cachedFileName = joinWithDashes(new String[] {
              getPostScriptName(),
              getFamilyName(),
              Formats.intToString(getStyleFlags())
            });
        }
        return cachedFileName;
    }
    /**
     * Returns null without a style source, the source's own text for a NamedFontSource, and a
     * hash-based generated name for any other source.
     */
    public String getSourceName() {
        if (getStyleSource() == null)
            return null;
        if (getStyleSource() instanceof NamedFontSource) {
            return ((NamedFontSource)getStyleSource()).getText();
        } else {
            return generateFileName();
        } 
    }
    /**
     * OpenType fonts get a non-subsetting CFF renderer, and all others a SimpleFontSubset.
     */
    public FontSubset createRenderer() {
        if (isOpenType()) {
            return new CffFontSubset(this, false);
        }  else {
            return new SimpleFontSubset(this);
	      }
    }
    public boolean isVisible() {
	    return this.visible;
    }
    public void setVisible(boolean p) {
	    this.visible = p;
    }
    /**
     * Same as createRendererFor with subset off.
     */
    public FontSubset createPlainRenderer(boolean compressed) {
        return this.createRendererFor(compressed, false);
    }
    /**
     * compressed takes priority over the outline type and yields an OpenTypeFontSubset. Otherwise
     * OpenType fonts get a CFF subset that honours the subset flag, and others get a
     * CompactFontSubset, which ignores it.
     */
    public FontSubset createRendererFor(boolean compressed, boolean subset) {
        if (compressed) {
            return new OpenTypeFontSubset(this);
        }  else {
            if (this.isOpenType()) {
                return new CffFontSubset(this, subset);
            }  else {
                return new CompactFontSubset(this);
            }
        }
    }
}
