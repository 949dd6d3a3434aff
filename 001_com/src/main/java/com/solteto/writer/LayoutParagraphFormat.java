/*
 * Holds a paragraph's layout formatting: numeric indents, spacings and frame values, three tab
 * arrays, border, shading and floater sub-objects, a style id, and a flags word that packs the
 * boolean properties into bits through setFlagBit. A static initializer reads each default once
 * from ParagraphProperties template keys, converting most distances with Units.fiftiethsToUnits,
 * and builds the shared defaultFloater. Each constructor then starts from those defaults and
 * shares the default arrays and sub-objects by reference. equals and computeFields cover every
 * stored field and the whole flags word, so intern can keep one instance per equal value in the
 * owner's paragraphFormats map. copy makes a deep duplicate, and the getters replace null arrays
 * and sub-objects with fresh empty ones on first read.
 */
package com.solteto.writer;

import app.chart.ObjectUtils;
import app.chart.Units;

/**
 * Formatting properties for paragraph.
 */
class LayoutParagraphFormat extends CachedValue {
    // Default values, read from the property set in the static initializer.
    static private int defaultAlignment;
    static private int defaultLeftIndent;
    static private int defaultRightIndent;
    static private int defaultSpaceBefore;
    static private int defaultLineSpacing;
    static private int defaultSpaceAfter;
    static private int defaultKeepTogether;
    static private int defaultFirstLineIndent;
    static private int defaultOutlineLevel;
    static private boolean widowControl;
    static private boolean pageBreakBefore;
    static private boolean suppressHyphens;
    static private boolean bidiFlag;
    static private boolean contextualSpacing;
    static private boolean justifyFlag;
    static private boolean kinsokuFlag;
    static private boolean overflowPunctuation;
    static private boolean wordWrap;
    static private boolean autoSpaceDE;
    static private boolean textDirectionFlag;
    static private boolean outlineLevelSet;
    static private int defaultTabCountValue;
    static private int defaultFramePriority;
    static private int defaultWidowLevel;
    static private boolean suppressAutoHyphens;
    static private int defaultFrameWidth;
    static private int defaultFrameHeight;
    static private int defaultFrameSpacing;
    static private int[] defaultTabPositions;
    static private int[] defaultTabAlignments;
    static private int[] defaultTabLeaders;
    static private int defaultStyleId;
    static private EdgeSet defaultBorders;
    static private Shading defaultShading;
    /**
     * Package-visible so that FloaterFormat.intern can match it by value and getOrCreateFloater
     * can seed private floaters from it; it is hashed once its fields are set, at the end of the
     * static block.
     */
    static FloaterFormat defaultFloater;
    /**
     * True only when template key 1175 is nonzero; it then puts bit 65536 into every new
     * instance's flags.
     */
    private static boolean hasDefaultAlignment;
    // Never assigned, so their flag bits stay clear by default.
    private static boolean keepNext;
    private static boolean keepLines;

