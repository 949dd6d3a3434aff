package com.solteto.writer;

import java.io.IOException;

import app.chart.ListUtils;

/**
 * A stylesheet of other style elements.
 *
 */
public class StyleSheet extends DocumentStyle implements AttributeSource {

    /**
     * topRows, bottomRows and header start as empty objects. The setters accept any value,
     * including null, and the write methods skip a null field.
     */
    private CellStyle topRows = new CellStyle();
    private CellStyle bottomRows = new CellStyle();

    private CellProperties header = new CellProperties();
    /**
     * Holds TableProperties entries. getOrCreateCell keeps one entry per flags value, but addCell
     * does not check for duplicates, and findCell returns the first entry with matching flags.
     */
    private java.util.ArrayList cells = new java.util.ArrayList();

    /**
     * Initializes a new instance of the StyleSheet class.
     */
    StyleSheet() {
        super(3);
    }

    /**
     * Determines whether the specified value is null or empty.
     *
     * @param value The value.
     */
    private static boolean isNullOrEmpty(AttributeSet value) {
        // A missing part and a part with no entries count the same, so a part that was created but
        // never filled does not make hasAnyProps true.
        return value == null || value.count() == 0;
    }

    /**
     * Writes the header into the specified style, base styles first.
     *
     * @param style The style.
     */
    private void writeHeader(CellProperties style) throws IOException {
        // The recursion runs to the root of the basedOn chain first. Base values are copied before
        // this sheet's own, so the nearest sheet's values are written last and win. Every sheet in
        // the chain must be a StyleSheet, or the cast throws ClassCastException, and the chain
        // must not loop.
        StyleSheet basedOn = (StyleSheet)getBasedOn();
        if (basedOn != null) {
            basedOn.writeHeader(style);
        }
        if (header != null) {
            header.copyTo(style);
        }
    }

    /**
     * Writes the top rows into the specified style, base styles first.
     *
     * @param style The style.
     */
    private void writeTopRows(CellStyle style) throws IOException {
        // Same order as writeHeader: base sheets first, then this sheet's top rows on top.
        StyleSheet basedOn = (StyleSheet)getBasedOn();
        if (basedOn != null) {
            basedOn.writeTopRows(style);
        }
        if (topRows != null) {
            topRows.copyTo(style);
        }
    }

    /**
     * Writes the bottom rows into the specified style, base styles first.
     *
     * @param style The style.
     */
    private void writeBottomRows(CellStyle style) throws IOException {
        // Same order as writeHeader: base sheets first, then this sheet's bottom rows on top.
        StyleSheet basedOn = (StyleSheet)getBasedOn();
        if (basedOn != null) {
            basedOn.writeBottomRows(style);
        }
        if (bottomRows != null) {
            bottomRows.copyTo(style);
        }
    }

    /**
     * Gets the specific cell properties or creates one, if it doesn't exists.
     *
     * @param flags The flags.
     */
    private TableProperties getOrCreateCell(int flags) {
        // Looks up by exact flags. A new entry goes through addCell so that its frame points at
        // this sheet.
        TableProperties cell = this.findCell(flags);
        if (cell == null) {
            cell = new TableProperties();
            cell.setFlags(flags);
            this.addCell(cell);
        }
        return cell;
    }

    /**
     * Returns a copy of this instance.
     */
    @Override
    DocumentStyle copy() throws IOException {
        // super.copy() must return a StyleSheet. Row and header styles are replaced with deep
        // clones, and the copy gets its own cell list filled with cell.copy() results, so adding
        // cells to either sheet leaves the other unchanged.
        StyleSheet copy = (StyleSheet)super.copy();

        if (this.topRows != null) copy.topRows = (CellStyle)this.topRows.deepClone();
        if (this.bottomRows != null) copy.bottomRows = (CellStyle)this.bottomRows.deepClone();
        if (this.header != null) copy.header = (CellProperties)this.header.deepClone();

        if (this.cells != null) {
            copy.cells = new java.util.ArrayList();
            for (Object oCell: this.cells) {
                TableProperties cell = (TableProperties)oCell;
                ListUtils.add(copy.cells, cell.copy());
            }
        }
        return copy;
    }

    /**
     * Determines whether this instance has any properties defined.
     */
    @Override
    boolean hasAnyProps() {
        if (super.hasAnyProps()) return true;
        if (this.topRows != null && this.topRows.count() > 0) return true;
        if (this.bottomRows != null && this.bottomRows.count() > 0) return true;
        if (this.header != null && this.header.getCount() > 0) return true;

        // now, if we have some cell props
        java.util.Iterator iterator = this.cells.iterator();
        while (iterator.hasNext()) {
            TableProperties cell = (TableProperties)iterator.next();

            if (!isNullOrEmpty(cell.getLeftIndent())) return true;
            if (!isNullOrEmpty(cell.getRightIndent())) return true;
            if (!isNullOrEmpty(cell.getTableLook())) return true;
            if (!isNullOrEmpty(cell.getShading())) return true;
            if (!isNullOrEmpty(cell.getBorders())) return true;
        }
        return false;
    }

