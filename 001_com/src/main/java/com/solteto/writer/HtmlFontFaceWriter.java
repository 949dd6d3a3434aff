/*
 * Builds @font-face rules for the fonts a document uses and writes each font's data where those
 * rules point. createFontFaceRules runs a FontCollector, then decides for each collected face
 * between a subset and the whole source file. An optional record listener may adjust or skip the
 * face. The bytes go to the package resource list, a listener sink or a file under baseName, and
 * one rule is added per requested font name mapped to the face's family.
 */
package com.solteto.writer;

import app.chart.DataStream;
import app.chart.ByteArrayBuffer;
import app.chart.CaseAwareTreeMap;
import app.chart.FileUtil;
import app.chart.FileUtils;
import app.chart.FontSubset;
import app.chart.OutputFile;
import app.chart.StringUtils;
import app.chart.Strings;
import app.chart.FontFile;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

class HtmlFontFaceWriter extends ImageSourceResolver
{
    HtmlFontFaceWriter(final String s, final PendingElementSink resourceLocator, final String s2, final String s3, final String s4) throws IOException {
        super(s, resourceLocator, s2, s3, s4);
    }
    
    /**
     * Adds a rule for every requested font name mapped to family, so aliases share one file. The
     * key suffix is 2×italic + bold, so bold italic "Arial" gives "Arial++3".
     */
    private static void addFontFaces(final CaseAwareTreeMap rules, final HashMap fontMap, final String family, final boolean bold, final boolean italic, final String url) {
        for (final Map.Entry entry : (Set<Map.Entry>) fontMap.entrySet()) {
            // The family name is compared case-insensitively.
            if (Strings.equalsIgnoreCase(family, (String)entry.getValue())) {
                final String fontName = (String)entry.getKey();
                final StyleBuilder styleBuilder = new StyleBuilder();
                styleBuilder.setRawString("font-family", fontName);
                if (bold) {
                    styleBuilder.setString("font-weight", "bold");
                }
                if (italic) {
                    styleBuilder.setString("font-style", "italic");
                }
                styleBuilder.setString("src", StringUtils.format("url('{0}')", new Object[] { url }));
                rules.add(StringUtils.format("{0}++{1}", new Object[] { fontName, (italic ? 2 : 0) + (bold ? 1 : 0) }), styleBuilder);
            }
        }
    }
    
    /**
     * The whole-file path closes the source stream even when copying fails.
     */
    private static void writeFontData(final FontSubset fontSubset, final boolean subset, final DataStream boxStream) throws IOException {
        if (subset) {
            fontSubset.writeSubset(boxStream);
        }
        else {
            final DataStream openStream = fontSubset.getFontFile().getStyleSource().getStream();
            try {
                Strings.copyStream(openStream, boxStream);
            }
            finally {
                if (openStream != null) {
                    openStream.close();
                }
            }
        }
    }
    