    static {
        // A nonzero value from key 1175 is kept unconverted; zero falls back to key 1170,
        // converted from fiftieths. Example: if 1175 yields 0, defaultAlignment becomes the
        // converted 1170 value and hasDefaultAlignment stays false.
        defaultAlignment = ((Integer)ParagraphProperties.getTemplateValue(1175)).intValue();
        if (defaultAlignment != 0){
            hasDefaultAlignment = true;
        }else{
            defaultAlignment = Units.fiftiethsToUnits(((Integer)ParagraphProperties.getTemplateValue(1170)).intValue());
        }
        defaultLeftIndent = Units.fiftiethsToUnits(((Integer)ParagraphProperties.getTemplateValue(1160)).intValue());
        defaultRightIndent = Units.fiftiethsToUnits(((Integer)ParagraphProperties.getTemplateValue(1150)).intValue());
        defaultSpaceBefore = Units.fiftiethsToUnits(((Integer)ParagraphProperties.getTemplateValue(1592)).intValue());
        // Line spacing and its rule (keepTogether) share one GridPoint lookup (1650: X line
        // spacing, converted from fiftieths; Y the rule, unconverted), as CellFactory's switch
        // writes them; space after is 1220 there.
        defaultLineSpacing = Units.fiftiethsToUnits(((GridPoint)ParagraphProperties.getTemplateValue(1650)).getX());
        defaultSpaceAfter = Units.fiftiethsToUnits(((Integer)ParagraphProperties.getTemplateValue(1220)).intValue());
        defaultKeepTogether = ((GridPoint)ParagraphProperties.getTemplateValue(1650)).getY();
        defaultFirstLineIndent = Units.fiftiethsToUnits(((Integer)ParagraphProperties.getTemplateValue(1200)).intValue());
        // Reads key 1220 just as defaultSpaceAfter does, so both defaults start equal.
        defaultOutlineLevel = Units.fiftiethsToUnits(((Integer)ParagraphProperties.getTemplateValue(1220)).intValue());
        widowControl = ((Boolean)ParagraphProperties.getTemplateValue(1040)).booleanValue();
        pageBreakBefore = ((Boolean)ParagraphProperties.getTemplateValue(1050)).booleanValue();
        suppressHyphens = ((Boolean)ParagraphProperties.getTemplateValue(1060)).booleanValue();
        bidiFlag = ((Boolean)ParagraphProperties.getTemplateValue(1470)).booleanValue();
        contextualSpacing = ((Boolean)ParagraphProperties.getTemplateValue(1022)).booleanValue();
        justifyFlag = ((Boolean)ParagraphProperties.getTemplateValue(1070)).booleanValue();
        kinsokuFlag = ((Boolean)ParagraphProperties.getTemplateValue(1090)).booleanValue();
        overflowPunctuation = ((Boolean)ParagraphProperties.getTemplateValue(1080)).booleanValue();
        wordWrap = ((Boolean)ParagraphProperties.getTemplateValue(1240)).booleanValue();
        autoSpaceDE = ((Boolean)ParagraphProperties.getTemplateValue(1250)).booleanValue();
        textDirectionFlag = ((Boolean)ParagraphProperties.getTemplateValue(1560)).booleanValue();
        // Set unconditionally, so bit 8192 is present in every flags word that computeFlags
        // builds.
        outlineLevelSet = true;
        defaultTabCountValue = ((Integer)ParagraphProperties.getTemplateValue(1000)).intValue();
        defaultFramePriority = ((Integer)ParagraphProperties.getTemplateValue(1120)).intValue();
        defaultWidowLevel = ((Integer)ParagraphProperties.getTemplateValue(1020)).intValue();
        suppressAutoHyphens = ((Boolean)ParagraphProperties.getTemplateValue(1130)).booleanValue();
        defaultFrameWidth = ((Integer)ParagraphProperties.getTemplateValue(1280)).intValue();
        // A constant, not a template lookup.
        defaultFrameHeight = 0;
        defaultFrameSpacing = ((Integer)ParagraphProperties.getTemplateValue(1110)).intValue();
        // Zero-length arrays shared by every instance until a setter replaces them; copy always
        // allocates its own.
        defaultTabPositions = new int[0];
        defaultTabAlignments = new int[0];
        defaultTabLeaders = new int[0];
        // A negative id makes hasStyleId false; 0 already counts as a style.
        defaultStyleId = -1;
        defaultBorders = new EdgeSet(null,true);
        defaultShading = new Shading(null,true);
        // Built with shouldHash false, so hashing waits until every field is set below.
        defaultFloater = new FloaterFormat(null,false);
        defaultFloater.setZOrder(((Integer)ParagraphProperties.getTemplateValue(1480)).intValue());
        defaultFloater.setRightIndent(Units.fiftiethsToUnits(((Integer)ParagraphProperties.getTemplateValue(1310)).intValue()));
        // Key 1420 supplies the distance and key 1430 the mode; with mode 2, toPixels returns 0
        // whatever the distance.
        defaultFloater.setWrapMode(FloaterFormat.toPixels(((Integer)ParagraphProperties.getTemplateValue(1420)).intValue(), ((Integer)ParagraphProperties.getTemplateValue(1430)).intValue()));
        defaultFloater.setAnchorType(((Integer)ParagraphProperties.getTemplateValue(1340)).intValue());
        defaultFloater.setAlignment(Units.fiftiethsToUnits(((Integer)ParagraphProperties.getTemplateValue(1292)).intValue()));
        defaultFloater.setLeftIndent(Units.fiftiethsToUnits(((Integer)ParagraphProperties.getTemplateValue(1302)).intValue()));
        defaultFloater.setRelativeTo(((Integer)ParagraphProperties.getTemplateValue(1320)).intValue());
        defaultFloater.setOffsetX(((Integer)ParagraphProperties.getTemplateValue(1290)).intValue());
        defaultFloater.setSpacing(((Integer)ParagraphProperties.getTemplateValue(1330)).intValue());
        defaultFloater.setOffsetY(((Integer)ParagraphProperties.getTemplateValue(1300)).intValue());
        defaultFloater.setHorizontalPosition(Units.fiftiethsToUnits(((Integer)ParagraphProperties.getTemplateValue(1500)).intValue()));
        defaultFloater.setVerticalPosition(Units.fiftiethsToUnits(((Integer)ParagraphProperties.getTemplateValue(1490)).intValue()));
        // Width and height reuse the two position values just set, so the default's horizontal
        // pair and vertical pair match.
        defaultFloater.setWidth(defaultFloater.getHorizontalPosition());
        defaultFloater.setHeight(defaultFloater.getVerticalPosition());
        // visible holds the negation of key 1660: a true template value gives false here.
        defaultFloater.setVisible(!((Boolean)ParagraphProperties.getTemplateValue(1660)).booleanValue());
        // Called after all setters, so the hash covers the final values; frameFlags is the one
        // field left at 0.
        defaultFloater.hashCode();
    }
    private int alignment;
    private int leftIndent;
    private int rightIndent;
    private int spaceBefore;
    private int lineSpacing;
    private int spaceAfter;
    private int keepTogether;
    private int firstLineIndent;
    private int outlineLevel;
    private int tabCountValue;
    private int framePriority;
    private int widowLevel;
    private int frameWidth;
    private int frameHeight;
    private int frameSpacing;
    private int[] tabPositions;
    private int[] tabAlignments;
    private int[] tabLeaders;
    private int styleId;
    private EdgeSet borders;
    private Shading shading;
    private FloaterFormat floater;
    /**
     * Packed booleans. Bits change only through setFlagBit or the raw assignment in copy, and
     * equals and hashing compare the whole word, so a difference in any single bit makes two
     * formats unequal.
     */
    private int flags;
    // Start and end indents in characters (keys 1592 and 1593, converted from fiftieths).
    private int startIndentChars;
    private int endIndentChars;

