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

class FontFaceWriter2 extends ImageSourceResolver
{
    FontFaceWriter2(final String s, final PendingElementSink resourceLocator, final String s2, final String s3, final String s4) throws IOException {
        super(s, resourceLocator, s2, s3, s4);
    }
    
    /**
     * Adds a rule for every requested font name mapped to family s, so aliases share one file. The
     * key suffix is 2×italic + bold, so bold italic "Arial" gives "Arial++3".
     */
    private static void addFontFaces(final CaseAwareTreeMap caseAwareTreeMap, final HashMap hashMap, final String s, final boolean b, final boolean b2, final String s2) {
        for (final Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
            if (Strings.equalsIgnoreCase(s, (String)entry.getValue())) {
                final String s3 = (String)entry.getKey();
                final StyleBuilder styleBuilder = new StyleBuilder();
                styleBuilder.setRawString("font-family", s3);
                if (b) {
                    styleBuilder.setString("font-weight", "bold");
                }
                if (b2) {
                    styleBuilder.setString("font-style", "italic");
                }
                styleBuilder.setString("src", StringUtils.format("url('{0}')", new Object[] { s2 }));
                caseAwareTreeMap.add(StringUtils.format("{0}++{1}", new Object[] { s3, (b2 ? 2 : 0) + (b ? 1 : 0) }), styleBuilder);
            }
        }
    }
    
    /**
     * True writes only the collected glyphs. Otherwise it copies the whole source, closing it even
     * if the copy fails.
     */
    private static void writeFontData(final FontSubset fontSubset, final boolean b, final DataStream boxStream) throws IOException {
        if (b) {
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
    
    SelectorBlock[] createFontFaceRules(final Document2 documentContext, final SaveOptions2 saveOptions2) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        final FontCollector fontCollector = new FontCollector();
        documentContext.accept(fontCollector);
        final HashMap<Object, String> hashMap = new HashMap<Object, String>();
        final CaseAwareTreeMap caseAwareTreeMap = new CaseAwareTreeMap();
        final RecordListener renderer = saveOptions2.getRecordListener();
        final int maxPages = saveOptions2.getMaxPages();
        // The real font size is read only with a renderer, or when maxPages is a finite positive
        // limit.
        final int n = (renderer != null || (maxPages > 0 && maxPages < Integer.MAX_VALUE)) ? 1 : 0;
        for (final Map.Entry entry : (Iterable<Map.Entry>) fontCollector.getFontFaces()) {
            String s = (String)entry.getKey();
            final FontSubset fontSubset = (FontSubset)entry.getValue();
            final FontFile fontFile = fontSubset.getFontFile();
            final int styleFlags = fontFile.getStyleFlags();
            final boolean b = (styleFlags & 0x1) != 0x0;
            final boolean b2 = (styleFlags & 0x2) != 0x0;
            final String sourceName = fontFile.getSourceName();
            // A source already written in full is reused instead of being written again.
            final String s2 = hashMap.get(sourceName);
            if (s2 != null) {
                addFontFaces(caseAwareTreeMap, fontCollector.getFontMap(), fontFile.getFamilyName(), b, b2, s2);
            }
            else {
                int fontSize;
                if (n != 0 && Strings.isNotEmpty(sourceName)) {
                    fontSize = fontFile.getStyleSource().getSize();
                }
                else {
                    fontSize = 1;
                }
                // Subset when the size exceeds maxPages. With maxPages 0 and no renderer, fontSize
                // 1 > 0 always subsets; with Integer.MAX_VALUE nothing is subset.
                boolean b3 = fontSize > maxPages;
                // A subset of a .ttc collection is named as a single .ttf.
                if (b3 && Strings.equalsIgnoreCase(FileUtil.getExtension(s), ".ttc")) {
                    s = FileUtil.changeExtension(s, ".ttf");
                }
                if (this.identifier.length() > 0) {
                    // With identifier "doc", "arial.ttf" becomes "doc.arial.ttf".
                    s = StringUtils.format("{0}.{1}", new Object[] { this.identifier, s });
                }
                DocumentSink documentSink = null;
                if (renderer != null) {
                    final FontEmbedding fontEmbedding = new FontEmbedding(documentContext, fontFile.getFamilyName(), b, b2, sourceName, fontSize, b3, s);
                    renderer.onRecord(fontEmbedding);
                    // The renderer may decline a font; then no file and no rule are produced.
                    if (!fontEmbedding.isReady()) {
                        continue;
                    }
                    b3 = fontEmbedding.isSubsetted();
                    s = fontEmbedding.getOutName();
                    if (this.resourceBase != null && fontEmbedding.hasStream()) {
                        throw new IllegalStateException("FontStream cannot be specified. When saving to one of the container formats based on HTML (e.g. EPUB or MHTML), all subsidiary parts must be encapsulated into the output package.");
                    }
                    if (fontEmbedding.hasStream()) {
                        documentSink = fontEmbedding.newWriter();
                    }
                }
                // Output goes to the package entry first, else to the renderer's stream, else to a
                // file under resourceBase.
                if (this.resourceBase != null) {
                    final ByteArrayBuffer byteArrayBuffer = new ByteArrayBuffer();
                    writeFontData(fontSubset, b3, byteArrayBuffer);
                    this.resourceBase.add(new EpubEntry("application/octet-stream", s, Strings.toBytes(byteArrayBuffer)));
                }
                else if (documentSink != null) {
                    writeFontData(fontSubset, b3, documentSink.getBox());
                    documentSink.finish();
                }
                else {
                    this.validateName();
                    final OutputFile openFile = FileUtils.openFile(FileUtil.combine(this.baseName, s));
                    try {
                        writeFontData(fontSubset, b3, openFile);
                    }
                    finally {
                        if (openFile != null) {
                            openFile.close();
                        }
                    }
                }
                final String resolveRelative = this.resolveRelative(s);
                addFontFaces(caseAwareTreeMap, fontCollector.getFontMap(), fontFile.getFamilyName(), b, b2, resolveRelative);
                // Only full files are cached by source. A subset holds just this face's glyphs and
                // cannot serve another face.
                if (!b3) {
                    hashMap.put(sourceName, resolveRelative);
                }
            }
        }
        // Rules come out in the map's key order.
        final SelectorBlock[] array = new SelectorBlock[caseAwareTreeMap.size()];
        for (int i = 0; i < caseAwareTreeMap.size(); ++i) {
            array[i] = new SelectorBlock("@font-face", (StyleBuilder)caseAwareTreeMap.valueAt(i));
        }
        return array;
    }
}
