/*
 * Restyles one table for display by walking it as a visitor. The Table visit loads the style sheet
 * parts, banding sizes and edge flags. Each later visit of a row, a cell, a paragraph under a node
 * of type 7 or a text run builds a merged property set, saves the node's own set as its original
 * and swaps the merged one in. Every changed node is queued in pending so that flushPending can
 * restore all originals later. The row, cell and paragraph visits rely on fields that only the
 * Table visit fills, and the leave callbacks advance the row and cell counters that the banding
 * checks read.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.Casts;
import app.chart.ListUtils;
import app.chart.Strings;

class FlowLayout extends DrawingVisitor {
    /**
     * Size of the slot table. Each style-sheet slot is stored at the index its getFlags returns,
     * so that value must lie from 0 to 13.
     */
    private static int SLOT_COUNT = 14;
    /**
     * Edge flags are read from the first row's bits, and readFlags then clears each one whose slot
     * is missing.
     */
    private boolean inTop;
    private boolean inBottom;
    private boolean inLeft;
    private boolean inRight;
    /**
     * spansColumns needs bit 512 and a positive column count, and spansRows needs bit 1024 and a
     * positive row count.
     */
    private boolean spansColumns;
    private boolean spansRows;
    /**
     * Corner flags are taken from the raw edge bits before the slot check, so a corner can stay
     * set after its edge flag has been cleared.
     */
    private boolean topLeftCorner;
    private boolean topRightCorner;
    private boolean bottomLeftCorner;
    private boolean bottomRightCorner;
    /**
     * These hold banding results: leftOverflow and rightOverflow for the current row, hasStartGap
     * and hasEndGap for the current cell. Each keeps its last value while its banding switch is
     * off.
     */
    private boolean leftOverflow;
    private boolean rightOverflow;
    private boolean hasStartGap;
    private boolean hasEndGap;
    /**
     * These hold the position of the current cell in its row and of the current row in its table.
     * The row visit sets the row pair and resets the cell pair to false, and the cell visit sets
     * the cell pair.
     */
    private boolean startsRun;
    private boolean endsRun;
    private boolean breaksBefore;
    private boolean breaksAfter;
    private DocumentTheme styleSet;
    private Table source;
    private CellStyle pre;
    private CellStyle post;
    private CellProperties elementStyle;
    private ParagraphProperties lineStyle;
    private TextStyle cellStyle;
    /**
     * Slot styles are indexed by flag value. An index with no slot stays null, and getSlot returns
     * that null.
     */
    private TableProperties[] slots;
    private int columns;
    private int rows;
    /**
     * lineCount is the number of rows already left and cellCount the number of cells already left
     * in the current row, so each is the zero-based index of the element being visited.
     */
    private int lineCount;
    private int cellCount;
    /**
     * Each mapper fills the merged set for one property kind and is handed this visitor along with
     * the set.
     */
    private UnderlineVisitor lineMapper = new UnderlineVisitor();
    private ColorVisitor cellMapper = new ColorVisitor();
    private ShadowVisitor rowMapper = new ShadowVisitor();
    private BackgroundVisitor boxMapper = new BackgroundVisitor();
    /**
     * Holds the nodes whose properties were swapped, in visit order, until flushPending runs.
     */
    private ArrayList pending = new ArrayList<>();

    /**
     * With the top edge on, banding counts from the second row, so row index 3 counts as 2 and the
     * first row as -1.
     */
    private int getEffectiveLines() {
        return this.inTop ? this.lineCount - 1 : this.lineCount;
    }

    /**
     * With the left edge on, banding counts from the second cell of each row, so cell index 1
     * counts as 0.
     */
    private int getEffectiveCells() {
        return this.inLeft ? this.cellCount - 1 : this.cellCount;
    }

    /**
     * True when idx is a multiple of x: idx 6 with x 3 gives 2*3 = 6, so true, while idx 7 also
     * gives 6, so false. Integer division truncates toward zero, so -1 with x 2 gives 0 and false,
     * and x must not be zero.
     */
    private static boolean isAligned(int idx, int x) {
        return (idx / x) * x == idx;
    }

    /**
     * Bits 32, 64, 128 and 256 become the top, bottom, left and right edges, and bits 512 and 1024
     * become the banding switches. The corners are derived from the raw edges before those edges
     * are checked against slots 6, 8, 5 and 7, so slots must already be filled, as the Table visit
     * does.
     */
    private void readFlags(int rx) {
        boolean topRow = true;
        boolean z = false;
        this.inTop = (rx & 32) != 0;
        this.inBottom = (rx & 64) != 0;
        this.inLeft = (rx & 128) != 0;
        this.inRight = (rx & 256) != 0;
        this.spansColumns = (rx & 512) != 0 && this.columns > 0;
        if ((rx & 1024) == 0 || this.rows <= 0) {
            topRow = false;
        }
        this.spansRows = topRow;
        boolean z2 = this.inTop && this.inLeft;
        this.topLeftCorner = z2;
        boolean z3 = this.inTop && this.inRight;
        this.topRightCorner = z3;
        boolean z4 = this.inBottom && this.inLeft;
        this.bottomLeftCorner = z4;
        if (this.inBottom && this.inRight) {
            z = true;
        }
        this.bottomRightCorner = z;
        // Edge flags only stay on when the style sheet defines the matching slot.
        this.inTop = getSlot(6) != null && this.inTop;
        this.inBottom = getSlot(8) != null && this.inBottom;
        this.inLeft = getSlot(5) != null && this.inLeft;
        this.inRight = getSlot(7) != null && this.inRight;
    }

    /**
     * Copies the sheet's run set, lets boxMapper fill it, then calls applyRunProps on it and
     * installs it. Mode 0 is used only when the sheet's run set has property 190 and the run has
     * no value 29; otherwise mode 2 is used. The run's style is saved as its original first, so
     * flushPending can put it back.
     */
    private void finishRow(TextNode textNode) throws IOException {
        TextStyle aux = new TextStyle();
        this.cellStyle.copyTo(aux);
        this.boxMapper.process(this, aux);
        textNode.getTextStyle().setOriginal((TextStyle) textNode.getTextStyle().copy());
        ListUtils.add(this.pending, textNode);
        boolean hasAttribute = textNode.getValue(29) != null;
        textNode.applyRunProps(aux, (!this.cellStyle.hasProperty(190) || hasAttribute) ? 2 : 0);
        textNode.setRunProps(aux);
    }

    /**
     * True when value is the last index of its group: value 5 with size 3 gives 3 + 3 - 1 = 5, so
     * true, while value 4 gives false.
     */
    private static boolean isLastInGroup(int value, int size) {
        return (((value / size) * size) + size) - 1 == value;
    }

    /**
     * Starts from the sheet's paragraph set as filled by rowMapper and applies the block's own map
     * in mode 0. Only this step queues the block, and flushPending restores both its map and its
     * attributes from that single entry.
     */
    private void finishBlock(ContentBlock pg) throws IOException {
        ParagraphProperties eax = new ParagraphProperties();
        this.lineStyle.copyTo(eax);
        this.rowMapper.process(this, eax);
        pg.getPropertyMap().setOriginal((ParagraphProperties) pg.getPropertyMap().copy());
        ListUtils.add(this.pending, pg);
        pg.applyProperties(eax, 0);
        pg.setPropertyMap(eax);
    }

    /**
     * Applies the same layering to the block's attributes, using the sheet's run set and
     * boxMapper, in mode 2.
     */
    private void finishEnd(ContentBlock pg) throws IOException {
        TextStyle aux = new TextStyle();
        this.cellStyle.copyTo(aux);
        this.boxMapper.process(this, aux);
        pg.getAttributes().setOriginal((TextStyle) pg.getAttributes().copy());
        pg.applyAttributes(aux, 2);
        pg.setAttributes(aux);
    }

    /**
     * Returns 4 when Strings.isOdd holds for the cell's group number, otherwise 2. For example,
     * effective cell 5 with rows 2 gives group 2. rows must be non-zero for the division.
     */
    int pickMode() {
        return Strings.isOdd((long) (getEffectiveCells() / this.rows)) ? 4 : 2;
    }

    /**
     * Only a paragraph whose parent or ancestor has node type 7 is restyled; any other paragraph
     * returns 1 untouched. Both the map and the attributes of a matching paragraph are swapped.
     */
    @Override
    public int visit(ContentBlock para) throws IOException {
        if (para.getParentNodeOrAncestor().getNodeType() != 7) {
            return 1;
        }
        finishBlock(para);
        finishEnd(para);
        return 0;
    }

    /**
     * Sets the row flags, then resets cellCount and the cell flags before the row's cells are
     * visited. The merged set is built in this order: the sheet's pre set, the post set, the
     * lineMapper output, and last the row's own properties.
     */
    @Override
    public int visit(StyledElement te) throws IOException {
        this.breaksBefore = te.isFirstInParent();
        this.breaksAfter = te.isLastInParent();
        if (this.spansColumns) {
            // Banding by groups of columns rows: with columns 2, effective rows 0, 2 and 4 set
            // leftOverflow, and 1, 3 and 5 set rightOverflow.
            this.leftOverflow = isAligned(getEffectiveLines(), this.columns);
            this.rightOverflow = isLastInGroup(getEffectiveLines(), this.columns);
        }
        this.cellCount = 0;
        this.endsRun = false;
        this.startsRun = false;
        CellStyle rpl = new CellStyle();
        this.pre.copyTo(rpl);
        this.post.copyTo(rpl);
        this.lineMapper.process(this, rpl);
        te.getProperties().copyTo(rpl);
        // The original is a separate copy of the row's own set, so flushPending brings back the
        // row's own values rather than the merged ones.
        rpl.setOriginal((CellStyle) te.getProperties().copy());
        ListUtils.add(this.pending, te);
        te.setProperties(rpl);
        return 0;
    }

    /**
     * Mirrors the row visit, using elementStyle and cellMapper and taking the first and last flags
     * from the cell's place in its row.
     */
    @Override
    public int visit(CellElement node) throws IOException {
        this.startsRun = node.isFirst();
        this.endsRun = node.isLast();
        if (this.spansRows) {
            // With rows 3, effective cells 0 and 3 set hasStartGap, and 2 and 5 set hasEndGap.
            this.hasStartGap = isAligned(getEffectiveCells(), this.rows);
            this.hasEndGap = isLastInGroup(getEffectiveCells(), this.rows);
        }
        CellProperties crx = new CellProperties();
        this.elementStyle.copyTo(crx);
        this.cellMapper.process(this, crx);
        node.getAttributes().copyTo(crx);
        crx.setOriginal((CellProperties) node.getAttributes().copy());
        ListUtils.add(this.pending, node);
        node.setAttributes(crx);
        return 0;
    }

    @Override
    public int visit(TextNode textNode) throws IOException {
        finishRow(textNode);
        return 0;
    }

    /**
     * Only the table given to attachSource is set up. A nested table, a table with no first row,
     * or one whose style is not a StyleSheet returns 1 and leaves the fields unchanged.
     */
    @Override
    public int visit(Table table) throws IOException {
        if (table != this.source) {
            return 1;
        }
        StyledElement firstRow = table.childText();
        if (firstRow == null) {
            return 1;
        }
        StyleSheet styleSheet = (StyleSheet) Casts.tryCast(firstRow.getDocument().getSections().getStyleOrDefault(firstRow.getProperties().scale(), 11), StyleSheet.class);
        if (styleSheet == null) {
            return 1;
        }
        this.pre = styleSheet.setCompatFlag();
        this.post = styleSheet.computeBottomRows();
        this.elementStyle = styleSheet.cleanupRuns();
        this.lineStyle = styleSheet.buildParagraphProps(0);
        this.cellStyle = styleSheet.buildRunProps(0);
        // A later slot with the same flag replaces an earlier one, and a flag of 14 or more
        // throws.
        this.slots = new TableProperties[SLOT_COUNT];
        Iterator slotStyles = styleSheet.getCells().iterator();
        while (slotStyles.hasNext()) {
            TableProperties slotStyle = (TableProperties) slotStyles.next();
            this.slots[slotStyle.getFlags()] = slotStyle;
        }
        // Banding sizes come from the pre set. They must be set before readFlags, which checks
        // them against zero.
        this.columns = this.pre.minLength();
        this.rows = this.pre.maxLength();
        readFlags(firstRow.getProperties().maxWidth());
        // Resetting here gives the first row visited index 0.
        this.lineCount = 0;
        return 0;
    }

    TableProperties getSlot(int index) {
        return this.slots[index];
    }

    /**
     * Advancing only after a row's contents are done keeps lineCount equal to the current row's
     * index during its cells and paragraphs.
     */
    @Override
    public int leave(StyledElement te) {
        this.lineCount = this.lineCount + 1;
        return 0;
    }

    @Override
    public int leave(CellElement node) {
        this.cellCount = this.cellCount + 1;
        return 0;
    }

    boolean hasLeadingStart() {
        return this.inLeft && this.startsRun;
    }

    /**
     * Binds the visitor to a table and starts the walk. Nodes queued by an earlier walk stay in
     * pending until flushPending runs.
     */
    void attachSource(Table source) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        this.source = source;
        this.styleSet = this.source.getDocument().getLayoutEngine();
        source.accept(this);
    }

    boolean hasTrailingEnd() {
        return this.inRight && this.endsRun;
    }

    boolean hasTopEdge() {
        return this.inTop && this.breaksBefore;
    }

    boolean hasLeftEdge() {
        return this.inBottom && this.breaksAfter;
    }

    /**
     * A band between rows applies only when column banding is on and the row is caught by neither
     * hasTopEdge nor hasLeftEdge.
     */
    boolean needsGap() {
        return this.spansColumns && !hasTopEdge() && !hasLeftEdge();
    }

    boolean needsColumnGap() {
        return this.spansRows && !hasLeadingStart() && !hasTrailingEnd();
    }

    /**
     * Corners combine the unchecked corner flags with the current row and cell positions.
     */
    boolean isTopLeftCorner() {
        return this.topLeftCorner && getBreaksBefore() && getStartsRun();
    }

    boolean isTopRightCorner() {
        return this.topRightCorner && getBreaksBefore() && getEndsRun();
    }

    boolean isBottomLeftCorner() {
        return this.bottomLeftCorner && getBreaksAfter() && getStartsRun();
    }

    boolean isBottomRightCorner() {
        return this.bottomRightCorner && getBreaksAfter() && getEndsRun();
    }

    boolean getStartsRun() {
        return this.startsRun;
    }

    boolean getEndsRun() {
        return this.endsRun;
    }

    boolean getBreaksBefore() {
        return this.breaksBefore;
    }

    boolean getBreaksAfter() {
        return this.breaksAfter;
    }

    boolean getLeftOverflow() {
        return this.leftOverflow;
    }

    boolean getRightOverflow() {
        return this.rightOverflow;
    }

    boolean getStartGap() {
        return this.hasStartGap;
    }

    boolean getEndGap() {
        return this.hasEndGap;
    }

    int getColumns() {
        return this.columns;
    }

    int getRows() {
        return this.rows;
    }

    /**
     * Returns 3 when Strings.isOdd holds for the row's group number, otherwise 1. For example,
     * effective row 5 with columns 2 gives group 2. columns must be non-zero.
     */
    int pickTrackMode() {
        return Strings.isOdd((long) (getEffectiveLines() / this.columns)) ? 3 : 1;
    }

    // Puts back the original properties of every node changed during the visit.
    void flushPending() {
        // Node types 6, 7, 8 and 21 are restored and any other type is skipped. The list is then
        // cleared, so a second call does nothing until new visits queue nodes.
        Iterator it = this.pending.iterator();
        while (it.hasNext()) {
            AbstractNode node = (AbstractNode) it.next();
            switch (node.getNodeType()) {
                case 6:
                    ((StyledElement) node).setProperties((CellStyle) ((StyledElement) node).getProperties().getOriginal());
                    break;
                case 7:
                    ((CellElement) node).setAttributes((CellProperties) ((CellElement) node).getAttributes().getOriginal());
                    break;
                case 8:
                    ((ContentBlock) node).setPropertyMap((ParagraphProperties) ((ContentBlock) node).getPropertyMap().getOriginal());
                    ((ContentBlock) node).setAttributes((TextStyle) ((ContentBlock) node).getAttributes().getOriginal());
                    break;
                case 21:
                    ((TextNode) node).setRunProps((TextStyle) ((TextNode) node).getTextStyle().getOriginal());
                    break;
                default:
                    break;
            }
        }
        this.pending.clear();
    }
}