    /**
     * Every field starts from the static defaults; the tab arrays, borders, shading and floater
     * are the shared default objects themselves, not copies. Replace them through setters rather
     * than writing into them.
     */
    LayoutParagraphFormat(CachedValuePool context) {
        super(context);
        this.alignment = LayoutParagraphFormat.defaultAlignment;
        this.leftIndent = LayoutParagraphFormat.defaultLeftIndent;
        this.rightIndent = LayoutParagraphFormat.defaultRightIndent;
        this.spaceBefore = LayoutParagraphFormat.defaultSpaceBefore;
        this.lineSpacing = LayoutParagraphFormat.defaultLineSpacing;
        this.spaceAfter = LayoutParagraphFormat.defaultSpaceAfter;
        this.keepTogether = LayoutParagraphFormat.defaultKeepTogether;
        this.firstLineIndent = LayoutParagraphFormat.defaultFirstLineIndent;
        this.outlineLevel = LayoutParagraphFormat.defaultOutlineLevel;
        this.tabCountValue = LayoutParagraphFormat.defaultTabCountValue;
        this.framePriority = LayoutParagraphFormat.defaultFramePriority;
        this.widowLevel = LayoutParagraphFormat.defaultWidowLevel;
        this.frameWidth = LayoutParagraphFormat.defaultFrameWidth;
        this.frameHeight = LayoutParagraphFormat.defaultFrameHeight;
        this.frameSpacing = LayoutParagraphFormat.defaultFrameSpacing;
        this.tabPositions = LayoutParagraphFormat.defaultTabPositions;
        this.tabAlignments = LayoutParagraphFormat.defaultTabAlignments;
        this.tabLeaders = LayoutParagraphFormat.defaultTabLeaders;
        this.styleId = LayoutParagraphFormat.defaultStyleId;
        this.borders = LayoutParagraphFormat.defaultBorders;
        this.shading = LayoutParagraphFormat.defaultShading;
        this.floater = LayoutParagraphFormat.defaultFloater;
        // The defaults block reads key 1592 into defaultSpaceBefore; 1593 is read here.
        this.startIndentChars = LayoutParagraphFormat.defaultSpaceBefore;
        // Unlike the other defaults, key 1593 is looked up again on each construction rather than
        // cached in a static.
        this.endIndentChars = Units.fiftiethsToUnits(((Integer)ParagraphProperties.getTemplateValue(1593)).intValue());
        // flags is rebuilt from the static booleans for each instance, so every fresh format gets
        // the same default word.
        this.flags = computeFlags();
    }

