/*
 * Paragraph properties kept as integer-keyed attributes. Each typed getter reads its key through
 * getValueOrDefault, each has* method tests isSet, and each setter writes with setValue. A static
 * template built once in the static block holds a value for most keys; getProps exposes it, and
 * getTemplateValue reads from it. sameLayoutAs and isActive work on the positioning keys, and
 * clearCaches removes those keys together with 1440 and 1450. The SpacingWriter methods map
 * directly onto the raw, default and removal operations of AttributeSet.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.SortedParallelMap;

class ParagraphProperties extends AttributeSet implements SpacingWriter {
    /**
     * Pairs side indexes with border keys: 3 to 1350, 1 to 1360, 0 to 1370, 2 to 1380, 4 to 1390
     * and 5 to 1400, filled in the static block.
     */
    static SortedParallelMap registry = new SortedParallelMap();
    /**
     * The one key that loadDefaults passes to setDefaults together with key 1000.
     */
    private static int[] defaultKeys = { 1125 };
    /**
     * Key 1125 is never set here, so getRoot, which reads the raw value, gives null until setRoot
     * or ensureRoot stores one.
     */
    private static ParagraphProperties template = new ParagraphProperties();

    static {
        template.setValue(1000, Integer.valueOf(0));
        template.setValue(1020, Integer.valueOf(0));
        template.setValue(1022, Boolean.FALSE);
        template.setValue(1030, Boolean.FALSE);
        template.setValue(1040, Boolean.FALSE);
        template.setValue(1050, Boolean.FALSE);
        template.setValue(1060, Boolean.FALSE);
        template.setValue(1130, Boolean.FALSE);
        template.setValue(1410, Boolean.FALSE);
        template.setValue(1470, Boolean.TRUE);
        template.setValue(1145, Boolean.FALSE);
        template.setValue(1070, Boolean.TRUE);
        template.setValue(1080, Boolean.TRUE);
        template.setValue(1090, Boolean.TRUE);
        template.setValue(1100, Boolean.FALSE);
        template.setValue(1240, Boolean.TRUE);
        template.setValue(1250, Boolean.TRUE);
        template.setValue(1270, Boolean.TRUE);
        template.setValue(1510, Integer.valueOf(0));
        template.setValue(1260, Boolean.TRUE);
        template.setValue(1560, Boolean.FALSE);
        template.setValue(1580, Integer.valueOf(0));
        template.setValue(1110, Integer.valueOf(0));
        template.setValue(1120, Integer.valueOf(0));
        template.setValue(1280, Integer.valueOf(9));
        template.setValue(1160, Integer.valueOf(0));
        template.setValue(1150, Integer.valueOf(0));
        template.setValue(1170, Integer.valueOf(0));
        template.setValue(1210, Boolean.FALSE);
        template.setValue(1230, Boolean.FALSE);
        template.setValue(1200, Integer.valueOf(0));
        template.setValue(1220, Integer.valueOf(0));
        template.setValue(1205, Integer.valueOf(0));
        template.setValue(1225, Integer.valueOf(0));
        template.setValue(1165, Integer.valueOf(0));
        template.setValue(1155, Integer.valueOf(0));
        template.setValue(1175, Integer.valueOf(0));
        // TabStops, BorderAttributes, Style and GridPoint values here are single objects held by
        // the template; getHandler reads only raw values, so it never returns the template's
        // TabStops.
        template.setValue(1140, new TabStops());
        template.setValue(1350, new BorderAttributes());
        template.setValue(1360, new BorderAttributes());
        template.setValue(1370, new BorderAttributes());
        template.setValue(1380, new BorderAttributes());
        template.setValue(1390, new BorderAttributes());
        template.setValue(1400, new BorderAttributes());
        template.setValue(1460, new Style());
        template.setValue(1310, Integer.valueOf(0));
        template.setValue(1420, Integer.valueOf(0));
        template.setValue(1292, Integer.valueOf(0));
        template.setValue(1302, Integer.valueOf(0));
        template.setValue(1430, Integer.valueOf(2));
        template.setValue(1290, Integer.valueOf(0));
        template.setValue(1300, Integer.valueOf(0));
        template.setValue(1520, Boolean.FALSE);
        template.setValue(1320, Integer.valueOf(2));
        template.setValue(1330, Integer.valueOf(0));
        template.setValue(1340, Integer.valueOf(0));
        template.setValue(1500, Integer.valueOf(0));
        template.setValue(1490, Integer.valueOf(0));
        template.setValue(1450, Integer.valueOf(0));
        template.setValue(1440, Integer.valueOf(0));
        template.setValue(1480, Integer.valueOf(0));
        template.setValue(1660, Boolean.FALSE);
        template.setValue(1585, Integer.valueOf(0));
        template.setValue(1590, Integer.valueOf(0));
        template.setValue(1592, Integer.valueOf(0));
        template.setValue(1593, Integer.valueOf(0));
        template.setValue(1594, Integer.valueOf(0));
        template.setValue(1595, Integer.valueOf(0));
        // addSegment and addSegmentBreak copy this point into the instance before changing it, so
        // the template's point stays as set here.
        template.setValue(1650, new GridPoint(240, 2));
        template.setValue(1610, Integer.valueOf(0));
        template.setValue(1620, Integer.valueOf(0));
        template.setValue(1630, Integer.valueOf(0));
        ParagraphProperties.registry.add(Integer.valueOf(3), Integer.valueOf(1350));
        ParagraphProperties.registry.add(Integer.valueOf(1), Integer.valueOf(1360));
        ParagraphProperties.registry.add(Integer.valueOf(0), Integer.valueOf(1370));
        ParagraphProperties.registry.add(Integer.valueOf(2), Integer.valueOf(1380));
        ParagraphProperties.registry.add(Integer.valueOf(4), Integer.valueOf(1390));
        ParagraphProperties.registry.add(Integer.valueOf(5), Integer.valueOf(1400));
    }

    /**
     * Reads from the template itself, not from any instance.
     */
    static Object getTemplateValue(final int n) {
        return ParagraphProperties.template.getValueOrDefault(n);
    }

    // Swaps sides 0 and 2; any other value is returned unchanged.
    static int flipSide(final int n) {
        switch (n) {
            case 0:
                return 2;
            case 2:
                return 0;
            default:
                return n;
        }
    }

    boolean hasAnchor() {
        return this.isSet(1302);
    }

    int getAnchorMode() {
        return (int)this.getValueOrDefault(1310);
    }

    /**
     * Acts only when a revision exists. Bit 0x10 is tested first and gives a copy with defaults
     * loaded; otherwise bit 0x20 gives the revision's resolved template. For example, n = 0x30
     * gives the copy, and n = 0 gives this set itself.
     */
    ParagraphProperties resolveView(final int n) throws IOException {
        ParagraphProperties properties = this;
        if (this.getRevision() != null) {
            if ((n & 0x10) != 0x0) {
                properties = (ParagraphProperties)this.copyProperties();
                properties.loadDefaults();
            }
            else if ((n & 0x20) != 0x0) {
                return (ParagraphProperties)this.getRevision().resolveTemplate();
            }
        }
        return properties;
    }

    boolean hasAnchorMode() {
        return this.isSet(1310);
    }

    int getPadding() {
        return (int)this.getValueOrDefault(1420);
    }

    boolean hasPadding() {
        return this.isSet(1420);
    }

    int getSpacing() {
        return (int)this.getValueOrDefault(1430);
    }

    @Override
    void loadDefaults() throws IOException {
        this.setDefaults(1000, ParagraphProperties.defaultKeys);
    }

    @Override
    public int getVersion() {
        // The version is the attribute count, so two sets with the same count report the same
        // version.
        return this.count();
    }

    @Override
    public void reset() {
        this.clearAttributes();
    }

    boolean hasSpacing() {
        return this.isSet(1430);
    }

    int getWidth() {
        return (int)this.getValueOrDefault(1320);
    }

    boolean hasWidth() {
        return this.isSet(1320);
    }

    int getHeight() {
        return (int)this.getValueOrDefault(1330);
    }

    void setHandler(final TabStops tabstops) {
        this.setValue(1140, tabstops);
    }

    void setRoot(final StyleState styleState) {
        this.setValue(1125, styleState);
    }

    void setLocked(final boolean b) {
        this.setValue(1050, b);
    }

    /**
     * True when neither set is active. Otherwise both must be active and fourteen positioning
     * values must match. The values are read with defaults, so a key left unset and a key set to
     * its default compare as equal.
     */
    boolean sameLayoutAs(final ParagraphProperties set) {
        boolean b = true;
        final boolean active = this.isActive();
        final boolean active2 = set.isActive();
        if (active || active2) {
            if (active != active2) {
                b = false;
            }
            else if (this.getWidth() != set.getWidth()) {
                b = false;
            }
            else if (this.getHeight() != set.getHeight()) {
                b = false;
            }
            else if (this.getBottomOffset() != set.getBottomOffset()) {
                b = false;
            }
            else if (this.getAlignment() != set.getAlignment()) {
                b = false;
            }
            else if (this.getTopOffset() != set.getTopOffset()) {
                b = false;
            }
            else if (this.getGroup() != set.getGroup()) {
                b = false;
            }
            else if (this.getAnchorMode() != set.getAnchorMode()) {
                b = false;
            }
            else if (this.getPadding() != set.getPadding()) {
                b = false;
            }
            else if (this.getSpacing() != set.getSpacing()) {
                b = false;
            }
            else if (this.getStart() != set.getStart()) {
                b = false;
            }
            else if (this.getEnd() != set.getEnd()) {
                b = false;
            }
            else if (this.getOffset() != set.getOffset()) {
                b = false;
            }
            else if (this.isWrapped() != set.isWrapped()) {
                b = false;
            }
            else if (this.getIndent() != set.getIndent()) {
                b = false;
            }
        }
        return b;
    }

    @Override
    public void writeValue(final int n, final Object o) {
        this.setValue(n, o);
    }

    boolean hasHeight() {
        return this.isSet(1330);
    }

    int getOffset() {
        return (int)this.getValueOrDefault(1340);
    }

    boolean isEnabled() {
        // Unlike the other getters, this one reads the raw value first and falls back to
        // getDefault.
        return (Boolean)this.getOrDefault(1660);
    }

    BorderAttributes getLeftEdge() {
        return (BorderAttributes)this.getValueOrDefault(1350);
    }

    BorderAttributes getTopEdge() {
        return (BorderAttributes)this.getValueOrDefault(1360);
    }

    BorderAttributes getRightEdge() {
        return (BorderAttributes)this.getValueOrDefault(1370);
    }

    BorderAttributes getBottomEdge() {
        return (BorderAttributes)this.getValueOrDefault(1380);
    }

    BorderAttributes getMarginEdge() {
        return (BorderAttributes)this.getValueOrDefault(1390);
    }

    int getGroupCount() {
        return (int)this.getValueOrDefault(1440);
    }

    Style getStyle() {
        return (Style)this.getValueOrDefault(1460);
    }

    int getRowIndex() {
        return (int)this.getValueOrDefault(1585);
    }

    int getIndent() {
        return (int)this.getValueOrDefault(1480);
    }

    int getStart() {
        return (int)this.getValueOrDefault(1500);
    }

    int getEnd() {
        return (int)this.getValueOrDefault(1490);
    }

    boolean isWrapped() {
        return (Boolean)this.getValueOrDefault(1520);
    }

    boolean isCollapsed() {
        return (Boolean)this.getValueOrDefault(1560);
    }

    boolean isActive() {
        // The && binds tighter than ||, so group != -1 guards only the width and height tests. For
        // example, a group of -1 with offset 100 still makes the set active, and so does any
        // nonzero group count.
        return this.getGroup() != -1 && ((this.hasWidth() && (this.hasBottomOffset() || this.hasTopOffset())) || (this.hasHeight() && (this.hasAnchor() || this.hasGroup()))) || this.getOffset() != 0 || this.getGroupCount() != 0;
    }

    void clearCaches() {
        // Removes every key that sameLayoutAs compares, plus group count 1440 and gap 1450.
        // Afterwards the width and height tests of isActive fail, and offset and group count fall
        // back to their defaults.
        this.remove(1440);
        this.remove(1450);
        this.remove(1290);
        this.remove(1300);
        this.remove(1292);
        this.remove(1302);
        this.remove(1310);
        this.remove(1420);
        this.remove(1430);
        this.remove(1320);
        this.remove(1330);
        this.remove(1340);
        this.remove(1480);
        this.remove(1500);
        this.remove(1490);
        this.remove(1520);
    }

    void notifyHandler() {
        // Only a TabStops stored on this instance is touched; when none is stored, nothing
        // happens.
        final TabStops handler = this.getHandler();
        if (handler != null) {
            handler.removeClearTabs();
        }
    }

    void ensureRoot() {
        // Creates a StyleState only when none is stored, so one that is already present is kept.
        if (this.getRoot() == null) {
            this.setRoot(new StyleState());
        }
    }

    @Override
    public void fillTypes(final int n, final int[] array, final Object[] array2) {
        // Writes the key and value of the n-th stored entry into slot 0 of each array, so both
        // arrays need at least one element.
        array[0] = this.keyAt(n);
        array2[0] = this.valueAt(n);
    }

    void setVisible(final boolean b) {
        this.setValue(1130, b);
    }

    void setCollapsed(final boolean b) {
        this.setValue(1560, b);
    }

    @Override
    protected AttributeSet getProps() {
        return ParagraphProperties.template;
    }

    @Override
    public Object getDefault(final int n) {
        return this.getDefaultValue(n);
    }

    int getLevel() {
        return (int)this.getValueOrDefault(1000);
    }

    int getPriority() {
        return (int)this.getValueOrDefault(1020);
    }

    int getFlags() {
        return (int)this.getValueOrDefault(1110);
    }

    int getMode() {
        return (int)this.getValueOrDefault(1120);
    }

    boolean isModeZero() {
        // Requires an explicit value, so a set that only has the template's default mode of 0
        // returns false.
        return this.isSet(1120) && this.getMode() == 0;
    }

    StyleState getRoot() {
        return (StyleState)this.getRawValue(1125);
    }

    void setLevel(final int n) {
        this.setValue(1000, n);
    }

    @Override
    public Object getRaw(final int n) {
        return this.getRawValue(n);
    }

    @Override
    public void removeKey(final int n) {
        this.remove(n);
    }

    boolean hasRoot() {
        return this.getRoot() != null;
    }

    @Override
    public Object getOrDefault(final int n) {
        final Object raw = this.getRaw(n);
        // The raw value wins whenever it is non-null; only a missing value falls back to
        // getDefault.
        return (raw == null) ? this.getDefault(n) : raw;
    }

    TabStops getHandler() {
        return (TabStops)this.getRawValue(1140);
    }

    void setPriority(final int n) {
        this.setValue(1020, n);
    }

    int getAlign() {
        return (int)this.getValueOrDefault(1160);
    }

    void setFlags(final int n) {
        // The value is stored after ListLevelFormat.validLevel, so getFlags may differ from n.
        this.setValue(1110, ListLevelFormat.validLevel(n));
    }

    int getAnchor() {
        return (int)this.getValueOrDefault(1170);
    }

    void setMode(final int n) {
        this.setValue(1120, n);
    }

    void setAlign(final int n) {
        this.setValue(1160, n);
    }

    // Right indent, in twips.
    void setRightIndent(final int n) {
        this.setValue(1150, n);
    }

    boolean isReady() {
        return (Boolean)this.getValueOrDefault(1210);
    }

    int getCount() {
        return (int)this.getValueOrDefault(1280);
    }

    void setAnchor(final int n) {
        this.setValue(1170, n);
    }

    void addSegment(final int x) {
        // Copy on first write: the first call stores a private copy of the current point, and
        // later calls change that copy.
        if (!this.hasKey(1650)) {
            this.setValue(1650, ((GridPoint)this.getValueOrDefault(1650)).copy());
        }
        ((GridPoint)this.getRawValue(1650)).setX(x);
    }

    boolean hasTopOffset() {
        return this.isSet(1290);
    }

    int getTopOffset() {
        return (int)this.getValueOrDefault(1290);
    }

    void addSegmentBreak(final int y) {
        // Uses the same copy on first write as addSegment, so x and y changes end up on one
        // instance copy.
        if (!this.hasKey(1650)) {
            this.setValue(1650, ((GridPoint)this.getValueOrDefault(1650)).copy());
        }
        ((GridPoint)this.getRawValue(1650)).setY(y);
    }

    void setCount(final int n) {
        this.setValue(1280, n);
    }

    boolean hasGroup() {
        return this.isSet(1300);
    }

    int getGroup() {
        return (int)this.getValueOrDefault(1300);
    }

    void setTopOffset(final int n) {
        this.setValue(1290, n);
    }

    int getBottomOffset() {
        return (int)this.getValueOrDefault(1292);
    }

    void setGroup(final int n) {
        this.setValue(1300, n);
    }

    void setGap(final int n) {
        this.setValue(1450, n);
    }

    boolean hasBottomOffset() {
        return this.isSet(1292);
    }

    int getAlignment() {
        return (int)this.getValueOrDefault(1302);
    }

    // SpacingWriter: a bare property set inherits only its defaults.

    @Override
    public Object getLocalProperty(final int n) {
        return this.getRawValue(n);
    }

    @Override
    public Object getProperty(final int n) {
        return this.getValueOrDefault(n);
    }

    @Override
    public Object getPropertyValue(final int n) {
        return this.getDefaultValue(n);
    }

    @Override
    public void clearProperty(final int n) {
        this.remove(n);
    }

    @Override
    public int getPropertyCount() {
        return this.count();
    }

    @Override
    public void readProperty(final int n, final int[] array, final Object[] array2) {
        this.fillTypes(n, array, array2);
    }

    @Override
    public void clearRunProperties() {
        this.clear();
    }

    // The properties as they were before layout replaced them; null if none.
    private ParagraphProperties original;

    ParagraphProperties getOriginal() {
        return original;
    }

    void setOriginal(final ParagraphProperties original) {
        this.original = original;
    }
}
