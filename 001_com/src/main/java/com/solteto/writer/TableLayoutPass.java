/*
 * Builds a document Table from an HTML table element. TableGrid splits the element into rows,
 * columns and captions. layoutTable begins a table through the DocumentBuilder2, lays out top
 * captions, then grid rows, then bottom captions as rows, and passes the caption counts to
 * writeCellRange. For each TableGridCell, a CellElement is taken from renderContext.getTable() and
 * styled while the cell's element is pushed on the HtmlStyleProcessor, and the element is then
 * sent to the Visitor. Every push is paired with a pop, so the style stack is left as it was
 * found.
 */
package com.solteto.writer;

import app.chart.ArgbColor;
import app.chart.MathUtil;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

class TableLayoutPass {

    /**
     * Replaced on each layoutTable call; layoutSection reads its column count.
     */
    private TableGrid pageSplitter;
    /**
     * Largest CSS height among single-span cells of the current row. layoutRows resets it to
     * -Double.MAX_VALUE, which serves as the value meaning none found.
     */
    private double maxHeight;
    private DocumentBuilder2 renderContext;
    private HtmlStyleProcessor boxBuilder;
    private Visitor outputStream;
    /**
     * Maps each TableGridCell to the CellElement created for it, so that a later node can copy
     * borders from the node it is linked to.
     */
    private HashMap boxesByPage;

    TableLayoutPass(DocumentBuilder2 renderContext,
                    HtmlStyleProcessor boxBuilder,
                    Visitor outputStream) {
        this.renderContext = renderContext;
        this.boxBuilder = boxBuilder;
        this.outputStream = outputStream;
        boxesByPage = new HashMap();
    }

    private InlineList filterCaptions(InlineList list, boolean topOnly) {
        // Each caption is pushed only long enough to read caption-side. A missing rule, or any
        // value other than a single bottom, counts as top. For example, caption-side:bottom puts a
        // caption in the foot list.
        InlineList copy = new InlineList(null);
        for (Object o : list) {
            HtmlElement cap = (HtmlElement) o;
            boxBuilder.pushElement(cap);
            Rule rule = boxBuilder.currentStyle().find("caption-side");
            boolean top = (rule == null || !(rule.getValue().isSingle(CssValue.bottom)));
            boxBuilder.popElement();
            if (top == topOnly) copy.add(cap);
        }
        return copy;
    }

    private void layoutPage(TableGridCell direction)
            throws IOException, IllegalAccessException,
        InstantiationException, InterruptedException,
        NoSuchMethodException, InvocationTargetException,
        URISyntaxException, InvalidKeyException,
        NoSuchAlgorithmException, BadPaddingException,
        IllegalBlockSizeException, NoSuchPaddingException {

        // The element is null for the filler nodes made in layoutSection, and those nodes are
        // neither pushed nor styled.
        if (direction.getElement() != null)
            boxBuilder.pushElement(direction.getElement());
        CellElement table = renderContext.getTable();
        // The cell is recorded before borders are copied, so nodes laid out later can find this
        // one as their link.
        boxesByPage.put(direction, table);
        renderContext.getRangeHelper().refresh();
        // The node's start and end are the cell's horizontal (3040) and vertical (3030) merge.
        renderContext.getRangeHelper().setSpacing(direction.getStart());
        renderContext.getRangeHelper().setBorderStyle(direction.getEnd());
        renderContext.getRangeHelper().setSpan(1);
        if (direction.getElement() != null) {
            boxBuilder.writeObjectStyles(table.getShapeProperties());
            // remember the largest height set by CSS
            if (direction.getSpan() == 1) {
                Rule heightRule = boxBuilder.currentStyle().find("height");
                if (heightRule != null) {
                    double paragraphHeight = CssValues.computeTermValue(
                        heightRule.getValue());
                    if (!MathUtil.approximatelyEquals(paragraphHeight, -Double.MAX_VALUE)) {
                        if (paragraphHeight > maxHeight)
                            maxHeight = paragraphHeight;
                    }
                }
            }
        }
        // copy the borders from the linked node
        TableGridCell prev = direction.getPrev();
        // The previous node is preferred; the next one is used only when there is no previous
        // node.
        if (prev == null) prev = direction.getNext();
        CellElement linked = prev == null ? null : (CellElement) boxesByPage.get(prev);
        if (linked != null) {
            // A linked node that has not been laid out yet has no box, so nothing is copied.
            copyBorderBox(linked.getShapeProperties().
                getTextBox(), table.getShapeProperties().getTextBox());
        }
        if (direction.getElement() != null) {
            // The content is emitted while the element is still pushed, and is popped afterwards.
            // Filler nodes clear the character properties instead.
            outputStream.accept(direction.getElement());
            boxBuilder.popElement();
        } else {
            renderContext.getCharacterProperties().clearProperties();
        }
    }

    private static void copyBorderStyle(BorderAttributes src,
                                        BorderAttributes dest)
        throws IOException {
        // Each value is written only when it differs from the source: size by equality, width
        // approximately, and style through ArgbColor.sameColor.
        if (dest.getSize() != src.getSize())
            dest.setSize(src.getSize());
        if (!MathUtil.approximatelyEquals(dest.getWidth(), src.getWidth()))
            dest.setWidth(src.getWidth());
        if (!ArgbColor.sameColor(dest.getStyle(), src.getStyle()))
            dest.setStyle(src.getStyle());
    }