    // Builds the default flag bits from the default boolean properties.
    private static int computeFlags() {
        // Bit layout shared with the setters and getters: 2 suppress auto hyphens, 4 widow
        // control, 8 page break before, 16 suppress hyphens, 32 bidi, 64 contextual spacing, 128
        // justify, 256 kinsoku, 512 overflow punctuation, 1024 word wrap, 2048 auto space, 4096
        // text direction, 8192 outline level set, 16384 shading, 32768 border, 65536 default
        // alignment, 131072 frame, 262144 keep next, 524288 keep lines. Bit 1 is unused, and
        // 16384, 32768 and 131072 are never set here. Example: widow control, bidi and the
        // always-set outline bit give 4 | 32 | 8192 = 8228. The keys read into the bits above
        // (the readers' meaning): 2 1130 suppressLineNumbers, 4 1040 keepLines, 8 1050 keepNext,
        // 16 1060 pageBreakBefore, 32 1470 widowControl, 64 1022 contextualSpacing, 128 1070
        // kinsoku, 256 1090 overflowPunct, 512 1080 wordWrap, 1024 1240 autoSpaceDE, 2048 1250
        // autoSpaceDN, 4096 1560 bidi.
        int i = 0;
        if (suppressAutoHyphens) {
            // i is still 0 here, so plain assignment matches the OR used for the later bits.
            i = 2;
        }
        if (widowControl) {
            i = i | 4;
        }
        if (pageBreakBefore) {
            i = i | 8;
        }
        if (suppressHyphens) {
            i = i | 16;
        }
        if (bidiFlag) {
            i = i | 32;
        }
        if (contextualSpacing) {
            i = i | 64;
        }
        if (justifyFlag) {
            i = i | 128;
        }
        if (kinsokuFlag) {
            i = i | 256;
        }
        if (overflowPunctuation) {
            i = i | 512;
            // The same default (1080, wordWrap) goes into 2097152, the bit CellFactory writes for
            // an explicit 1080 and usesFixedSize reads.
            i = i | 2097152;
        }
        if (wordWrap) {
            i = i | 1024;
        }
        if (autoSpaceDE) {
            i = i | 2048;
        }
        if (textDirectionFlag) {
            i = i | 4096;
        }
        if (outlineLevelSet) {
            i = i | 8192;
        }
        if (hasDefaultAlignment) {
            i = i | 65536;
        }
        if (keepNext) {
            i = i | 262144;
        }
        if (keepLines) {
            // Returning early is the same as OR-ing the last bit and falling through.
            return i | 524288;
        }
        return i;
    }

    /**
     * Builds a deep copy that is not registered anywhere. Scalar fields go through setters,
     * borders, shading and floater are copied with their own copy helpers, the flags word is
     * copied raw, and the three tab arrays are reallocated, so nothing mutable is shared with the
     * parent. Reading the parent through its getters can fill its null arrays or sub-objects with
     * empty ones.
     */
    static LayoutParagraphFormat copy(LayoutParagraphFormat parent) {
        if (parent != null) {
            // The setters and raw copy below overwrite the constructor's defaults and computed
            // flags.
            LayoutParagraphFormat result = new LayoutParagraphFormat(parent.owner);
            result.setAlignment(parent.getAlignment());
            result.setLeftIndent(parent.getLeftIndent());
            result.setRightIndent(parent.getRightIndent());
            result.setSpaceBefore(parent.getSpaceBefore());
            result.setLineSpacing(parent.getLineSpacing());
            result.setFirstLineIndent(parent.getFirstLineIndent());
            result.setOutlineLevel(parent.getOutlineLevel());
            result.setSpaceAfter(parent.getSpaceAfter());
            result.setWidowLevel(parent.getWidowLevel());
            result.setKeepTogether(parent.getKeepTogether());
            result.setTabCountValue(parent.getTabCountValue());
            result.setFramePriority(parent.getFramePriority());
            result.setFrameWidth(parent.getFrameWidth());
            result.setFrameHeight(parent.getFrameHeight());
            result.setFrameSpacing(parent.getFrameSpacing());
            result.setStartIndentChars(parent.getStartIndentChars());
            result.setEndIndentChars(parent.getEndIndentChars());
            result.setStyleId(parent.getStyleId());
            // EdgeSet.copyOf and Shading.copyOf receive the parent's getter results, which are
            // never null.
            result.setBorders(EdgeSet.copyOf(parent.getBorders()));
            result.setShading(Shading.copyOf(parent.getShading()));
            // FloaterFormat.copy gives a new instance even when the parent holds the shared
            // defaultFloater, so the copy never shares it.
            result.setFloater(FloaterFormat.copy(parent.getFloater()));
            // Copied raw, bypassing setFlagBit, so every bit carries over, including those no
            // default sets.
            result.flags = parent.flags;
            // Each array gets a new buffer of the parent's length and an element copy, so later
            // writes into one format's array do not show in the other.
            result.setTabPositions(new int[parent.getTabPositions().length]);
            System.arraycopy(parent.getTabPositions(), 0, result.getTabPositions(), 0, parent.getTabPositions().length);
            result.setTabAlignments(new int[parent.getTabAlignments().length]);
            System.arraycopy(parent.getTabAlignments(), 0, result.getTabAlignments(), 0, parent.getTabAlignments().length);
            result.setTabLeaders(new int[parent.getTabLeaders().length]);
            System.arraycopy(parent.getTabLeaders(), 0, result.getTabLeaders(), 0, parent.getTabLeaders().length);
            return result;
        }
        // A null parent is rejected rather than defaulted, unlike intern and FloaterFormat.copy.
        throw new IllegalArgumentException("pr");
    }

    /**
     * Sets the mask's bits with OR and clears them with AND of its complement (mask ^ -1 equals
     * ~mask). Example: flags 12 with mask 8 cleared gives 4; setting it again gives 12.
     */
    private void setFlagBit(boolean newFlag, int mask) {
        if (newFlag) {
            this.flags |= mask;
        } else {
            this.flags &= mask ^ -1;
        }
    }

