/*
 * Adjusts tables, rows and cells so they fit width and count limits, reporting the changes through
 * the message handler. fixTable rebuilds or merges a table's layout as needed, resizes its
 * columns, and then shrinks the table through fixRowHeights, which scales every cell width by one
 * ratio. fixCell, checkRowHeight, removeEmptyRow and removeEmptyTable each handle a single
 * element. Two constructor flags select the rebuild path and the cell width reset. Every
 * int-returning method returns 0.
 */
package com.solteto.writer;

import java.io.IOException;
import java.util.Iterator;
import app.chart.NumberUtils;
import app.chart.Units;

class TableLayoutFixer {
  private static int tolerance = Units.twentiethsRounded(MathHelper.logarithm(1.0));
  private ElementHandler messages;
  private boolean keepRows;
  private boolean fixCells;

  TableLayoutFixer(int content, ElementHandler messages) {
    // keepRows picks the rebuild-and-merge path in fixTable; fixCells lets fixCell reset cell
    // widths to auto.
    keepRows = (content & 0x40) != 0;
    fixCells = (content & 0x200) != 0;
    this.messages = messages;
  }

  private void shrinkTableWidth(Table table, int width) {
    double ratio = (double)width / (double)table.getMaxRowWidth();

    // Nothing changes when the table already fits (ratio 1 or more) or has a fixed layout.
    if (!(ratio < 1.0) || table.hasFixedLayout())
      return;

    warn(65536, "Table width exceed maximum allowed, table was resized.");
    for (Iterator e = table.getRowCollection().iterator(); e.hasNext();) {
      StyledElement row = (StyledElement)e.next();

      int totalWidth = 0;

        for (Iterator f = row.getStyleList().iterator(); f.hasNext();) {
        CellElement cel = (CellElement)f.next();

        cel.getAttributes().setWidth((int)NumberUtils.roundToLong(cel.getAttributes().getWidth() *
                                                                     ratio));

          totalWidth += cel.getAttributes().getWidth();
      }

      // Rounding can leave the row off the target, so the gap goes to the row's after-content cell
      // unless that would make its width negative. Example: width 1000 against a 1500 maximum
      // turns three 500-wide cells into 333 each, so 1 is added.
      int difference = width - totalWidth;

        if (row.getAfterContent().getAttributes().getWidth() + difference >= 0)
            row.getAfterContent().getAttributes().setWidth(
                  row.getAfterContent().getAttributes().getWidth() + difference);

    }
  }

  /**
   * A row insertion or deletion is set only when every cell's last paragraph mark has one and the
   * row lacks it. Author and date come from the first cell's last paragraph mark.
   */
  private static void applyBorders(StyledElement row) {
    // Both flags start true and are AND-ed for each cell, so any cell without the mark clears
    // them; a row with no cells keeps both true.
    boolean handleLeft = true;
    boolean handleTop = true;

      for (Iterator e = row.getStyleList().iterator(); e.hasNext(); ) {
      CellElement container = (CellElement)e.next();

        handleLeft &= container.getLastParagraph().getChangeProperties().isInserted();
	handleTop &= container.getLastParagraph().getChangeProperties().isDeleted();
    }

    if (handleLeft && !row.getProperties().hasBaseStyle()) {
      row.getProperties().setInsertion(
          new TrackedChange(
      0,


              row.getBeforeContent().getLastParagraph().getChangeProperties().getInsertRevision().getAuthor(),
              row.getBeforeContent().getLastParagraph().getChangeProperties().getInsertRevision().getDate() ));
    }

    if (handleTop && !row.getProperties().hasNextStyle()) {
      row.getProperties().setDeletion(
          new TrackedChange(
      1,

              row.getBeforeContent().getLastParagraph().getChangeProperties().getDeleteRevision().getAuthor(),
              row.getBeforeContent().getLastParagraph().getChangeProperties().getDeleteRevision().getDate() ));
    }

  }

  private static boolean hasEmptyCells(Table table) {
    for (Iterator e = table.getRowCollection().iterator(); e.hasNext();) {
      StyledElement row = (StyledElement)e.next();

      for (Iterator f = row.getStyleList().iterator(); f.hasNext();) {
        CellElement cel = (CellElement)f.next();

        if (cel.getAttributes().getWidth() == 0)
            return true;
      }
    }

    return false;
  }

  private static void resetIndent(Table table) {
    // borderWidth reads 4160, the vertical anchor: anchored to text (2), the vertical alignment 4200 does not apply.
    if (table.childText() == null ||
        table.childText().getAttributes().borderWidth() != 2)
      return;

    table.childText().getAttributes().setValue(4200, Integer.valueOf(0));
  }

