/*
 * Walks a document to find which characters each loaded font face must draw. Paragraph and
 * text-node visits pass text to a CharSequenceRenderer that is built with this collector as its
 * callback target. emitText and the two hyphen callbacks load the face for a run's font and feed
 * each code point to a per-face subset. HtmlFontFaceWriter later reads getFontFaces, keyed by a
 * unique lowercase file name, and getFontMap, which maps each requested font name to a family
 * name.
 */
package com.solteto.writer;

import app.chart.CaseAwareTreeMap;
import app.chart.CodePointIterator;
import app.chart.FileUtil;
import app.chart.FontFaceLoader;
import app.chart.FontSubset;
import app.chart.StringUtils;
import app.chart.FontFile;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Records which glyphs each font file needs. visit(Document2) must run first because it
 * creates every map used here.
 */
class FontCollector extends DrawingVisitor implements VisitorInterface
{
    private CharSequenceRenderer fontWriter;
    /**
     * Maps a unique lowercase file name to the subset that gathers the code points of one face.
     */
    private CaseAwareTreeMap fontFaces;
    /**
     * Caches the name chosen for each PostScript-name-plus-source key, so a face keeps the same
     * unique name on every run.
     */
    private HashMap nameCache;
    /**
     * Counts, per lowercase file name, how many further faces share it: null after the first face,
     * then 1, 2 and so on.
     */
    private HashMap nameCounts;
    private FontFaceLoader fontStore;
    /**
     * Maps a requested font name to the family name of the face first loaded for it; later loads
     * do not overwrite it.
     */
    private HashMap fontFiles;
    
    /**
     * Creates and stores the subset on first use, so later runs in the same face add to one
     * subset.
     */
    private FontSubset getOrCreateStream(final FontFile trueTypeFont) {
        final String uniqueName = this.getUniqueName(trueTypeFont);
        FontSubset fontSubset = (FontSubset)this.fontFaces.get(uniqueName);
        if (fontSubset == null) {
            fontSubset = trueTypeFont.createPlainRenderer(false);
            this.fontFaces.put(uniqueName, fontSubset);
        }
        return fontSubset;
    }
    
    /**
     * The cache key joins PostScript name and source, so two faces from one source get different
     * names. Example: three faces from Arial.ttc become "arial.ttc", "arial_1.ttc" and
     * "arial_2.ttc".
     */
    private String getUniqueName(final FontFile trueTypeFont) {
        final String format = StringUtils.format("{0}+{1}", new Object[] { trueTypeFont.getPostScriptName(), trueTypeFont.getSourceName() });
        String lowerCase = (String)this.nameCache.get(format);
        if (lowerCase == null) {
            lowerCase = FileUtil.getFileName(trueTypeFont.getSourceName()).toLowerCase();
            int suffix;
            if (this.nameCounts.containsKey(lowerCase)) {
                final Integer count = (Integer)this.nameCounts.get(lowerCase);
                if (count == null) {
                    suffix = 1;
                }
                else {
                    suffix = count + 1;
                }
                this.nameCounts.put(lowerCase, suffix);
            }
            else {
                // The first face stores null rather than 0; the branch above reads null as no
                // suffix yet and starts numbering at 1.
                this.nameCounts.put(lowerCase, null);
                suffix = 0;
            }
            if (suffix != 0) {
                lowerCase = StringUtils.format("{0}_{1}{2}", new Object[] { FileUtil.getBaseName(lowerCase), suffix, FileUtil.getExtension(lowerCase) });
            }
            this.nameCache.put(format, lowerCase);
        }
        return lowerCase;
    }
    
    /**
     * Resolves the run's font name for the given scheme, loads that face with the run's flags, and
     * records every code point of the text in the face's subset.
     */
    private void collectFont(final Run run, final String text, final int scheme) throws IOException {
        final String fontByScheme = run.getFontByScheme(scheme);
        final FontFile face = this.fontStore.loadFace(fontByScheme, run.getFlags(), null);
        if (!this.fontFiles.containsKey(fontByScheme)) {
            this.fontFiles.put(fontByScheme, face.getFamilyName());
        }
        final FontSubset orCreateStream = this.getOrCreateStream(face);
        final Iterator iterator = new CodePointIterator(text).iterator();
        while (iterator.hasNext()) {
            // The value returned by glyphWidth is discarded.
            orCreateStream.glyphWidth(((Integer)iterator.next()).intValue());
        }
    }
    
    @Override
    public int visit(final ContentBlock paragraph) throws IOException {
        // Only paragraphs with a table format contribute, through the format's label text and
        // attribute cache.
        if (paragraph.hasTableFormat()) {
            this.fontWriter.renderText(paragraph.getTableFormat().getLabelText(), paragraph.getTableFormat().getAttributeCache());
        }
        return 0;
    }
    
    @Override
    public int visit(final TextNode textNode) throws IOException {
        // Empty text is skipped, so it never reaches the renderer.
        if (textNode.getText().length() != 0) {
            this.fontWriter.renderText(textNode.getText(), textNode.getRunCache());
        }
        return 0;
    }
    
    @Override
    public int visit(final Document2 documentContext) {
        // Every field is replaced here, so visiting another document starts from empty maps.
        this.fontWriter = new CharSequenceRenderer(this, documentContext.getFontTable(), 1);
        this.fontFaces = new CaseAwareTreeMap();
        this.nameCache = new HashMap();
        this.nameCounts = new HashMap();
        this.fontStore = documentContext.getSettings().getFontLoader();
        this.fontFiles = new HashMap();
        return 0;
    }
    
    CaseAwareTreeMap getFontFaces() {
        return this.fontFaces;
    }
    
    /**
     * These layout callbacks carry no text, so they add nothing to the collected fonts.
     */
    @Override
    public void onDirection(final Run run, final boolean rtl) {
    }
    
    @Override
    public void onParagraph(final Run run) {
    }
    
    @Override
    public void onShiftOut(final Run run) {
    }
    
    @Override
    public void emitText(final Run run, final String text, final int flags) throws IOException {
        this.collectFont(run, text, flags);
    }
    
    @Override
    public void onTab(final Run run) {
    }
    
    @Override
    public void onLineBreak(final Run run) {
    }
    
    @Override
    public void onPageBreak(final Run run) {
    }
    
    @Override
    public void onNoBreakSpace(final Run run) {
    }
    
    HashMap getFontMap() {
        return this.fontFiles;
    }
    
    @Override
    public void onNoBreakHyphen(final Run run) throws IOException {
        // Records the non-breaking hyphen character U+2011 for the run's font under scheme 3, as
        // the soft hyphen callback below does.
        this.collectFont(run, new String(new char[] { '\u2011' }), 3);
    }
    
    @Override
    public void onSoftHyphen(final Run run) throws IOException {
        this.collectFont(run, new String(new char[] { '\u00ad' }), 3);
    }
}
