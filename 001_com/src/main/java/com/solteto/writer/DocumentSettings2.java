/*
 * Holds document-level view and layout settings: boolean flags, colors, a compatibility level,
 * zoom, a list of message entries and a theme style resolver. readSettings pulls values from a
 * SaveFormat, and applyTextSettings derives the theme style's symbols, colors and scale from the
 * document's revision settings. Whenever a change would alter cached layout, flushPending clears
 * the document's layout cache before the new value is stored. copySettings is a shallow clone, so
 * entries, themeStyle and the color objects stay shared with the original.
 */
package com.solteto.writer;

import app.chart.Casts;
import app.chart.ArgbColor;
import app.chart.ListUtils;
import java.util.ArrayList;

public class DocumentSettings2 implements Cloneable {

    private boolean autoSpace;
    private boolean useFormatting;
    private boolean suppressBlanks;
    private boolean keepLines;
    private boolean smartQuotes;
    private boolean noLineBreak;
    private boolean hasFrame;
    private boolean rtlText;
    private boolean showMarks;
    private boolean widowControl;
    private boolean mirrorMargins;
    private boolean pageBreaks;
    private boolean compactMode;
    private SaveFormat compatOptions;
    private ObjectRegistry links;
    private ArgbColor primaryColor = ArgbColor.TRANSPARENT;
    private ArgbColor secondaryColor = ArgbColor.TRANSPARENT;
    private ArgbColor tertiaryColor = ArgbColor.TRANSPARENT;
    private ArgbColor quaternaryColor = ArgbColor.TRANSPARENT;
    private ArgbColor outerColor = ArgbColor.TRANSPARENT;
    private ArgbColor innerColor = ArgbColor.TRANSPARENT;
    private ArgbColor borderColor = ArgbColor.TRANSPARENT;
    private ArgbColor shadeColor = ArgbColor.TRANSPARENT;
    /**
     * Collects the messages added by addProperty and addEntry, in call order.
     */
    private ArrayList entries = new ArrayList();
    private int compatLevel = 0;
    private StyleResolver themeStyle = new StyleResolver();
    private int zoom = 0;

    /**
     * Clears the cache only when flush is true and a cache exists; callers pass whether the value
     * is about to change.
     */
    private void flushPending(boolean flush, Document2 document) {
        if (flush && document.hasLayoutCache()) {
            document.clearLayoutCache();
        }
    }

    /**
     * For each code, a missing color sets that slot's symbol to '0' (char 48) and its color to
     * TRANSPARENT. TRANSPARENT becomes null, WHITE_TRANSPARENT becomes TRANSPARENT, and any other
     * color is kept. Symbols of slots with a color keep their initial char, and both arrays must
     * be at least codes.length long.
     */
    private void mapSymbols(int[] codes, ArgbColor[] colors, char[] symbols) {
        for (int index = 0; index < codes.length; ++index) {
            ArgbColor color = LayoutDefaults.colorFor(codes[index]);
            if (color == null) {
                symbols[index] = 48;
                colors[index] = ArgbColor.TRANSPARENT;
            } else if (ArgbColor.sameColor(color, ArgbColor.TRANSPARENT)) {
                colors[index] = null;
            } else if (ArgbColor.sameColor(color, ArgbColor.WHITE_TRANSPARENT)) {
                colors[index] = ArgbColor.TRANSPARENT;
            } else {
                colors[index] = color;
            }
        }
    }

    /**
     * Acts only on DocumentOptions. Display mode 0 copies isAllowPrint into noLineBreak, modes 1
     * and 2 clear it, and any other mode throws.
     */
    private void applyCompliance(SaveFormat saveFormat) {
        DocumentOptions compliance = (DocumentOptions) Casts.tryCast(saveFormat, DocumentOptions.class);
        if (compliance != null) {
            switch (compliance.getDisplayModeValue()) {
                case 0:
                    setNoLineBreak(compliance.isAllowPrint());
                    break;
                case 1:
                case 2:
                    setNoLineBreak(false);
                    break;
                default:
                    throw new IllegalStateException("Unexpected compliance option.");
            }
        }
    }

    /**
     * Only a Sized format sets the level. Going from level 0 to size 3 flushes the layout cache
     * and then stores 3, while an equal size stores without flushing.
     */
    private void applyCompatMode(Document2 document, SaveFormat saveFormat) {
        Sized compatMode = (Sized) Casts.tryCast(saveFormat, Sized.class);
        if (compatMode != null) {
            int compatVal = compatMode.size();
            flushPending(getCompatLevel() != compatVal, document);
            setCompatLevel(compatVal);
        }
    }

    DocumentSettings2 copySettings() {
        return (DocumentSettings2) cloneObject();
    }

    void addProperty(String key, Object value) {
        ListUtils.add(entries, NodeDescriber.createMessage(key, value));
    }