    SelectorBlock[] createFontFaceRules(final Document2 documentContext, final SaveOptions2 options) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        final FontCollector fontCollector = new FontCollector();
        documentContext.accept(fontCollector);
        // Maps a source name to the URL of a full copy already written, so later faces from that
        // source reuse it.
        final HashMap<Object, String> writtenSources = new HashMap<Object, String>();
        final CaseAwareTreeMap rules = new CaseAwareTreeMap();
        final RecordListener renderer = options.getRecordListener();
        final int maxPages = options.getMaxPages();
        // Sizes are read only when a listener exists or maxPages is a real limit; otherwise every
        // size counts as 1.
        final int readSize = (renderer != null || (maxPages > 0 && maxPages < Integer.MAX_VALUE)) ? 1 : 0;
        for (final Map.Entry entry : (Iterable<Map.Entry>) fontCollector.getFontFaces()) {
            String fileName = (String)entry.getKey();
            final FontSubset fontSubset = (FontSubset)entry.getValue();
            final FontFile fontFile = fontSubset.getFontFile();
            final int styleFlags = fontFile.getStyleFlags();
            // Bit 0 of the style flags means bold, bit 1 italic.
            final boolean bold = (styleFlags & 0x1) != 0x0;
            final boolean italic = (styleFlags & 0x2) != 0x0;
            final String sourceName = fontFile.getSourceName();
            final String writtenUrl = writtenSources.get(sourceName);
            if (writtenUrl != null) {
                addFontFaces(rules, fontCollector.getFontMap(), fontFile.getFamilyName(), bold, italic, writtenUrl);
            }
            else {
                int fontSize;
                if (readSize != 0 && Strings.isNotEmpty(sourceName)) {
                    fontSize = fontFile.getStyleSource().getSize();
                }
                else {
                    fontSize = 1;
                }
                // Example: maxPages 0 makes size 1 exceed it, so a subset is written; maxPages
                // 100000 with size 250000 also subsets; maxPages Integer.MAX_VALUE leaves size 1,
                // so the whole file is written.
                boolean subset = fontSize > maxPages;
                // A subset drawn from a .ttc source is named with .ttf.
                if (subset && Strings.equalsIgnoreCase(FileUtil.getExtension(fileName), ".ttc")) {
                    fileName = FileUtil.changeExtension(fileName, ".ttf");
                }
                // A non-empty identifier prefixes the name, giving for example "doc.arial.ttf".
                if (this.identifier.length() > 0) {
                    fileName = StringUtils.format("{0}.{1}", new Object[] { this.identifier, fileName });
                }
                DocumentSink documentSink = null;
                if (renderer != null) {
                    // The listener may skip the face, change subsetting or the output name, or
                    // supply its own stream.
                    final FontEmbedding fontEmbedding = new FontEmbedding(documentContext, fontFile.getFamilyName(), bold, italic, sourceName, fontSize, subset, fileName);
                    renderer.onRecord(fontEmbedding);
                    if (!fontEmbedding.isReady()) {
                        continue;
                    }
                    subset = fontEmbedding.isSubsetted();
                    fileName = fontEmbedding.getOutName();
                    if (this.resourceBase != null && fontEmbedding.hasStream()) {
                        // Container output must hold every part, so a listener stream is refused
                        // when resourceBase is set.
                        throw new IllegalStateException("FontStream cannot be specified. When saving to one of the container formats based on HTML (e.g. EPUB or MHTML), all subsidiary parts must be encapsulated into the output package.");
                    }
                    if (fontEmbedding.hasStream()) {
                        documentSink = fontEmbedding.newWriter();
                    }
                }
                if (this.resourceBase != null) {
                    final ByteArrayBuffer byteArrayBuffer = new ByteArrayBuffer();
                    writeFontData(fontSubset, subset, byteArrayBuffer);
                    this.resourceBase.add(new EpubEntry("application/octet-stream", fileName, Strings.toBytes(byteArrayBuffer)));
                }
                else if (documentSink != null) {
                    writeFontData(fontSubset, subset, documentSink.getBox());
                    documentSink.finish();
                }
                else {
                    this.validateName();
                    final OutputFile openFile = FileUtils.openFile(FileUtil.combine(this.baseName, fileName));
                    try {
                        writeFontData(fontSubset, subset, openFile);
                    }
                    finally {
                        if (openFile != null) {
                            openFile.close();
                        }
                    }
                }
                final String resolveRelative = this.resolveRelative(fileName);
                addFontFaces(rules, fontCollector.getFontMap(), fontFile.getFamilyName(), bold, italic, resolveRelative);
                // Only full copies are shared, since each subset belongs to one collected face.
                if (!subset) {
                    writtenSources.put(sourceName, resolveRelative);
                }
            }
        }
        // Rule order follows the index order of the case-aware map.
        final SelectorBlock[] array = new SelectorBlock[rules.size()];
        for (int i = 0; i < rules.size(); ++i) {
            array[i] = new SelectorBlock("@font-face", (StyleBuilder)rules.valueAt(i));
        }
        return array;
    }
}
