package com.solteto.writer;

import app.chart.Formats;
import app.chart.NodeStack;
import app.chart.StringUtils;
import app.chart.Units;

import java.io.IOException;

/**
 * Implements a generic traversal of a row/cell/pad structure to identify nodes to handle.
 */
abstract class TreeWalker
{
    /**
     * Stack for keeping track of nested table information.
     */
    private NodeStack stack;

    /**
     * Flag indicating whether lenient pad identification is required.
     */
    private boolean lenient;

    /**
     * Initializes a new instance of the TreeWalker class.
     *
     * @param lenient Indicates whether lenient pad determination is required.
     */
    protected TreeWalker(boolean lenient)
    {
        this.lenient = lenient;
        stack = new NodeStack();
    }

    private boolean isLenientMatch(CellElement cell)
    {
        // Only in lenient mode: true when nothing is open or the top row's story differs from the
        // cell's childText, so the cell is re-entered via closeRow.
        return lenient &&
        ((hasStack() == false) || (peekRow().getStory() != cell.childText()));
    }

    /**
     * Pushes a layout for the cell's getDocument2, then restarts its slots and advances to the
     * slot owned by node. If none is owned, currentSlot ends null.
     */
    private void closeRow(CellElement node) throws IOException
    {
        // Backup the row and close the open cell
        closeCell(node.getDocument2());
        peekRow().startCells();

        // Advance the slot matching the new cell
        while ((peekRow().currentSlot() != null) &&
                (peekRow().currentSlot().getOwnerNode() != node))
        {
            peekRow().advanceCell();
        }
    }

    private ParagraphLayout pushRow(Table table) throws IOException
    {
        ParagraphLayout paraLayout = new ParagraphLayout(table, true, false, true);

        // Every push needs a matching pop, and only endRow pops. Lenient re-entry through
        // closeCell therefore adds entries that endRow calls must remove.
        stack.push(paraLayout);

        return paraLayout;
    }

    private boolean isLenientCell(StyledElement cell)
    {
        return lenient &&
        ((hasStack() == false) || (peekRow().getStory() != cell.childText()));
    }

    /**
     * Pushes a layout for the cell's childText and advances to the row whose cell is this one, or
     * to the end.
     */
    private void closeCell(StyledElement cell) throws IOException
    {
        // Backup the row and close the open cell
        ParagraphLayout layout = pushRow(cell.childText());

        layout.reset();

        while ((layout.currentRow() != null) && (layout.currentRow().getRow() != cell))
        {
            layout.advanceRow();
        }
    }

    /**
     * Formats a position as a string, indexed using the current table.
     *
     * @param position Position to format.
     * @return String representing edge position.
     */
    protected String formatPoints(int position)
    {
        // positionOf gives twips. The value is converted to points with two decimals and suffixed
        // "pt". It needs a non-empty stack.
        return StringUtils.format("{0}pt",
            new Object[]
            {
                Formats.formatDoubleTwoDecimals(Units.twentiethsToPoints(
                        peekRow().positionOf(position)))
            });
    }

    /**
     * Processes pad cell.
     */
    protected abstract void visitPad() throws IOException;

    /**
     * Processes a cell.
     *
     * @param cell Cell node to process.
     */
    protected abstract void visitCell(StyledElement cell) throws IOException;

    /**
     * Processes a row.
     *
     * @param row Row node to process.
     */
    protected abstract void visitRow(Table row) throws IOException;

    /**
     * Advances the walker and processes a pad.
     *
     * @param template Node to use as a template.
     */
    void visitOdfCell(CellElement template) throws IOException
    {
        if (isLenientMatch(template))
        {
            closeRow(template);
        }

        // The pad is visited only after any lenient re-entry, so it lands in the matching row.
        visitPad();
    }

    /**
     * Processes a pad cell end.
     */
    protected abstract void visitEndPad();

    /**
     * Processes a cell end.
     *
     * @param cell Cell node to process.
     */
    protected abstract void visitEndCell(StyledElement cell);

    /**
     * Processes a row end.
     *
     * @param row Row node to process.
     */
    protected abstract void visitEndRow(Table row);

    /**
     * Finishes a pad cell and advances to the next cell slot.
     */
    void finishRow()
    {
        visitEndPad();
        // Ends the current pad before moving to the next slot.
        peekRow().advanceCell();
    }

    /**
     * Walks the begin tags in a cell node.
     *
     * @param cellNode Cell node to process.
     */
    void walkCell(StyledElement cellNode) throws IOException
    {
        if (isLenientCell(cellNode))
        {
            closeCell(cellNode);
        }

        // Process the start of the cell
        visitCell(cellNode);
        // After the cell start, any pad slots that come right after are processed at once, up to
        // the first non-pad slot or the end.
        peekRow().startCells();

        // Advance through the cell slots and process any pads that follow
        while ((peekRow().currentSlot() != null) && peekRow().currentSlot().isPad())
        {
            visitPad();
            visitEndPad();
            peekRow().advanceCell();
        }
    }

    /**
     * Walks the begin tags in a row node.
     *
     * @param rowNode Row node to process.
     */
    void walkRow(Table rowNode) throws IOException
    {
        // Setup state for processing row starts and ends
        pushRow(rowNode);
        // Reset before visitRow so the visitor sees fresh row state.
        peekRow().reset();

        // Process the row
        visitRow(rowNode);
    }

    /**
     * Finishes a cell by adding end tags.
     *
     * @param node Table cell node.
     */
    void endCell(StyledElement node) throws IOException
    {
        // Advance through the cell slots and process any pads
        // prededing the end of the cell.
        while (peekRow().currentSlot() != null)
        {
            if (peekRow().currentSlot().isPad() == false)
            {
                // At a cell end only pad slots may remain; any other slot throws.
                throw new IllegalStateException("Expected pad cells only.");
            }

            visitPad();
            visitEndPad();
            peekRow().advanceCell();
        }

        // Advance the table to the next row
        visitEndCell(node);
        // advanceRow follows visitEndCell so the end is emitted for the current row.
        peekRow().advanceRow();
    }

    /**
     * Finishes the a row by processing the end of any nested elements.
     *
     * @param node Table row node.
     */
    void endRow(Table node)
    {
        // Process the row end nodes.
        visitEndRow(node);

        // Remove the row from the stack and continue with parent row.
        stack.pop();
    }

    /**
     * Indicates whether the walker has an active stack.
     *
     * @return True if internal element stack contains nested rows or cells to process.
     */
    boolean hasStack()
    {
        return stack.size() != 0;
    }

    /**
     * Get the row currently at top of the stack.
     *
     * @return Row currently at top of stack.
     */
    protected ParagraphLayout peekRow()
    {
        // Meaningful only while hasStack() is true.
        return (ParagraphLayout)stack.peek();
    }
}