    // Returns the shared instance equal to the given format, registering it if none exists yet.
    static LayoutParagraphFormat intern(LayoutParagraphFormat properties) {
        LayoutParagraphFormat properties2;
        // A null argument becomes a fresh ownerless format, which the owner check below returns
        // without registering it.
        if (properties == null) {
            properties2 = new LayoutParagraphFormat(null);
        } else {
            properties2 = properties;
        }
        // Only owned, attached formats are pooled, and unlike FloaterFormat.intern, no shared
        // static default is checked first.
        if (!(properties2.owner == null || properties2.isDetached())) {
            // Lookup by value relies on equals and hashCode; the first equal format stored stays
            // canonical, and a later equal one is swapped for it.
            LayoutParagraphFormat format = (LayoutParagraphFormat) properties2.owner.paragraphFormats.get(properties2);
            if (format == null) {
                properties2.owner.paragraphFormats.put(properties2, properties2);
            } else {
                properties2 = format;
            }
        }
        return properties2;
    }

    /**
     * Getters never return null arrays: a null field is replaced with an empty array on first
     * read, an assignment that skips checkNotFrozen.
     */
    int[] getTabLeaders() {
        if (this.tabLeaders == null) {
            this.tabLeaders = new int[0];
        }
        return this.tabLeaders;
    }

    /**
     * Counts the tab positions array, not tabCountValue, which is a separate stored value.
     */
    int getTabCount() {
        return getTabPositions().length;
    }

    /**
     * A null border set, for example after setBorders(null), is replaced by a new one bound to
     * this format's owner.
     */
    EdgeSet getBorders() {
        if (this.borders == null) {
            this.borders = new EdgeSet(this.owner, false);
        }
        return this.borders;
    }

    int getFrameWidth() {
        return this.frameWidth;
    }

    int getFrameHeight() {
        return this.frameHeight;
    }

    int getFrameSpacing() {
        return this.frameSpacing;
    }

    Shading getShading() {
        if (this.shading == null) {
            this.shading = new Shading(this.owner, false);
        }
        return this.shading;
    }

    /**
     * Always non-null: passes create as true, so a missing floater is built from the defaults.
     */
    FloaterFormat getFloater() {
        return getOrCreateFloater(true);
    }

    boolean isJustify() {
        return (this.flags & 128) != 0;
    }

    boolean isKinsoku() {
        return (this.flags & 256) != 0;
    }

    boolean isOverflowPunctuation() {
        return (this.flags & 512) != 0;
    }

    boolean isWordWrap() {
        return (this.flags & 1024) != 0;
    }

    boolean isAutoSpaceDE() {
        return (this.flags & 2048) != 0;
    }

    boolean isTextDirection() {
        return (this.flags & 4096) != 0;
    }

    boolean isKeepNext() {
        return (this.flags & 262144) != 0;
    }

    boolean isOutlineLevelSet() {
        return (this.flags & 8192) != 0;
    }

    boolean isKeepLines() {
        return (this.flags & 524288) != 0;
    }

    /**
     * computeFlags never sets 16384 or 32768, so these two return false until setShadingEnabled or
     * setBorderEnabled runs.
     */
    boolean isShadingEnabled() {
        return (this.flags & 16384) != 0;
    }

    boolean isBorderEnabled() {
        return (this.flags & 32768) != 0;
    }

    int getStyleId() {
        return this.styleId;
    }

    /**
     * The default id is -1, so a new format reports false; any id of 0 or more counts.
     */
    boolean hasStyleId() {
        return this.styleId >= 0;
    }

    /**
     * Adds the same values that equals compares, in the same order, reading sub-objects and arrays
     * through their getters so that a null field hashes as an empty one.
     */
    @Override
    protected void computeFields() {
        addFieldHash(Integer.valueOf(getAlignment()));
        addFieldHash(Integer.valueOf(getLeftIndent()));
        addFieldHash(Integer.valueOf(getRightIndent()));
        addFieldHash(Integer.valueOf(getFirstLineIndent()));
        addFieldHash(Integer.valueOf(getOutlineLevel()));
        addFieldHash(Integer.valueOf(getSpaceBefore()));
        addFieldHash(Integer.valueOf(getLineSpacing()));
        addFieldHash(Integer.valueOf(getSpaceAfter()));
        addFieldHash(Integer.valueOf(getWidowLevel()));
        addFieldHash(Integer.valueOf(getKeepTogether()));
        addFieldHash(Integer.valueOf(getTabCountValue()));
        addFieldHash(Integer.valueOf(getFramePriority()));
        addFieldHash(Integer.valueOf(getFrameWidth()));
        addFieldHash(Integer.valueOf(getFrameHeight()));
        addFieldHash(Integer.valueOf(getFrameSpacing()));
        addHash(getBorders());
        addHash(getShading());
        addHash(getFloater());
        addIntHashes(getTabPositions());
        addIntHashes(getTabAlignments());
        addIntHashes(getTabLeaders());
        addFieldHash(Integer.valueOf(this.flags));
        addFieldHash(Integer.valueOf(this.styleId));
        addFieldHash(Integer.valueOf(this.startIndentChars));
        addFieldHash(Integer.valueOf(this.endIndentChars));
    }

