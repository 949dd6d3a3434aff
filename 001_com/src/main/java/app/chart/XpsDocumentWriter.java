/*
 * Manages the resources of an XPS-style package: it turns raw image bytes into cached image parts,
 * derives font part paths, builds per-font character maps, and formats glyph and advance data for
 * text. Images pass through two caches: raw bytes are converted once by the shared compressor,
 * then each converted source and crop pair maps to one resource entry with a numbered file name.
 * Fonts are keyed by their cached file name, which shares one part path and one character map
 * across calls. Subclasses decide the font file extension and may hook initialization.
 */
package app.chart;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

abstract class XpsDocumentWriter {
    private int bookmarkCounter;
    private int imageCounter;
    private String partBaseName;
    private Logger warningSink;
    private ImageFormatDetector compressor;
    private StringBuilder textBuffer = new StringBuilder();
    private ResultCache documentCache = new ResultCache();
    /**
     * Converted image bytes keyed by the hashCode of the array passed to compressBytes.
     */
    private IntObjectMap imageDataCache = new IntObjectMap();
    /**
     * Character maps keyed by the font's part path from makeFontFileName.
     */
    private CaseAwareTreeMap cmapCache = new CaseAwareTreeMap();
    /**
     * Maps a font's cached file name to its part path, so each font gets one stable name.
     */
    private HashMap fontFileNames = new HashMap();
    private HashMap bookmarkNames = new HashMap();
    private StyleSheet state = new StyleSheet();
    private XpsNamespaces settings;
    private XpsNamespaces2 namespaces;

    protected XpsDocumentWriter(String partBaseName, Logger warningCallback, boolean useOpenXps) {

        // A warning callback is required because the compressor and warn both report through it.
        if (warningCallback == null) {
            throw new IllegalArgumentException("warningCallback");
        }

        this.partBaseName = partBaseName;
        this.warningSink = warningCallback;
        this.compressor = new ImageFormatDetector(100, warningCallback, 5);
        this.settings = new XpsNamespaces(useOpenXps);
        this.namespaces = new XpsNamespaces2(useOpenXps);
    }

    abstract boolean usesObfuscatedFonts();

    private int nextImageIndex() {
        // Pre-increment, so the first image is numbered 1.
        return ++this.imageCounter;
    }

    private String resolveFilePath(String relativePath) {
        return UriUtils.joinPath(this.partBaseName, relativePath);
    }

    private byte[] compressBytes(byte[] data) throws IOException {
        // Repeated calls with the same array reuse the earlier conversion instead of running the
        // compressor again.
        int seed = data.hashCode();
        byte[] content = (byte[]) this.imageDataCache.get(seed);
        if (content == null) {
            content = this.compressor.convertBytes(data);
            this.imageDataCache.add(seed, content);
        }
        return content;
    }

    private String imageFileName(byte[] pixels) {
        final int formatId = ImageProbe.detectFormatOfBytes(pixels);
        // For example, the first image becomes "image1." plus the extension registered for the
        // detected format, placed under the base part name.
        final String name = StringUtils.format("image{0}.{1}",
                Integer.valueOf(this.nextImageIndex()),
                FormatRegistry.getExtension(formatId));
        return this.resolveFilePath(name);
    }

    private FontSubset getCharMap(FontFile face) {
        final String name = this.makeFontFileName(face);
        FontSubset mapping = (FontSubset) this.cmapCache.get(name);
        // On a miss the font builds a renderer once, and later calls for a font with the same part
        // path reuse it.
        if (mapping == null) {
            mapping = face.createRenderer();
            this.cmapCache.add(name, mapping);
        }
        return mapping;
    }

    private String makeFontFileName(FontFile face) {
        String name = (String) this.fontFileNames.get(face.getCachedFileName());
        if (name == null) {
            BlipHeader hash = SeedGenerator.deriveKey(face.getCachedFileName());
            // The subclass flag alone picks "odttf" or "ttf"; the rest of the name comes from a
            // key derived from the cached file name.
            final String extension = usesObfuscatedFonts() ? "odttf" : "ttf";
            name = this.resolveFilePath(StringUtils.format(
                    "{0}.{1}", hash.format("D"), extension));
            this.fontFileNames.put(face.getCachedFileName(), name);
        }
        return name;
    }

