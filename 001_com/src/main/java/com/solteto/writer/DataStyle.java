/*
 * Links a list definition to per-level overrides, and answers level start values and formats by
 * checking the overrides first and then the definition's levels. The definition node is not
 * fetched until needed: getCellData finds it in the source document's styles by offset and caches
 * it. copyWith moves the style to another document. It keeps offset, gives the copy its own
 * override list, and clears the cached node so that the node is found again in the new source.
 */
package com.solteto.writer;

import app.chart.ListUtils;
import java.io.IOException;
import java.util.Iterator;

public class DataStyle implements Cloneable, Comparable {

    /**
     * Per-level overrides. Entries flagged legalNumbering carry a start value, and entries flagged
     * overridden carry a replacement level format.
     */
    private LevelOverrideList refs = new LevelOverrideList();
    /**
     * Null when built from a document alone or after copyWith; getCellData fills it on first use.
     */
    private CellNode cellData;
    private DocumentBase source;
    /**
     * Position of the definition in the source styles, used by getCellData to find cellData.
     */
    private int offset;
    private int index;

    DataStyle(CellNode cellData, int index) {
        this.cellData = cellData;
        this.source = cellData.getOwner();
        this.offset = cellData.getIndex();
        this.index = index;
    }

    /**
     * offset stays 0 until setOffset is called, and cellData stays null until getCellData looks it
     * up by offset.
     */
    DataStyle(DocumentBase source, int index) {
        this.source = source;
        this.index = index;
    }

    /**
     * Returns true only when both have the same level count and every pair of levels at the same
     * position passes sameFormat. For example, 9 and 9 levels that differ at level 3 give false,
     * and 9 against 5 gives false without comparing any level.
     */
    static boolean sameValues(DataStyle first, DataStyle second) throws IOException {
        boolean flag = false;
        if (first.getValues().getLevelCount() == second.getValues().getLevelCount()) {
            flag = true;
            for (int x = 0; x < first.getValues().getLevelCount(); ++x) {
                if (!ListLevelFormat.sameFormat(first.getValues().levelAt(x), second.getValues().levelAt(x))) {
                    flag = false;
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * Returns the first override whose kind equals id and whose legalNumbering is set, or null;
     * hasRef and getValueAt depend on it.
     */
    private ListLevel findLegalLevel(int id) {
        ListLevel formatting = null;
        Iterator iterator = this.getRefs().iterator();
        while (iterator.hasNext()) {
            ListLevel ref = (ListLevel) iterator.next();
            if (ref.getProperties().getKind() == id && ref.legalNumbering) {
                formatting = ref;
                break;
            }
        }
        return formatting;
    }

    /**
     * Same search as findLegalLevel but on the overridden flag; getCell uses it.
     */
    private ListLevel findOverriddenLevel(int id) {
        ListLevel formatting = null;
        Iterator iterator = this.getRefs().iterator();
        while (iterator.hasNext()) {
            ListLevel ref = (ListLevel) iterator.next();
            if (ref.getProperties().getKind() == id && ref.overridden) {
                formatting = ref;
                break;
            }
        }
        return formatting;
    }

    LevelOverrideList getRefs() {
        return refs;
    }

    /**
     * Records a start value for a level as a start override (legalNumbering, as a DOCX
     * startOverride), which getValueAt and ElementCursor read. A value that is not a whole number
     * is ignored.
     */
    void setStartOverride(int level, String value) {
        int start = app.chart.Formats.parseIntSafe(value);
        // Integer.MIN_VALUE is the failure marker, so an input that parses to exactly that value
        // is dropped too.
        if (start == Integer.MIN_VALUE)
            return;
        ListLevel ref = null;
        // Reuses the first entry for this level whatever its flags, so an overridden-format entry
        // also gains the start value. A new ListLevel is appended only when no entry matches.
        Iterator iterator = this.getRefs().iterator();
        while (iterator.hasNext()) {
            ListLevel candidate = (ListLevel) iterator.next();
            if (candidate.getProperties().getKind() == level) {
                ref = candidate;
                break;
            }
        }
        if (ref == null) {
            ref = new ListLevel(source, level);
            ListUtils.add(refs, ref);
        }
        ref.legalNumbering = true;
        ref.start = start;
    }

    /**
     * A shallow clone, then source, index and the override list are replaced so that the copy does
     * not share refs with this style. Clearing cellData makes the next getCellData look offset up
     * in the new source.
     */
    DataStyle copyWith(DocumentBase source, int index) throws IOException {
        DataStyle result = (DataStyle) cloneRef();
        result.source = source;
        result.index = index;
        result.cellData = null;
        result.refs = new LevelOverrideList();
        Iterator iterator = refs.iterator();
        while (iterator.hasNext()) {
            ListLevel ref = (ListLevel) iterator.next();
            ListUtils.add(result.refs, ref.copy());
        }
        return result;
    }

    void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Only affects lookups made while cellData is still null.
     */
    void setOffset(int expectedIndex) {
        offset = expectedIndex;
    }

    public DocumentBase getSource() {
        return this.source;
    }

    boolean hasRef(int id) {
        return this.findLegalLevel(id) != null;
    }

    @Override
    public int compareTo(Object obj) {
        // Ascending by index, e.g. 3 against 5 gives -2.
        return getIndex() - ((DataStyle) obj).getIndex();
    }

    int getValueAt(int id) throws IOException {
        ListLevel formatting = findLegalLevel(id);
        // A legal start override wins; otherwise the definition's own start value for that level
        // is used.
        return formatting != null ? formatting.getStartValue() : getValues().getLevelAt(id).getStartValueNumber();
    }

    public ListLevels getValues() throws IOException {
        return getCellData().getNeighbor().getLevels();
    }

    CellNode getCellData() {
        if (cellData == null) {
            cellData = source.getStyles().findOrCreateDefinition(offset);
        }
        return cellData;
    }

    ListLevelFormat getCell(int level) throws IOException {
        ListLevel override = this.findOverriddenLevel(level);
        // An overridden level format replaces the definition's level; otherwise the definition's
        // level is returned.
        return override != null ? override.getProperties() : getValues().getLevelAt(level);
    }

    public boolean isMerged() throws IOException {
        return getCellData().isPrimary();
    }

    public boolean isHidden() throws IOException {
        return getCellData().isSecondary();
    }

    public DocumentStyle getStyle() throws IOException {
        DocumentStyle result = null;
        // Returns null when the definition's xf index is 0xC; otherwise returns the linked entry.
        if (getCellData().getXfIndex() != 0xC) {
            result = getCellData().findLinkedEntry();
        }
        return result;
    }

    int getOffsetValue() {
        return offset;
    }

    /**
     * The class is Cloneable, so the wrapped exception is not expected in practice.
     */
    protected Object cloneRef() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