    void setAlignment(int newValue) {
        checkNotFrozen();
        this.alignment = newValue;
    }

    /**
     * Accepts null; getBorders then supplies a fresh empty set.
     */
    void setBorders(EdgeSet newValue) {
        checkNotFrozen();
        this.borders = newValue;
    }

    void setFloater(FloaterFormat newValue) {
        checkNotFrozen();
        this.floater = newValue;
    }

    void setShading(Shading newValue) {
        checkNotFrozen();
        this.shading = newValue;
    }

    /**
     * Bit 65536 starts set only when the static hasDefaultAlignment was true.
     */
    void setHasDefaultAlignment(boolean newValue) {
        checkNotFrozen();
        setFlagBit(newValue, 65536);
    }

    void setTabPositions(int[] newValue) {
        checkNotFrozen();
        this.tabPositions = newValue;
    }

    void setLeftIndent(int newValue) {
        checkNotFrozen();
        this.leftIndent = newValue;
    }

    /**
     * Bit 131072 is absent from every default flags word, so hasFrame stays false until this sets
     * it.
     */
    void setHasFrame(boolean newValue) {
        checkNotFrozen();
        setFlagBit(newValue, 131072);
    }

    void setTabAlignments(int[] newValue) {
        checkNotFrozen();
        this.tabAlignments = newValue;
    }

    int getAlignment() {
        return this.alignment;
    }

    void setSpaceBefore(int newValue) {
        checkNotFrozen();
        this.spaceBefore = newValue;
    }

    /**
     * Widow control is bit 4; clearing it drops 4 from the word, so the default 8228 in the
     * computeFlags example becomes 8224.
     */
    void setWidowControl(boolean newValue) {
        checkNotFrozen();
        setFlagBit(newValue, 4);
    }

    void setTabLeaders(int[] newValue) {
        checkNotFrozen();
        this.tabLeaders = newValue;
    }

    void setRightIndent(int newValue) {
        checkNotFrozen();
        this.rightIndent = newValue;
    }

    void setPageBreakBefore(boolean newValue) {
        checkNotFrozen();
        setFlagBit(newValue, 8);
    }

    boolean hasDefaultAlignment() {
        return (this.flags & 65536) != 0;
    }

    void setLineSpacing(int newValue) {
        checkNotFrozen();
        this.lineSpacing = newValue;
    }

    void setSuppressHyphens(boolean newValue) {
        checkNotFrozen();
        setFlagBit(newValue, 16);
    }

    boolean hasFrame() {
        return (this.flags & 131072) != 0;
    }

    @Override
    public boolean equals(Object obj) {
        // Identity short-circuits; isSameType decides whether the cast below can proceed.
        if (obj == this) {
            return true;
        }
        if (!isSameType(obj)) {
            return false;
        }
        LayoutParagraphFormat other = (LayoutParagraphFormat) obj;
        // Scalars compare with ==, sub-objects with equalsNullSafe and tab arrays with
        // arraysEqual, all through getters, so comparing can allocate empty arrays or sub-objects
        // on either side. flags, styleId and the two character indents are read from the fields
        // directly.
        return getAlignment() == other.getAlignment() && getLeftIndent() == other.getLeftIndent() && getRightIndent() == other.getRightIndent() && getFirstLineIndent() == other.getFirstLineIndent() && getOutlineLevel() == other.getOutlineLevel() && getSpaceBefore() == other.getSpaceBefore() && getLineSpacing() == other.getLineSpacing() && getSpaceAfter() == other.getSpaceAfter() && getWidowLevel() == other.getWidowLevel() && getKeepTogether() == other.getKeepTogether() && getTabCountValue() == other.getTabCountValue() && getFramePriority() == other.getFramePriority() && getFrameWidth() == other.getFrameWidth() && getFrameHeight() == other.getFrameHeight() && getFrameSpacing() == other.getFrameSpacing() && ObjectUtils.equalsNullSafe(getBorders(), other.getBorders()) && ObjectUtils.equalsNullSafe(getShading(), other.getShading()) && ObjectUtils.equalsNullSafe(getFloater(), other.getFloater()) && arraysEqual(getTabPositions(), other.getTabPositions()) && arraysEqual(getTabAlignments(), other.getTabAlignments()) && arraysEqual(getTabLeaders(), other.getTabLeaders()) && this.flags == other.flags && this.styleId == other.styleId && this.startIndentChars == other.startIndentChars && this.endIndentChars == other.endIndentChars;
    }

    int getLeftIndent() {
        return this.leftIndent;
    }