    void setCompatOptions(SaveFormat saveFormat) {
        // Only non-seekable formats are kept; otherwise the previous compatOptions stays.
        if (!saveFormat.isSeekable()) {
            compatOptions = saveFormat;
        }
    }

    void setCompatLevel(int level) {
        compatLevel = level;
    }

    void addEntry(int flags, int mode, String message) {
        ListUtils.add(entries, new WarningSource(flags, mode, message));
    }

    void setOuterColor(ArgbColor color) {
        outerColor = color;
    }

    /**
     * Order: store options, take zoom from the last page, apply compliance, then the compat level,
     * which may flush the layout cache.
     */
    void readSettings(Document2 document, SaveFormat saveFormat) {
        setCompatOptions(saveFormat);
        setZoom(saveFormat.getLastPage());
        applyCompliance(saveFormat);
        applyCompatMode(document, saveFormat);
    }

    void applyTextSettings(Document2 document) {
        // Enabled when either revision marks or revision bars are shown.
        boolean numbering = !document.getSettings().revisionMarksHidden || !document.getSettings().revisionBarsHidden;
        flushPending(getThemeStyle().isEnabled() != numbering, document);
        getThemeStyle().setEnabled(numbering);
        // Default symbols for the three slots; mapSymbols overwrites a slot with '0' when its code
        // has no color.
        char[] symbols = new char[]{'s', 'u', '\u0441'};
        ArgbColor[] colors = new ArgbColor[]{null, null, null};
        LayoutDefaults props = document.getRevisionSettings().getProperties();
        // Slot order is line width, line length, then line height, which matches symbols and
        // colors by index.
        int[] codes = new int[]{props.getLineWidth(), props.getLineLength(), props.getLineHeight()};
        this.mapSymbols(codes, colors, symbols);
        getThemeStyle().setSymbols(new String(symbols), colors);
        ArgbColor fontColor = LayoutDefaults.colorFor(props.getBaseFontSize());
        // A WHITE_TRANSPARENT base font color falls back to the color for code 11.
        if (ArgbColor.sameColor(fontColor, ArgbColor.WHITE_TRANSPARENT)) {
            fontColor = LayoutDefaults.colorFor(11);
        }
        // A null or TRANSPARENT result is stored as TRANSPARENT, so the default color is never
        // null.
        getThemeStyle().setDefaultColor(fontColor == null || ArgbColor.sameColor(fontColor, ArgbColor.TRANSPARENT) ? ArgbColor.TRANSPARENT : fontColor);
        getThemeStyle().setScale(props.getLineSpacing());
    }

    void setUseFormatting(boolean useFormatting) {
        this.useFormatting = useFormatting;
    }

    SaveFormat getOrCreateCompatOptions() {
        // Created only on first request, so later calls return the same instance until
        // setCompatOptions replaces it.
        if (compatOptions == null) {
            compatOptions = new DocumentOptions();
        }
        return compatOptions;
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

    void setInnerColor(ArgbColor color) {
        innerColor = color;
    }

    void setSuppressBlanks(boolean flag) {
        suppressBlanks = flag;
    }

    void setKeepLines(boolean flag) {
        keepLines = flag;
    }

    void setNoLineBreak(boolean flag) {
        noLineBreak = flag;
    }

    void setRtlText(boolean flag) {
        rtlText = flag;
    }

    void setWidowControl(boolean flag) {
        widowControl = flag;
    }

    boolean isUseFormatting() {
        return useFormatting;
    }

    boolean isSuppressBlanks() {
        return suppressBlanks;
    }

    boolean isKeepLines() {
        return keepLines;
    }

    boolean isSmartQuotes() {
        return smartQuotes;
    }

    boolean isPageBreaks() {
        return pageBreaks;
    }

    boolean isAutoSpace() {
        return autoSpace;
    }

    boolean isNoLineBreak() {
        return noLineBreak;
    }

    boolean hasNoLineBreak() {
        return noLineBreak;
    }

    /**
     * True when either hasFrame or noLineBreak is set.
     */
    boolean needsFrame() {
        return hasFrame || noLineBreak;
    }

    boolean isRtlText() {
        return rtlText;
    }

    boolean isShowMarks() {
        return showMarks;
    }

    boolean isMirrorMargins() {
        return mirrorMargins;
    }

    boolean isWidowControl() {
        return widowControl;
    }

    ArgbColor getPrimaryColor() {
        return primaryColor;
    }

    ArgbColor getSecondaryColor() {
        return secondaryColor;
    }

    ArgbColor getTertiaryColor() {
        return tertiaryColor;
    }

    ArgbColor getOuterColor() {
        return outerColor;
    }

    ArrayList getEntries() {
        return entries;
    }

    int getCompatLevel() {
        return compatLevel;
    }

    StyleResolver getThemeStyle() {
        return themeStyle;
    }

    ObjectRegistry getLinks() {
        return links;
    }

    boolean isCompactMode() {
        return compactMode;
    }

    public int getZoom() {
        return zoom;
    }

    protected Object cloneObject() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