    ResourceEntry convertBytes(byte[] pixels, CropMargins clip) throws IOException {
        // Crop-aware conversion of raw image bytes
        // Add source image to cache if need be
        byte[] source = compressBytes(pixels);
        // Try to locate in cache
        ResourceEntry image = (ResourceEntry)this.documentCache.lookup(source, clip, null);
        // On a miss the crop is applied, then the result is named and measured, so each distinct
        // source and crop pair produces one image part.
        if (image == null) {
            // Cropping of image might be needed
            byte[] bytes = this.compressor.cropAndConvert(source, clip);
            final String fileName = this.imageFileName(bytes);
            final ResizeSpec size = ImageProbe.readImageSize(bytes);
            image = new ResourceEntry(fileName, size, bytes);
            // Store the new entry.
            this.documentCache.store(source, clip, null, image);
        }
        return image;
    }

    String getFontFileName(FontFile face) {
        return this.makeFontFileName(face);
    }

    /** Keeps only those characters of the text that the font's character map can address. */
    String filterMappedChars(FontFile face, String text) {
        FontSubset mapping = getCharMap(face);
        // Filter text to exclude non-addressable uc values
        this.textBuffer.setLength(0);
        for (Iterator i = new CodePointIterator(text).iterator(); i.hasNext();) {
            int uc = ((Integer)i.next()).intValue();
            // A negative value from the map marks a code point the font cannot address, so it is
            // dropped.
            if (mapping.glyphWidth(uc) >= 0) {
                // Value is addressable, include it in text
                StringBuilderUtil.append(this.textBuffer, SurrogatePairUtils.fromCodePoint(uc));
            }
        }
        return this.textBuffer.toString();
    }

    String getBookmarkName(String text) {
        String name = (String)this.bookmarkNames.get(text);
        if (name == null) {
            // Post-increment, so the first distinct text gets "bookmark_0", and repeating that
            // text returns the same name.
            name = StringUtils.format("bookmark_{0}", Integer.valueOf(this.bookmarkCounter++));
            this.bookmarkNames.put(text, name);
        }
        return name;
    }

    /** Hook for document-specific initialization. */
    void initialize() throws IOException {
    }

    /** Issues a warning to the client by invoking the registered callback. */
    void warn(int rasterError, String message) {
        this.warningSink.log(rasterError, 5, message);
    }

    void setState(StyleSheet source) {
        // Update the attribute state
        this.state = source;
    }

    StyleSheet getState() {
        return this.state;
    }

    /** Returns one "{prefix}{glyph},{advance}" entry per code point of the text,
     * with entries separated from each other by the semi-colon character. */
    String getGlyphWidths(FontFile face, String text) {
        FontSubset mapping = getCharMap(face);
        StringBuilder result = new StringBuilder();
        for (Iterator i = new CodePointIterator(text).iterator(); i.hasNext();) {
            int uc = ((Integer)i.next()).intValue();
            CmapEntry cmap = face.getCharMap().getGlyph(uc);
            String trailer = "";
            // A code point outside the Basic Multilingual Plane spans two UTF-16 units, so its
            // entry is prefixed with "(2:1)".
            if (SurrogatePairUtils.isSupplementary(uc)) {
                // Write out number of code units
                trailer = "(2:1)";
            }
            // The advance is scaled to hundredths of the em, so an advance of 1024 in a 2048-unit
            // font gives 50.
            String glyphWidth = Formats.formatFloatGrouped(100f * cmap.getAdvanceWidth() / face.getUnitsPerEm());
            int glyphCode = mapping.glyphWidth(uc);
            StringBuilderUtil.appendFormat(result, "{0}{1},{2};", trailer, glyphCode , glyphWidth);
        }
        // Truncate the last delimiter
        if (result.length() > 0) {
            // Removes only the trailing semicolon; empty text leaves an empty string.
            result.setLength(result.length() - 1);
        }
        return result.toString();
    }

    CaseAwareTreeMap getCmapCache() {
        return this.cmapCache;
    }

    ImageFormatDetector getCompressor() {
        return this.compressor;
    }

    XpsNamespaces getSettings() {
        return this.settings;
    }

    XpsNamespaces2 getNamespaces() {
        return this.namespaces;
    }

    protected ResultCache getResultCache() {
        return this.documentCache;
    }
}