    void setSpaceAfter(int newValue) {
        checkNotFrozen();
        this.spaceAfter = newValue;
    }

    void setBidi(boolean newValue) {
        checkNotFrozen();
        setFlagBit(newValue, 32);
    }

    int getSpaceBefore() {
        return this.spaceBefore;
    }

    void setFirstLineIndent(int newValue) {
        checkNotFrozen();
        this.firstLineIndent = newValue;
    }

    void setContextualSpacing(boolean newValue) {
        checkNotFrozen();
        setFlagBit(newValue, 64);
    }

    int getRightIndent() {
        return this.rightIndent;
    }

    void setOutlineLevel(int newValue) {
        checkNotFrozen();
        this.outlineLevel = newValue;
    }

    void setSuppressAutoHyphens(boolean newValue) {
        checkNotFrozen();
        setFlagBit(newValue, 2);
    }

    /**
     * Delegates to CachedValue, paired with the equals override above.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    int getLineSpacing() {
        return this.lineSpacing;
    }

    void setTabCountValue(int newValue) {
        checkNotFrozen();
        this.tabCountValue = newValue;
    }

    void setJustify(boolean newValue) {
        checkNotFrozen();
        setFlagBit(newValue, 128);
    }

    int getSpaceAfter() {
        return this.spaceAfter;
    }

    void setFramePriority(int newValue) {
        checkNotFrozen();
        this.framePriority = newValue;
    }

    void setKinsoku(boolean newValue) {
        checkNotFrozen();
        setFlagBit(newValue, 256);
    }

    float getLineHeightFactor() {
        // Auto line spacing (rule 2) is in 240ths of a line: 12000 thousandths (240 twips) is 1.0.
        return Units.thousandthPointsToPicas(getLineSpacing());
    }

    void setWidowLevel(int newValue) {
        checkNotFrozen();
        this.widowLevel = newValue;
    }

    void setOverflowPunctuation(boolean newValue) {
        checkNotFrozen();
        setFlagBit(newValue, 512);
    }

    int getFirstLineIndent() {
        return this.firstLineIndent;
    }

    void setKeepTogether(int newValue) {
        checkNotFrozen();
        this.keepTogether = newValue;
    }

    void setWordWrap(boolean newValue) {
        checkNotFrozen();
        setFlagBit(newValue, 1024);
    }

    int getOutlineLevel() {
        return this.outlineLevel;
    }

    void setFrameWidth(int newValue) {
        checkNotFrozen();
        this.frameWidth = newValue;
    }

    void setAutoSpaceDE(boolean newValue) {
        checkNotFrozen();
        setFlagBit(newValue, 2048);
    }

    void setFrameHeight(int newValue) {
        checkNotFrozen();
        this.frameHeight = newValue;
    }

    void setTextDirection(boolean newValue) {
        checkNotFrozen();
        setFlagBit(newValue, 4096);
    }

    boolean isWidowControl() {
        return (this.flags & 4) != 0;
    }

    void setFrameSpacing(int newValue) {
        checkNotFrozen();
        this.frameSpacing = newValue;
    }

    /**
     * The keepNext and keepLines bits start clear in every default word, so only these setters or
     * a raw copy turn them on.
     */
    void setKeepNext(boolean newValue) {
        checkNotFrozen();
        setFlagBit(newValue, 262144);
    }

    boolean isPageBreakBefore() {
        return (this.flags & 8) != 0;
    }

    void setStyleId(int newValue) {
        checkNotFrozen();
        this.styleId = newValue;
    }

    /**
     * Clearing this removes bit 8192, which every default word carries.
     */
    void setOutlineLevelSet(boolean newValue) {
        checkNotFrozen();
        setFlagBit(newValue, 8192);
    }

    boolean isSuppressHyphens() {
        return (this.flags & 16) != 0;
    }

    void setKeepLines(boolean newValue) {
        checkNotFrozen();
        setFlagBit(newValue, 524288);
    }

    boolean isBidi() {
        return (this.flags & 32) != 0;
    }