    private static void copyBorderBox(TableBorders src,
                                      TableBorders dest)
        throws IOException {
        // Copies all four sides, each side to the matching side.
        copyBorderStyle(src.bottomBorder(), dest.bottomBorder());
        copyBorderStyle(src.rightBorder(), dest.rightBorder());
        copyBorderStyle(src.topBorder(), dest.topBorder());
        copyBorderStyle(src.leftBorder(), dest.leftBorder());
    }

    private void layoutRows(RowCells rowSet)
            throws IOException, IllegalAccessException,
        InstantiationException, InterruptedException,
        NoSuchMethodException, InvocationTargetException,
        URISyntaxException, InvalidKeyException,
        NoSuchAlgorithmException, BadPaddingException,
        IllegalBlockSizeException, NoSuchPaddingException {

        boxBuilder.pushElement(rowSet.getElement());
        // Cells are laid out only when the level is 0 after the row element is pushed; otherwise
        // the row is only pushed and popped.
        if (boxBuilder.currentLevel() == 0) {
            maxHeight = -Double.MAX_VALUE;
            for (int i = 0; i < rowSet.size(); i++) {
                layoutPage(rowSet.get(i));
            }
            renderContext.resetTableProps();
            StyledElement row = renderContext.getCurrentParagraph().getAfterContent();
            boxBuilder.applyStyles(row);
            // The row height is raised only when the CSS maximum is larger. For example, cell
            // heights 12 and 18 with a row height of 15 give 18, and the int property becomes 0.
            if (!MathUtil.approximatelyEquals(maxHeight, -Double.MAX_VALUE) &&
                maxHeight > row.getStyleAccessor().getDoubleProperty()) {
                row.getStyleAccessor().setDoubleProperty(maxHeight);
                row.getStyleAccessor().setIntProperty(0);
            }
            renderContext.endRow();
        }
        boxBuilder.popElement();
    }

    /**
     * Returns false only when the whole table was removed, and true otherwise.
     */
    private static boolean removeEmptyRow(Table table) {
        boolean ignored = true;
        // drop a trailing row without height; drop the whole table if it is the only row
        StyledElement last = table.getLastRow();
        ElementStyleAccessor accessor = last.getStyleAccessor();
        // A last row is kept when its int property is 2 or its height is non-zero.
        if (accessor.getIntProperty() != 2 &&
            accessor.getDoubleProperty() == 0) {
            if (table.getRowCollection().getCount() > 1) {
                last.removeFromParent();
            } else {
                table.removeFromParent();
                ignored = false;
            }
        }
        return ignored;
    }

    private void layoutSection(HtmlElement section)
            throws IOException, IllegalAccessException,
        InstantiationException, InterruptedException,
        NoSuchMethodException, InvocationTargetException,
        URISyntaxException, InvalidKeyException,
        NoSuchAlgorithmException, BadPaddingException,
        IllegalBlockSizeException, NoSuchPaddingException {

        // A caption becomes a row of its own. The first node carries the element and has start 1
        // when there are several columns. Each further node has start 2 and is linked back to the
        // first so that it copies the first node's borders. For example, 3 columns give one
        // start-1 node and two start-2 nodes.
        TableGridCell dir = new TableGridCell(section);
        if (pageSplitter.getColumnCount() > 1) {
            dir.setStart(1);
        }
        layoutPage(dir);
        // one node for each further column, linked to the first one
        for (int i = 1; i < pageSplitter.getColumnCount(); i++) {
            TableGridCell next = new TableGridCell();
            next.setStart(2);
            next.setPrev(dir);
            layoutPage(next);
        }
        renderContext.resetTableProps();
        renderContext.endRow();
    }

    Table layoutTable(HtmlElement element)
            throws IOException, IllegalAccessException,
        InstantiationException, InterruptedException,
        NoSuchMethodException, InvocationTargetException,
        URISyntaxException, InvalidKeyException,
        NoSuchAlgorithmException, BadPaddingException,
        IllegalBlockSizeException, NoSuchPaddingException {
        Table table = null;
        pageSplitter = new TableGrid(element, boxBuilder);
        // A grid with no rows or no columns returns null without beginning a table.
        if ((pageSplitter.getRowCount() != 0) &&
            (pageSplitter.getColumnCount() != 0)) {
            table = renderContext.beginTable();
            renderContext.getCharacterProperties().clearProperties();
            InlineList headList = filterCaptions(pageSplitter.getCaption(), true);
            for (Iterator it = headList.iterator(); it.hasNext(); ) {
                HtmlElement section = (HtmlElement) it.next();
                layoutSection(section);
            }

            for (int i = 0; i < pageSplitter.getRowCount(); i++) {
                layoutRows(pageSplitter.getRow(i));
            }
            InlineList footList = filterCaptions(pageSplitter.getCaption(), false);
            for (Iterator it = footList.iterator(); it.hasNext(); ) {
                HtmlElement section = (HtmlElement) it.next();
                layoutSection(section);
            }
            
            // The table repeats its header, and writeCellRange receives how many caption rows sit
            // at the top and at the bottom.
            table.setRepeatHeader(true);
            boxBuilder.writeCellRange(table, headList.size(), footList.size());

            renderContext.endTable();
            // buildLayout runs only when the table was kept and does not use the table grid.
            if (removeEmptyRow(table) && !table.usesTableGrid())
                table.buildLayout();
        }
        return table;
    }
}