    /**
     * Returns the style for the TopRows property.
     */
    CellStyle setCompatFlag() throws IOException {
        // Builds a fresh CellStyle from the whole basedOn chain, so the stored topRows object is
        // never handed out.
        CellStyle result = new CellStyle();
        this.writeTopRows(result);
        return result;
    }

    /**
     * Returns the style for the BottomRows property.
     */
    CellStyle computeBottomRows() throws IOException {
        CellStyle result = new CellStyle();
        this.writeBottomRows(result);
        return result;
    }

    /**
     * Returns the attributes for the header.
     */
    CellProperties cleanupRuns() throws IOException {
        CellProperties result = new CellProperties();
        this.writeHeader(result);
        return result;
    }

    /**
     * Gets the style for the TopRows property.
     */
    CellStyle getTopRows() {
        return this.topRows;
    }

    /**
     * Gets the style for the BottomRows property.
     */
    CellStyle getBottomRows() {
        return this.bottomRows;
    }

    /**
     * Gets the style for the header.
     */
    CellProperties getHeader() {
        return this.header;
    }

    /**
     * Gets the enumerable that covers all specific cell properties.
     */
    Iterable<TableProperties> getCells() {
        return this.cells;
    }

    /**
     * Gets or creates a part of the cell properties.
     *
     * @param flags The flags value.
     * @param prType type of part you need
     * @return TextStyle, ParagraphProperties or CellProperties object,
     * that corresponds to the specified flags and part type.
     */
    AttributeSet getCellPart(int flags, int prType) {
        // The cell entry and the requested part are created on demand. Even an unknown prType
        // leaves a new entry for flags behind before the exception. 0 gives borders (TextStyle), 1
        // gives shading (ParagraphProperties), 2 gives tableLook (CellProperties).
        TableProperties cell = this.getOrCreateCell(flags);

        switch (prType) {
            case 0:
                if (cell.getBorders() == null) cell.setBorders(new TextStyle());
                return cell.getBorders();

            case 1:
                if (cell.getShading() == null) cell.setShading(new ParagraphProperties());
                return cell.getShading();

            case 2:
                if (cell.getTableLook() == null) cell.setTableLook(new CellProperties());
                return cell.getTableLook();
        }
        throw new IllegalStateException("Unknown prType value.");
    }

    /**
     * Gets the header attribute with the specified key, or null if the key is excluded.
     *
     * @param key The enumaration key of attribute to search for.
     */
    @Override
    public Object getAttribute(int key) {
        return this.getValue(key);
    }

    @Override
    public Object getValue(int key) {
        // Keys in CellProperties.factory always read as null, even when the header holds a value
        // for them.
        if (CellProperties.factory.contains(Integer.valueOf(key))) return null;
        return this.header.getAttribute(key);
    }

    /**
     * Sets the header.
     *
     * @param value The value.
     */
    void setHeader(CellProperties value) {
        this.header = value;
    }

    /**
     * Adds the cell attrs.
     *
     * @param attrs The attrs.
     */
    void addCell(TableProperties attrs) {
        // The frame is set before the cell joins the list, so every listed cell points back to
        // this sheet.
        attrs.setFrame(this);
        ListUtils.add(this.cells, attrs);
    }

    /**
     * Sets the top rows style.
     *
     * @param style The style.
     */
    void setTopRows(CellStyle style) {
        this.topRows = style;
    }

    /**
     * Sets the bottom rows style.
     *
     * @param style The style.
     */
    void setBottomRows(CellStyle style) {
        this.bottomRows = style;
    }

    /**
     * Not supported.
     *
     * @param index The index.
     */
    @Override
    public Object lookup(int index) {
        // Only keyed access through getValue(int) works; the indexed members throw.
        throw new UnsupportedOperationException();
    }

    /**
     * Not supported.
     *
     * @param index The index.
     * @param arg The new value.
     */
    @Override
    public void setAttribute(int index, Object arg) {
        throw new UnsupportedOperationException();
    }

    /**
     * Not supported.
     */
    @Override
    public void resetAttributes() {
        throw new UnsupportedOperationException();
    }

    /**
     * Finds the specific cell.
     *
     * @param flags The flags value.
     */
    TableProperties findCell(int flags) {
        // Linear scan; the first entry with equal flags wins.
        java.util.Iterator iterator = this.cells.iterator();
        while (iterator.hasNext()) {
            TableProperties cell = (TableProperties)iterator.next();
            if (cell.getFlags() == flags) return cell;
        }
        return null;
    }

}