    /**
     * With create false this may return null. Otherwise a null field is replaced by a new floater
     * owned by this format's owner, seeded with fourteen of defaultFloater's settings, while
     * visible and frameFlags keep false and 0. When the field is already set, as it is after
     * construction with the shared defaultFloater, that object is returned unchanged.
     */
    FloaterFormat getOrCreateFloater(boolean create) {
        if (this.floater == null && create) {
            // Built with shouldHash false and not interned, so it stays a private instance of this
            // format.
            this.floater = new FloaterFormat(this.owner, false);
            this.floater.setZOrder(LayoutParagraphFormat.defaultFloater.getZOrder());
            this.floater.setRightIndent(LayoutParagraphFormat.defaultFloater.getRightIndent());
            this.floater.setWrapMode(LayoutParagraphFormat.defaultFloater.getWrapMode());
            this.floater.setAnchorType(LayoutParagraphFormat.defaultFloater.getAnchorType());
            this.floater.setAlignment(LayoutParagraphFormat.defaultFloater.getAlignment());
            this.floater.setLeftIndent(LayoutParagraphFormat.defaultFloater.getLeftIndent());
            this.floater.setRelativeTo(LayoutParagraphFormat.defaultFloater.getRelativeTo());
            this.floater.setOffsetX(LayoutParagraphFormat.defaultFloater.getOffsetX());
            this.floater.setSpacing(LayoutParagraphFormat.defaultFloater.getSpacing());
            this.floater.setOffsetY(LayoutParagraphFormat.defaultFloater.getOffsetY());
            this.floater.setHorizontalPosition(LayoutParagraphFormat.defaultFloater.getHorizontalPosition());
            this.floater.setVerticalPosition(LayoutParagraphFormat.defaultFloater.getVerticalPosition());
            this.floater.setWidth(LayoutParagraphFormat.defaultFloater.getWidth());
            this.floater.setHeight(LayoutParagraphFormat.defaultFloater.getHeight());
        }
        return this.floater;
    }

    boolean isContextualSpacing() {
        return (this.flags & 64) != 0;
    }

    int getTabCountValue() {
        return this.tabCountValue;
    }

    void setShadingEnabled(boolean newValue) {
        checkNotFrozen();
        setFlagBit(newValue, 16384);
    }

    int getFramePriority() {
        return this.framePriority;
    }

    void setBorderEnabled(boolean newValue) {
        checkNotFrozen();
        setFlagBit(newValue, 32768);
    }

    /**
     * Reads framePriority, not the tab arrays; a format with tab stops but framePriority 0 returns
     * false.
     */
    boolean hasTabs() {
        return getFramePriority() != 0;
    }

    int getWidowLevel() {
        return this.widowLevel;
    }

    int getKeepTogether() {
        return this.keepTogether;
    }

    boolean isSuppressAutoHyphens() {
        return (this.flags & 2) != 0;
    }

    // Bit 16777216 holds key 1410 (suppressAutoHyphens), set through setMirrorIndents.
    boolean isMirrorIndents() {
        return (this.flags & 16777216) != 0;
    }

    int[] getTabPositions() {
        if (this.tabPositions == null) {
            this.tabPositions = new int[0];
        }
        return this.tabPositions;
    }

    int[] getTabAlignments() {
        if (this.tabAlignments == null) {
            this.tabAlignments = new int[0];
        }
        return this.tabAlignments;
    }

    int getStartIndentChars() {
        return this.startIndentChars;
    }

    void setStartIndentChars(int newValue) {
        checkNotFrozen();
        this.startIndentChars = newValue;
    }

    int getEndIndentChars() {
        return this.endIndentChars;
    }

    void setEndIndentChars(int newValue) {
        checkNotFrozen();
        this.endIndentChars = newValue;
    }

    // The flags below use the bits above 524288; they start clear (except 2097152, see
    // computeFlags) and take part in equals and hashing through the flags word.
    void setHasCharFormatting(boolean newValue) {
        checkNotFrozen();
        setFlagBit(newValue, 1048576);
    }

    // The bit above: the paragraph carries a tracked change (keys 12 and 14, mark deleted or
    // inserted; 1125 numbering change; 10010 format change). DrawingExporter gives the first line
    // of such a paragraph a change bar without scanning its nodes.
    boolean hasNoFirstChild() {
        return (this.flags & 1048576) != 0;
    }

    void setSuppressLineNumbers(boolean newValue) {
        checkNotFrozen();
        setFlagBit(newValue, 2097152);
    }

    // The bit above: wordWrap (1080; default from the template, see computeFlags). Clear, a line
    // that overflows ends at the overflowing character instead of the last word break
    // (LineBoxBreaker).
    boolean usesFixedSize() {
        return (this.flags & 2097152) != 0;
    }

    /**
     * Bit 4194304 takes part in equals and hashing through the flags word.
     */
    void setLeftIndentInChars(boolean newValue) {
        checkNotFrozen();
        setFlagBit(newValue, 4194304);
    }

    void setMirrorIndents(boolean newValue) {
        checkNotFrozen();
        setFlagBit(newValue, 16777216);
    }

    void setInContentControl(boolean newValue) {
        checkNotFrozen();
        setFlagBit(newValue, 67108864);
    }

    // The bit above: the paragraph sits directly in a content control (or its cell or row does).
    // TextFlowWalker shows a hidden deleted mark again when its paragraph or the next one has it,
    // as joining the two would cross the control's edge.
    boolean isCentered() {
        return (this.flags & 67108864) != 0;
    }

    /**
     * Bit 134217728 is the highest flag written here; it too counts in equals and hashing.
     */
    void setInTextBox(boolean newValue) {
        checkNotFrozen();
        setFlagBit(newValue, 134217728);
    }
}
