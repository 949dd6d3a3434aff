/*
 * Writes HTML table markup to the Reporter's MessageSink as callbacks from TreeWalker. visitRow
 * opens a table, preceded by an alignment div for tables whose type is non-zero unless inline
 * output is configured. visitCell opens a tr, plus thead or tbody where the header state requires
 * it. visitPad writes a td with its spans, and visitEndCell and visitEndRow close what was opened.
 * The cellStarted field carries state between visitCell, visitPad and visitEndCell.
 */
package com.solteto.writer;

import app.chart.StringUtils;
import java.io.IOException;

class TableHtmlWriter extends TreeWalker {

    private Reporter writer;
    private HtmlWriterBase elementRenderer;
    private DirectionTracker boxRenderer;
    private SaveOptions2 config;
    /**
     * Reset by visitCell and set by visitPad. visitEndCell reads it to decide whether a row
     * produced no cell and needs a placeholder.
     */
    private boolean cellStarted;

    TableHtmlWriter(Reporter writer, HtmlWriterBase elementRenderer,
                    DirectionTracker boxRenderer, SaveOptions2 config,
                    boolean lenient) {
        super(lenient);
        this.writer = writer;
        this.elementRenderer = elementRenderer;
        this.boxRenderer = boxRenderer;
        this.config = config;
    }

    /**
     * For example, a slot spanning three columns writes colspan="3"; a span of 1 writes nothing.
     */
    private void writeSpan(String attr, int span) {
        // if the span count is 2 or more, write the span attribute,
        // otherwise it's the default and should be omitted
        if (span > 1) getWriter().setCount(attr, span);
    }

    private void writeSpacerRow() {
        // output a row of invisible cells with fixed width values
        if (peekRow().needsFixup()) {
            // Writes a zero-height row with one td per column, each given a width from
            // formatPoints, only when the current row reports needsFixup.
            getWriter().beginElement("tr");
            getWriter().writeAttributeEscaped("style", "height:0pt");
            for (int i = 0; i < peekRow().getColumnCount(); i++) {
                getWriter().beginElement("td");
                getWriter().writeAttributeEscaped("style", StringUtils.format(
                    "width:{0}; border:none", new Object[]{formatPoints(i)}));
                getWriter().endElement(); // td
            }
            getWriter().endElement(); // tr
        }
    }

    private MessageSink getWriter() {
        return writer.getSummary();
    }

    @Override
    protected void visitPad() throws IOException {
        getWriter().beginElement("td");
        // colspan comes from the slot's span and rowspan from its extent.
        Slot slot = peekRow().currentSlot();
        writeSpan("colspan", slot.getSpan());
        writeSpan("rowspan", slot.getExtent());
        elementRenderer.writeForm(slot);
        cellStarted = true;
    }

    @Override
    protected void visitEndPad() {
        getWriter().endElement(); // td
    }

    @Override
    protected void visitCell(StyledElement cell)
        throws IOException {

        cellStarted = false;
        // A row whose properties report hidden is treated as a header row.
        boolean header = cell.getProperties().isHidden();
        StyledElement next = cell.getNext();
        if (header) {
            // A header row opens thead when next is null. When next exists and is not hidden, the
            // current table is closed instead: first the spacer row, then tbody if the suppressed
            // flag is set, then the table. A new table is opened through visitRow, and thead is
            // written into it.
            boolean start = (next == null);
            if (!start)
                start = !next.getProperties().isHidden();
            if (start) {
                if
                    (next == null) {
                    getWriter().beginElement("thead");
                } else {
                    // row spacer
                    writeSpacerRow();
                    if (peekRow().isSuppressed())
                        getWriter().endElement(); // tbody
                    getWriter().endElement(); // table
                    // start a new table for the header rows
                    visitRow(cell.childText());
                    getWriter().beginElement("thead");
                }
            }
            // The suppressed flag records that header rows were seen; it later controls opening
            // and closing of tbody.
            peekRow().setSuppressed(true);
        } else {
            // A body row opens tbody only when the flag is set and the next element is a header
            // row.
            if (peekRow().isSuppressed() && next != null &&
                next.getProperties().isHidden()) {
                getWriter().beginElement("tbody");
            }
        }
        getWriter().beginElement("tr");
        elementRenderer.writeAnnotation(cell);
    }

    @Override
    protected void visitRow(Table table)
        throws IOException {

        // visitEndRow tests the same condition to close this div, so the two checks must stay
        // identical or the tags will not balance.
        if (table.getType() != 0 && !config.isInline()) {
            getWriter().beginElement("div");
            getWriter().writeAttributeEscaped("style", "text-align:" +
                CssUtils.alignFromIndex(table.childText().getProperties().indent()));
        }
        getWriter().beginElement("table");
        // Spacing and padding are written as 0 on the table element itself.
        getWriter().setCount("cellspacing", 0);
        getWriter().setCount("cellpadding", 0);
        double indent;
        if (table.usesTableGrid()) {
            indent = table.getIndent();
        } else {
            // Non-grid tables subtract the left margin and, when the first cell's left border (index
            // 1) has a size, half its scaled width. For example, indent 20, margin 5 and scaled
            // width 3 give 20 - 5 - 1.5 = 13.5.
            indent = table.getIndent() - table.getLeftMargin();
            if (table.childText().getFirstCell() != null) {
                BorderAttributes border = table.childText().getFirstCell().getShapeProperties()
                    .getTextBox().borderAt(1);
                if (border.getSize() != 0) {
                    indent -= border.getScaledWidth() / 2f;
                }
            }
        }
        // A negative result is clamped, for example indent 3 minus margin 5 gives -2, which
        // becomes 0.
        if (indent < 0) indent = 0;
        elementRenderer.writeImage(table, indent);
        boxRenderer.enterCell(table);
    }

    @Override
    protected void visitEndCell(StyledElement cell) {
        boolean header = cell.getProperties().isHidden();
        // For a row with no cell, writes th or td with width 0, the row's height property and no
        // border.
        if (!cellStarted) {
            // output an empty cell when no cell was written for the row
            getWriter().beginElement(header ? "th" : "td");
            StyleBuilder styles = new StyleBuilder();
            styles.setScaledLength("width", 0.0, 4);
            styles.setScaledLength("height", cell.getStyleAccessor().
                getDoubleProperty(), 4);
            styles.setString("border", "none");
            getWriter().writeAttributeEscaped("style", styles.toCss(config.isPretty()));
            getWriter().endElement(); // td/th
        }
        getWriter().endElement(); // tr
        // close the row group
        StyledElement prev = cell.getPrevious();
        // This mirrors visitCell: thead closes when prev is null or not hidden, and tbody closes
        // for a body row with no prev while the suppressed flag is set.
        if (header) {
            boolean end = (prev == null);
            if (!end)
                end = !prev.getProperties().isHidden();
            if (end) getWriter().endElement(); // thead
        } else {
            if (prev == null && peekRow().isSuppressed()) {
                getWriter().endElement(); // tbody
            }
        }
    }

    @Override
    protected void visitEndRow(Table table) {
        // The spacer row must be written before the table element closes so that it lands inside
        // the table.
        writeSpacerRow();
        getWriter().endElement(); // table
        if (table.getType() != 0 && !config.isInline()) {
            getWriter().endElement(); // div
        }
    }
}