  /**
   * With a table grid, percent and auto borders autofit. Without one, a repeat-header table
   * autofits only when the document does not display the background, and any other table only with
   * a percent border.
   */
  private static boolean requiresAutofit(Table table) {
    if (table.getRowCollection().getCount() == 0 || table.hasFirstRowHeader())
        return false;

    if (table.usesTableGrid())
      return table.getBorder().isPercent() || table.getBorder().isAuto();
    else return table.isRepeatHeader() ?
               !table.getDocument().getDocumentSettings().displayBackground :
          table.getBorder().isPercent();
  }

  private void fixRowHeights(Table table) throws IOException {
    int newWidth = 31680;

    int curWidth = table.getMaxRowWidth();

    // This first pass caps the widest row at 31680 before autofit compares the table against its
    // preferred width.
    if (curWidth > newWidth) {
      shrinkTableWidth(table, newWidth);
      curWidth = table.getMaxRowWidth();
    }

    if (requiresAutofit(table)) {
      int preferred = WidthCalculator2.computePreferredWidth(table);

      // A points border at least as wide as the preferred width keeps the smaller of the current
      // width and the cap; any other border targets the preferred width. Shrinking then happens
      // only beyond tolerance.
      if (table.getBorder().isPoints() && table.getBorder().getRawMeasure() >= preferred) {
        newWidth = curWidth < newWidth ? curWidth : newWidth;
      }
      else {
        newWidth = preferred;
      }

      if (curWidth > newWidth + tolerance) {
          shrinkTableWidth(table, newWidth);
      }
    }
  }

  int checkRowHeight(StyledElement row) {
    if (row.getProperties().rowSpan() > 31680) {
      row.getProperties().setRowSpan(31680);
      ReportLogger.addGenericMessage(messages, "Table row height exceed maximum allowed, corrected.");
    }

    // Only a message is added here; the cells are left as they are.
    if (row.getStyleList().size() >= 63) {
      ReportLogger.addGenericMessage(messages, "Cell count per row must not exceed 63" +
                              ", document can have problem while opened in MS Word.");
    }

    return 0;
  }

  int fixTable(Table table) throws IOException {
    if (table.hasAnyCell()) {
      // With keepRows the layout is rebuilt only when some cell has zero width; otherwise it is
      // rebuilt when the line metrics yield no offsets.
      if (keepRows) {
        if (hasEmptyCells(table))
          table.buildLayout();
        table.mergeCells();
      }
      else {
        LineMetrics metrics = new LineMetrics(table);

        if (metrics.getOffsets().length == 0)
          table.buildLayout();
      }

      // Columns are resized before the width pass, which then reads getMaxRowWidth from the
      // resized rows.
      table.resizeColumns();
      fixRowHeights(table);
      resetIndent(table);
    }

    return 0;
  }

  int fixCell(CellElement cel) throws IOException {
    // A cell with property 3020 set keeps its width descriptor untouched.
    if (fixCells && !cel.getAttributes().hasProperty(3020))
        cel.getAttributes().setDescriptorOnly(WidthValue.AUTO);

    cel.detach();

    // A merged cell's child table is rebuilt and run through the same width pass as a top-level
    // table.
    if (cel.getAttributes().isMerged()) {
      warn(65536, "Invalid cell width, table layout updated.");
      cel.childText().buildLayout();
      fixRowHeights(cel.childText());
    }

    return 0;
  }

  void warn(int type, String text) {
    // Without a handler, warnings are dropped.
    if (messages != null)
      messages.handle(new WarningSource(type, 18, text));
  }

  int removeEmptyRow(StyledElement row) {
    // A row with cells is kept and its spans and borders are adjusted. Otherwise it is removed
    // with a warning.
    if (row.hasChildNodes()) {
      CellElement before = row.getBeforeContent();

      // A before-content span of 2 drops to 1 and an after-content span of 1 drops to 0; other
      // values stay as they are.
      if (before.getAttributes().getSpan() == 2)
        before.getAttributes().setSpan(1);

      CellElement afterCel = row.getAfterContent();

        if (afterCel.getAttributes().getSpan() == 1)
          afterCel.getAttributes().
              setSpan(0);

      applyBorders(row);
      row.updateLineBreakFlag();
    }
    else {
      warn(65536, "Empty table row was removed.");
      row.removeFromParent();
    }

    return 0;
  }

  int removeEmptyTable(Table table) {
    // The table is removed only when it has no rows.
    if (!table.hasChildNodes()) {
      warn(65536, "Empty table was removed.");
      table.removeFromParent();
    }

    return 0;
  }


}
