/*
 * Measures a table's columns and then splits a width among them. computeLayout first runs a
 * one-time measurement in ensureComputed, which builds a fresh state per column, folds each
 * single-column cell into its column, spreads cells that span several columns over those columns
 * afterwards, and sums the column bounds into widthRange. Only when table.isRepeatHeader() returns
 * true does it go on to find the available and target widths, hand out the width by each column's
 * active mode type, round, and write the results into the cells. Tables found inside cells are
 * measured by their own calculator flagged nested, and a calculator not so flagged calls
 * buildLayout on them last. The steps share their state through fields, so they must run in the
 * order computeLayout and distributeRemaining call them.
 */
package com.solteto.writer;

import app.chart.ListUtils;
import app.chart.Units;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * Works out column widths for one table. An DoubleSize here holds a minimum in its width and a
 * maximum in its height, both in points; each LayoutState keeps its own pair the same way and its
 * working column width in ratio.
 */
class TableWidthCalculator {
  /**
   * Cell whose points width last set a column's mode in updateColumn; measureColumns clears it
   * when that mode falls back to AUTO.
   */
  private CellElement widestCell;
  /**
   * Cell whose measured maximum last raised a column maximum; it is not reset between columns.
   */
  private CellElement maxWidthCell;
  /**
   * Set once any measured cell has a type 2 width; growPercentColumns runs only when it is set.
   */
  private boolean hasPercentWidth;
  /**
   * Largest table width implied by a percent span cell, its measured need times 100 over its
   * percent; it floors the table maximum in computeTotals.
   */
  private double maxPercentMinWidth;
  private LayoutState[] columns;
  /**
   * Usable width of the parent, less the table indent.
   */
  private double availableWidth;
  /**
   * Width to distribute: the preferred width, raised to at least the content minimum.
   */
  private double targetWidth;
  private DoubleSize widthRange;        // computed min/max total width
  private LineWidthMeasurer borderHelper;
  /**
   * SizedItem entries for cells spanning more than one column, applied after every single-column
   * cell has shaped its column.
   */
  private ArrayList spanCells;
  /**
   * Width still to hand out during distribution: positive while space is spare, negative when the
   * columns overrun the target.
   */
  private double remainingWidth;
  /**
   * Count of columns with active mode type 1, 2 and 3 respectively, tallied in accumulateFixed.
   */
  private int fixedCount;
  private int relativeCount;
  private int percentCount;
  /**
   * Sums gathered in accumulateFixed: minimums and maximums of type 1 columns, maximums of type 3
   * columns, and percents of type 2 columns; the growth steps consume them.
   */
  private double fixedWidthSum;
  private double fixedMaxSum;
  private double relativeMaxSum;
  private double percentSum;
  private double preferredWidth;
  /**
   * Tables met inside cells during measurement, whose layouts are built after this one.
   */
  private ArrayList nestedTables;
  /**
   * Cleared after the first measurement, so later computeLayout calls reuse the measured columns
   * and widthRange.
   */
  private boolean needsLayout = true;
  private Table table;
  /**
   * True for calculators created by measureNode for tables inside cells; such calculators do not
   * build their inner tables' layouts.
   */
  private boolean nested;

  /**
   * Throws IllegalStateException for a table with no parent node, before any field is set.
   */
  TableWidthCalculator(Table table) {
    if (table.getParentNode() == null)
      throw new IllegalStateException
          ("The table must be in the document tree before it can be updated.");

    this.table = table;
  }

  private TableWidthCalculator(Table table, boolean isNested) {
    this(table);
    nested = isNested;
  }

  /**
   * Returns the width a table may use, read from its nearest parent or ancestor and chosen by that
   * node's type; any type other than 3, 4, 7, 18, 19 or 20 throws IllegalStateException.
   */
  static double availableWidthOf(Table table) {
    double avail;

    AbstractNode parent = table.getParentNodeOrAncestor();
    switch (parent.getNodeType()) {
      case 3:
      case 4:
      case 19:
      case 20: {
        // These types take the width of the style cached on the ancestor of type 2, less its left
        // and right margins: 612 wide with margins of 72 and 72 gives 468.
        BoxStyle style = ((Group)parent.getAncestorByType(2)).getCache();
        double available = style.getWidth();
        double padding = style.getMarginLeft() + style.getMarginRight();
        avail = available - padding;
        break;
      }
      case 7: {
        // Handle another table nested within a higher level table.
        avail = ((CellElement)parent).getShapeProperties().getWidth();
        break;
      }
      case 18: {
        double adjusted;
        Shape shape = (Shape)parent;
        LayoutProps layoutProps = new LayoutProps(shape);
        // A shape loses its spacing before and after and, when dashing is enabled on its line
        // format, the line width too: 200 with spacing 10 and 10 and a dashed line of 2 gives 178.
        double padding = layoutProps.getSpacingBefore() + layoutProps.getSpacingAfter();
        double available = shape.getWidth() - padding;
        LineFormat scheme = shape.getTransformHelper();
        boolean usesStroke = scheme.isDashEnabled();
        if (usesStroke)
          adjusted = available - scheme.getLineWidth();
        else
          adjusted = available;
        avail = adjusted;
        break;
      }
      default:
        throw new IllegalStateException("Unexpected table parent.");
    }

    return avail;
  }

  /**
   * Returns the cell's content bounds: every child folds into one extent through measureNode, and
   * the maximum is then raised to at least the minimum.
   */
  private DoubleSize measureCell(CellElement cell) throws IOException {
    DoubleSize extent = new DoubleSize();
    Iterator nodes = cell.getChildren().iterator();
    while (nodes.hasNext()) {
      AbstractNode child = (AbstractNode)nodes.next();
      measureNode(child, extent);
    }
    double height = extent.getHeight();
    double width = extent.getWidth();
    height = Math.max(width, height);
    extent.setHeight(height);

    CellPropertyAccessor cellProps = cell.getShapeProperties();
    WidthValue fixedWidth = cellProps.getFill();
    // A points width with a value replaces the content maximum, but not below the minimum: content
    // of 30 to 200 with a fixed 100 gives a maximum of 100, while a fixed 20 gives 30.
    if (fixedWidth.isPoints() && fixedWidth.hasValue()) {
      double height2 = fixedWidth.getValue();
      double width2 = extent.getWidth();
      double height3 = Math.max(width2, height2);
      extent.setHeight(height3);
    }

    // The cell overhead from WidthCalculator2 (margins and side borders) is added to both bounds,
    // as computeLayout adds the table's.
    extent.grow(WidthCalculator2.computeExtent(cell));

    return extent;
  }

  /**
   * Walks the columns a span cell covers, starting at getLength() and counting getStartOffset()
   * down to zero or until the last column; each column adds its active bounds to the end style and
   * marks the state by its mode type, which the later span steps test.
   */
  private void applySpanLengths(RenderState state) {
    while (state.getLength() < columns.length && state.getStartOffset() > 0) {
      // Looking at the type of measurement, the cell acts in different ways:
      LayoutState column = columns[state.getLength()];
      WidthValue columnDimension = column.getMode();
      switch (columnDimension.getType()) {
        // Type 1, and type 3 without a value below, make the span highlighted but neither visible
        // nor enabled, and reset the column's active mode to AUTO.
        case 1:
          state.setHighlighted(true);
          state.setVisible(false);
          state.setEnabled(false);
          column.setActiveMode(WidthValue.AUTO);
          break;
        case 2:
          // Type 2 adds the column's value to scaleX, the percent already held by the spanned
          // columns.
          state.setScaleX(state.getScaleX() + columnDimension.getValue());
          state.setVisible(false);
          break;
        case 3:
          if (columnDimension.hasValue()) {
            // Type 3 with a value adds its points to scaleY and leaves isVisible() untouched, so
            // visible keeps the RenderState's starting value only when every spanned column is of
            // this kind.
            state.setScaleY(state.getScaleY() + columnDimension.getValue());
            state.setEnabled(false);
          }
          else {
            state.setHighlighted(true);
            state.setVisible(false);
            state.setEnabled(false);
            column.setActiveMode(WidthValue.AUTO);
          }
          break;
        default:
          throw new IllegalStateException("Unknown length type.");
      }

      state.getEndStyle().setWidth(state.getEndStyle().getWidth() + column.getActiveSpec().getWidth());
      state.getEndStyle().setHeight(state.getEndStyle().getHeight() + column.getActiveSpec().getHeight());

      // The cell's need loses one cell spacing per spanned column; distributeSpanSizes added one
      // spacing up front, so a span of 3 columns with spacing 2 needs 4 points less than its
      // measured content, the gaps it covers.
      state.getStartStyle().setWidth(state.getStartStyle().getWidth() - table.getCellSpacing());
      state.getStartStyle().setHeight(state.getStartStyle().getHeight() - table.getCellSpacing());

      state.setStartOffset(state.getStartOffset() - 1);
      state.setLength(state.getLength() + 1);
    }
  }

  /**
   * Defers a cell spanning several columns; distributeSpanSizes applies all of them once every
   * single-column cell has been measured.
   */
  private void addSpanCell(CellElement cell, int columnIndex) {
    ListUtils.add(spanCells, new SizedItem(cell, columnIndex));
  }

  /**
   * Folds one single-column cell into its column: the column bounds grow to cover the cell's
   * measured bounds, and the cell's own width setting may change the column mode.
   */
  private void updateColumn(CellElement cell, LayoutState column) throws IOException {
    // Find the smallest values that fit the cell content:
    DoubleSize extent = measureCell(cell);
    // maxWidthCell is set before the mode checks below, so a cell that has just raised the column
    // maximum wins a tie with an equal points width.
    if (extent.getHeight() > column.getSpec().getHeight())
      maxWidthCell = cell;
    column.getSpec().maxWith(extent);

    // Take the cell mode, and apply it to pull the column
    // dimensions towards it:
    CellPropertyAccessor cellProps = cell.getShapeProperties();
    WidthValue dimension = cellProps.getFill();
    switch (dimension.getType()) {
      case 2: {
        hasPercentWidth = true;
        boolean hasValue = dimension.hasValue();
        if (hasValue) {
          // A percent replaces the column mode unless the column already holds a larger or equal
          // percent: 30 after 20 gives 30, and 20 after 30 keeps 30.
          if (!column.getMode().isPercent() || dimension.getValue() > column.getMode().getValue())
            column.setMode(WidthValue.fromPercent(dimension.getValue()));
        }
        break;
      }
      case 3: {
        boolean hasValue = dimension.hasValue();
        if (hasValue) {
          // A points width does not override a column that already has a percent mode.
          if (!column.getMode().isPercent()) {
            CellPropertyAccessor props = cell.getShapeProperties();
            // The cell's right (getBottomMargin, 3100) and left (getTopMargin, 3090) margins are
            // added before comparing: 100 with margins 5 and 5 asks for 110.
            double height = dimension.getValue() + props.getBottomMargin() + props.getTopMargin();
            // An existing points mode is replaced only by a larger width, or by an equal one from
            // the cell that set the column maximum; the cell that sets it becomes widestCell.
            if (column.getMode().isPoints()) {
              boolean larger = height > column.getMode().getValue();
              if (larger || (height == column.getMode().getValue() && cell == maxWidthCell)) {
                WidthValue mode = WidthValue.fromPoints(height);
                column.setMode(mode);
                widestCell = cell;
              }
            }
            else {
              WidthValue mode = WidthValue.fromPoints(height);
              column.setMode(mode);
              widestCell = cell;
            }
          }
        }
        break;
      }
    }
  }

  /**
   * Grows the extent to cover one node: paragraphs go through the line measurer, tables through
   * their own calculator, types 28 and 29 through their children, and any other node type adds
   * nothing.
   */
  private void measureNode(AbstractNode node, DoubleSize extent) throws IOException {
    // Dispatch on the node type for leaf nodes:
    switch (node.getNodeType()) {
      case 8: {
        // A paragraph is described by a certain width:
        ContentBlock paragraph = (ContentBlock)node;

        extent.maxWith(borderHelper.measureLine(paragraph));

        break;
      }
      case 5: {
        // Table describes itself:
        Table table = (Table)node;

        TableWidthCalculator helper;
        // The nested calculator measures the inner table in full, and the table is kept in
        // nestedTables so its own layout can be built after this one.
        helper = new TableWidthCalculator(table, true);
        DoubleSize tableExtent = helper.computeLayout();

        extent.maxWith(tableExtent);
        ListUtils.add(nestedTables, table);

        break;
      }
      case 28:
      case 29: {
        // Other kinds of container recursively describe the child elements:
        ParentElement container = (ParentElement)node;

        // Children are reached with getNextLeaf from the first child, each through the same
        // dispatch.
        for (AbstractNode child = container.firstChildOrNull();
             child != null; child = child.getNextLeaf()) {
          measureNode(child, extent);
        }
        break;
      }
    }
  }

  /**
   * Returns the width to write into a cell from the final column ratios: one column for merge type
   * 0, the sum over countLevels(cell) columns from columnIndex for type 1, and 0 for type 2.
   * Ratios of 60 and 40 give a span of 100; no cell spacing is added.
   */
  private double spanWidth(CellElement cell, int columnIndex) {
    double width = 0;

    // Span width depends on how cell is merged with
    // the content of other cells.
    CellPropertyAccessor cellProps = cell.getShapeProperties();
    int cellMerge = cellProps.getBorderStyle();
    switch (cellMerge) {
      case 0: {
        // Cell is not merged.
        width = columns[columnIndex].getRatio();
        break;
      }
      case 1: {
        // Cell spans a number of cells.
        int spanCount = WidthCalculator2.countLevels(cell);
        for (int index = 0; index < spanCount; index++)
          width += columns[columnIndex + index].getRatio();
        break;
      }
      case 2: {
        // Cell is part of some other cell.
        break;
      }
      default:
        throw new IllegalStateException("Unknown cell merge.");
    }

    return width;
  }

  /**
   * Runs the measurement steps once, in this order, as each reads what the step before left in the
   * column states and spanCells.
   */
  private void ensureComputed() throws IOException {
    if (needsLayout) {
      resetState();
      measureColumns();
      distributeSpanSizes();
      computeTotals();
      needsLayout = false;
    }
  }

  /**
   * For a span cell with a percent width, hands the percent its spanned columns lack to those
   * columns without a percent mode, in proportion to their active maximum, and records the table
   * width that percent implies.
   */
  private void distributeMinPercent(RenderState state) {
    if (state.getBorder().isPercent()) {
      // Runs only when the spanned columns' percents in scaleX do not exceed the cell's and
      // isEnabled() is false, which applySpanLengths sets for any spanned column of type 1 or 3;
      // otherwise the else branch turns the cell's width into AUTO, so distributeHeight treats it
      // as absolute.
      if (!(state.getScaleX() > state.getBorder().getValue()) &&
          !state.isEnabled()) {
        // Share the percentage left over among the spanned columns
        // that have no percent width of their own:
        double largerHeight = state.getEndStyle().getHeight();
        double smallerHeight = state.getStartStyle().getHeight();
        double measureWidth = Math.max(largerHeight, smallerHeight);
        double percentWidth = state.getBorder().getValue();
        // A cell needing 150 points at 50 percent implies a table of 150 * 100 / 50 = 300.
        double minPercentWidth = measureWidth * 100 / percentWidth;
        maxPercentMinWidth = Math.max(maxPercentMinWidth, minPercentWidth);

        double remainingPercents = state.getBorder().getValue() - state.getScaleX();

        double weightTotal = 0;
        for (int index = state.getEndOffset(); index < state.getLength(); index++) {
          LayoutState column = columns[index];
          if (!column.getMode().isPercent()) {
            double width = column.getActiveSpec().getHeight();
            weightTotal += width;
          }
        }

        for (int index = state.getEndOffset();
             index < state.getLength() && weightTotal > 0; index++) {
          LayoutState columnState = columns[index];
          if (!columnState.getMode().isPercent()) {
            double specWidth = columnState.getActiveSpec().getHeight();
            double amount = specWidth * remainingPercents / weightTotal;
            // Shares are truncated to whole percents, and the weight and remainder shrink after
            // each column so the last takes what is left: 30 percent over maxima 100 and 50 gives
            // 20, then 10 * 50 / 50 = 10. A share of 0 makes the column AUTO.
            int percent = (int)amount;
            weightTotal -= columnState.getActiveSpec().getHeight();
            remainingPercents -= percent;
            if (percent > 0)
              columnState.setActiveMode(WidthValue.fromPercent(percent));
            else
              columnState.setActiveMode(WidthValue.AUTO);
          }
        }
      }
      else
        state.setBorder(WidthValue.AUTO);
    }
  }

  /**
   * Starts a fresh measurement with a new measurer and lists, cleared cell markers and mode
   * counts, and one new column state per column counted by getMaxColumnCount.
   */
  private void resetState() {
    this.borderHelper = new LineWidthMeasurer();
    this.spanCells = new ArrayList();
    this.nestedTables = new ArrayList();
    this.widestCell = null;
    this.maxWidthCell = null;
    this.hasPercentWidth = false;
    this.widthRange = new DoubleSize();
    this.fixedCount = 0;
    this.relativeCount = 0;
    this.percentCount = 0;

    columns = new LayoutState[this.table.getMaxColumnCount()];
    for (int index = 0; index < columns.length; index++)
      columns[index] = new LayoutState();
  }

  /**
   * Raises the active minimums of the spanned columns when the cell's need, the start style width,
   * exceeds their summed minimum in the end style; nothing changes otherwise.
   */
  private void expandSpanWidths(RenderState state) {
    if (state.getStartStyle().getWidth() > state.getEndStyle().getWidth()) {
      if (state.isVisible()) {
        // With isVisible() still set, the need is split by each column's points value over scaleY:
        // a need of 120 over values 40 and 20 gives 80, then 40, each kept at least the column's
        // own minimum.
        for (int index = state.getEndOffset();
             index < state.getLength() && state.getScaleY() > 0; index++) {
          LayoutState columnState = columns[index];
          double oldWidth = columnState.getActiveSpec().getWidth();
          double newWidth = state.getStartStyle().getWidth() * columnState.getMode().getValue() / state.getScaleY();
          double w = Math.max(oldWidth, newWidth);
          state.setScaleY(state.getScaleY() - columnState.getMode().getValue());
          state.getStartStyle().setWidth(state.getStartStyle().getWidth() - w);
          columnState.getActiveSpec().setWidth(w);
        }
      }
      else {
        double widthSum = state.getEndStyle().getWidth();
        double weightSum = state.getEndStyle().getHeight();

        // Keep all columns with specific widths:
        for (int index = state.getEndOffset(); index < state.getLength() && weightSum > 0; index++) {
          LayoutState columnState = columns[index];
          // When the span is highlighted and its point total fits the need, points columns first
          // take at least their value, and their bounds leave the sums used for the remaining
          // columns.
          if (columnState.getMode().isPoints() && state.isHighlighted() && state.getScaleY() <= state.getStartStyle().getWidth()) {
            double oldWidth = columnState.getActiveSpec().getWidth();
            double newWidth = Math.max(oldWidth, columnState.getMode().getValue());
            state.setScaleY(state.getScaleY() - columnState.getMode().getValue());
            widthSum -= columnState.getActiveSpec().getWidth();
            weightSum -= columnState.getActiveSpec().getHeight();
            state.getStartStyle().setWidth(state.getStartStyle().getWidth() - newWidth);
            columnState.getActiveSpec().setWidth(newWidth);
          }
        }

        // Fit to each column the space that is left:
        for (int index = state.getEndOffset();
             index < state.getLength() && widthSum < state.getStartStyle().getWidth() && weightSum > 0; index++) {
          LayoutState columnState = columns[index];
          if (!columnState.getMode().isPoints() || !state.isHighlighted() || !(state.getScaleY() <= state.getStartStyle().getWidth())) {
            // Scale width according to nominal table size:
            double oldWidth = columnState.getActiveSpec().getWidth();
            double scaledWidth = state.getStartStyle().getWidth() * columnState.getActiveSpec().getHeight() / weightSum;

            // Width of this column plus the space still missing:
            double newWidth = columnState.getActiveSpec().getWidth() + (state.getStartStyle().getWidth() - widthSum);

            // Choose the smaller of these two values, but not
            // smaller than original minimal width for this column:
            double width = Math.min(Math.max(oldWidth, scaledWidth), newWidth);

            // Need 100, minimums 30 and 20, maxima 60 and 40: the first column takes min(max(30,
            // 100 * 60 / 100), 30 + 50) = 60, leaving a need of 40 over sums 20 and 40; the second
            // takes min(max(20, 40), 20 + 20) = 40.
            widthSum -= columnState.getActiveSpec().getWidth();
            weightSum -= columnState.getActiveSpec().getHeight();
            state.getStartStyle().setWidth(state.getStartStyle().getWidth() - width);
            columnState.getActiveSpec().setWidth(width);
          }
        }
      }
    }
  }

  /**
   * Goes column by column through every row, folding each single-column cell into its column and
   * deferring wider spans; cells whose getBorderWidth() is 2, and cells of merge type 2, add
   * nothing.
   */
  private void measureColumns() throws IOException {
    for (int columnIndex = 0; columnIndex < columns.length; columnIndex++) {
      LayoutState column = columns[columnIndex];
      for (int rowIndex = 0; rowIndex < table.getRowCollection().getCount(); rowIndex++) {
        CellElement cell = table.getCell(columnIndex, rowIndex);
        if (cell != null) {
          CellPropertyAccessor cellProps = cell.getShapeProperties();
          int borderWidth = cellProps.getBorderWidth();

          if (borderWidth != 2) {
            // Looking at the merge type, action depends:
            int cellMerge = cellProps.getBorderStyle();
            switch (cellMerge) {
              case 0: {
                // Cell is a simple non-merged.
                column.clampSpec();

                updateColumn(cell, column);

                break;
              }
              case 1: {
                // Cell is the left side of the merged.
                column.clampSpec();

                // Spans a number of cells:
                int spanCount = WidthCalculator2.countLevels(cell);
                // A type 1 cell spanning only one column is handled like a plain cell.
                boolean wantSteadySpan = spanCount > 1;
                if (wantSteadySpan)
                  addSpanCell(cell, columnIndex);
                else
                  updateColumn(cell, column);

                break;
              }
              case 2:
                break;
              default:
                throw new IllegalStateException("Unknown cell merge.");
            }
          }
        }
      }
      // A points width falls back to AUTO when the column's content maximum is larger and the cell
      // that set the width is not the one that set that maximum.
      if (column.getMode().isPoints() && column.getSpec().getHeight() > column.getMode().getValue() &&
          widestCell != maxWidthCell) {
        column.setMode(WidthValue.AUTO);
        widestCell = null;
      }
      // Keeps the column maximum at least its minimum before the span cells are applied.
      column.getSpec().setHeight(Math.max(column.getSpec().getWidth(), column.getSpec().getHeight()));
    }
  }

  /**
   * For a non-percent span cell whose maximum exceeds the spanned columns' summed maximum, scales
   * each column maximum up to its share: a need of 300 over maxima 100 and 50 gives 300 * 100 /
   * 150 = 200, then 100 * 50 / 50 = 100, summing to 300. A percent cell only keeps each column's
   * spec maximum at least its minimum.
   */
  private void distributeHeight(RenderState state) {
    if (!state.getBorder().isPercent()) {
      // Handle an absolute width quantity.
      if (state.getStartStyle().getHeight() > state.getEndStyle().getHeight()) {
        for (int index = state.getEndOffset();
             index < state.getLength() && state.getEndStyle().getHeight() > 0; index++) {
          LayoutState columnState = columns[index];
          double specHeight = columnState.getActiveSpec().getHeight();
          double scaled = state.getStartStyle().getHeight() * specHeight / state.getEndStyle().getHeight();
          double x = Math.max(specHeight, scaled);
          state.getEndStyle().setHeight(state.getEndStyle().getHeight() - columnState.getActiveSpec().getHeight());
          state.getStartStyle().setHeight(state.getStartStyle().getHeight() - x);
          columnState.getActiveSpec().setHeight(x);
        }
      }
    }
    else {
      // Handle as percentage of the nominal width.
      for (int index = state.getEndOffset(); index < state.getLength(); index++) {
        LayoutState columnState = columns[index];
        columnState.getSpec().setHeight(Math.max(columnState.getSpec().getWidth(), columnState.getSpec().getHeight()));
      }
    }
  }

  /**
   * Applies each deferred span cell, in the order sortSpanCells leaves, to the columns it covers:
   * its need is measured and padded by one cell spacing, then the four span steps run in turn on
   * one fresh RenderState.
   */
  private void distributeSpanSizes() throws IOException {

    // Sort the span cells:
    sortSpanCells();

    for (int spanIndex = 0; spanIndex < spanCells.size(); spanIndex++) {
      RenderState state = new RenderState();
      SizedItem entry = (SizedItem)spanCells.get(spanIndex);

      CellElement cell = entry.getItem();
      // startOffset takes the entry's size and is counted down by applySpanLengths; endOffset
      // stays at the entry's index as the first spanned column, while length advances from it to
      // one past the last.
      state.setStartOffset(entry.getSize());
      state.setEndOffset(entry.getIndex());
      state.setLength(state.getEndOffset());
      state.setBorder(cell.getShapeProperties().getFill());
      // A cell width without a value is replaced by AUTO.
      if (!state.getBorder().hasValue())
        state.setBorder(WidthValue.AUTO);

      DoubleSize extent = measureCell(cell);
      state.setStartStyle(extent);
      state.getStartStyle().setWidth(state.getStartStyle().getWidth() + table.getCellSpacing());
      state.getStartStyle().setHeight(state.getStartStyle().getHeight() + table.getCellSpacing());
      state.setEndStyle(new DoubleSize());

      // Expand table columns for span cell content:
      applySpanLengths(state);

      // Minimum percent dimensions:
      distributeMinPercent(state);

      // Expand column width:
      expandSpanWidths(state);

      // Expand column height:
      distributeHeight(state);
    }
  }

  /**
   * Clears the percent floor, orders spanCells with EntryComparator, and calls commit on every
   * column before any span is applied.
   */
  private void sortSpanCells() {
    maxPercentMinWidth = 0;
    Collections.sort(this.spanCells, new EntryComparator());

    for (int index = 0; index < columns.length; index++) {
      LayoutState columnState = columns[index];
      columnState.commit();
    }
  }

  /**
   * Sums the columns' active bounds into widthRange, widens the maximum so that percent and
   * non-percent columns fit together, adds the table's outer extent, applies a points table width,
   * and caps both bounds at 1584.
   */
  private void computeTotals() throws IOException {
    double width;
    double height;
    double percentTotal = 100;

    // Compute column sums:
    double percentMax = 0;
    double totalMax = 0;

    for (int index = 0; index < columns.length; index++) {
      LayoutState columnState = columns[index];
      double width3 = widthRange.getWidth();
      double addWidth = columnState.getActiveSpec().getWidth();
      widthRange.setWidth(width3 + addWidth);
      double height3 = widthRange.getHeight();
      double addHeight = columnState.getActiveSpec().getHeight();
      widthRange.setHeight(height3 + addHeight);
      if (columnState.getActiveMode().isPercent()) {
        // Compute the minimal column percentage:
        double columnPercent = columnState.getActiveMode().getValue();
        // Percents draw on a budget of 100, so once it runs low a column counts as at most what is
        // left, and at least 1: a 25 percent column with maximum 50 implies 50 * 100 / 25 = 200.
        double width4 = Math.min(columnPercent, percentTotal);
        double numerator = columnState.getActiveSpec().getHeight() * 100;
        double cols = 1.0;
        double denominator = Math.max(width4, cols);
        double value = numerator / denominator;
        percentTotal -= width4;
        percentMax = Math.max(percentMax, value);
      }
      else
        totalMax += columnState.getActiveSpec().getHeight();
    }

    // Non-percent columns share what the percents leave: a non-percent maximum of 300 with 40
    // percent used gives (300 * 100 + 50) / 60, about 500.8, as a floor for the maximum.
    if (hasOnlyAutoAncestors()) {
      double unit = totalMax * 100;
      width = unit + 50;
      double item = Math.max(percentTotal, 1.0);
      height = width / item;
      double value = widthRange.getHeight();

      double width5 = Math.max(value, height);
      widthRange.setHeight(width5);

      widthRange.setHeight(Math.max(widthRange.getHeight(), percentMax));
    }

    width = this.maxPercentMinWidth;
    height = widthRange.getHeight();
    height = Math.max(width, height);
    widthRange.setHeight(height);

    width = WidthCalculator2.computeHeight(table);

    double height4 = widthRange.getWidth();
    widthRange.setWidth(height4 + width);
    double width6 = widthRange.getHeight();
    widthRange.setHeight(width6 + width);
    WidthValue mode = table.getBorder();
    // A points table width with a value raises the minimum to it and then sets the maximum equal
    // to that minimum.
    if (mode.isPoints() && mode.hasValue()) {
      widthRange.setWidth(Math.max(widthRange.getWidth(), mode.getValue()));
      widthRange.setHeight(widthRange.getWidth());
    }

    double height5 = widthRange.getWidth();
    double width7 = Math.min(height5, 1584.0);
    widthRange.setWidth(width7);
    double height6 = widthRange.getHeight();
    double width8 = Math.min(height6, 1584.0);
    widthRange.setHeight(width8);
  }

  /**
   * Returns true when the table has a points width, has no cell ancestor, or sits in a cell with a
   * points width. It returns false when that cell's width is not points and the table's width is
   * percent, the cell has more than one merge level, or its childText table has an AUTO width;
   * otherwise it goes on with the childText table.
   */
  private boolean hasOnlyAutoAncestors() {
    boolean allPercent = true;

    Table parentTable = table;
    while (parentTable != null) {
      WidthValue dimension = parentTable.getBorder();
      if (!dimension.isPoints()) {

        // Find the cell containing the table:
        AbstractNode parent = table.getParentNode();
        while (parent != null && parent.getNodeType() != 7)
          parent = parent.getParentNode();

        // Compare cell dimensions to table dimensions:
        if (parent != null && parent.getNodeType() == 7) {
          CellElement cell = (CellElement)parent;
          CellPropertyAccessor cellProps = cell.getShapeProperties();

          WidthValue cellDimension = cellProps.getFill();
          if (!cellDimension.isPoints()) {
            if (dimension.isPercent()) {
              parentTable = null;
              allPercent = false;
              continue;
            }

            int mergeLevels = WidthCalculator2.countLevels(cell);
            if (mergeLevels <= 1 && !cell.childText().getBorder().isAuto()) {
              parentTable = cell.childText();
              continue;
            }

            parentTable = null;
            allPercent = false;
            continue;
          }
        }
      }
      parentTable = null;
    }

    return allPercent;
  }

  /**
   * availableWidth is the parent's usable width less the table indent.
   */
  private void computeBaseWidth() {
    double width = availableWidthOf(table);
    double indent = table.getIndent();
    availableWidth = width - indent;
  }

  /**
   * Chooses the preferred width by the table's width type: type 1, and types 2 or 3 without a
   * value, take the available width capped by the content maximum; type 2 with a value takes that
   * percent of the available width, 50 of 468 giving 234; type 3 with a value is used as is.
   */
  private void computeTargetWidth() {
    WidthValue borderDimension = table.getBorder();
    switch (borderDimension.getType()) {
      case 1: {
        double height2 = widthRange.getHeight();
        preferredWidth = Math.min(availableWidth, height2);
        break;
      }
      case 2: {
        double unit;
        boolean hasValue = borderDimension.hasValue();
        if (hasValue) {
          unit = availableWidth;
          double percent = borderDimension.getValue();
          double unitTagged = unit;
          unit = percent * unitTagged / 100;
        }
        else {
          double height3 = widthRange.getHeight();
          unit = Math.min(availableWidth, height3);
        }
        preferredWidth = unit;
        break;
      }
      case 3: {
        double unit;
        boolean hasValue = borderDimension.hasValue();
        if (hasValue) {
          double sum = borderDimension.getValue();
          unit = sum;
        }
        else {
          double height4 = widthRange.getHeight();
          unit = Math.min(availableWidth, height4);
        }
        preferredWidth = unit;
        break;
      }
      default:
        throw new IllegalStateException("Unknown length type.");
    }
    double width5 = widthRange.getWidth();
    targetWidth = Math.max(preferredWidth, width5);
  }

  /**
   * Hands out width in a set order: each column starts at its minimum, percent and points settings
   * are met, then spare width grows AUTO, percent and points columns and finally all columns
   * alike. Only if the columns then overrun the target are they shrunk, AUTO first, then points,
   * then percent, before rounding.
   */
  private void distributeRemaining() throws IOException {
    accumulateFixed();
    applyPercentTargets();
    capFixed();
    growFixedColumns();
    growPercentColumns();
    growRelativeColumns();
    distributeEvenly();
    if (remainingWidth < 0) {
      shrinkAbsoluteColumns();
      shrinkRelativeColumns();
      shrinkPercentColumns();
    }
    roundColumns();
  }

  /**
   * Starts remainingWidth as the target less the table's outer extent, sets each column's ratio to
   * its minimum and subtracts it, and tallies counts and sums by active mode type for the growth
   * steps.
   */
  private void accumulateFixed() throws IOException {
    double totalOutside = WidthCalculator2.computeHeight(table);
    remainingWidth = targetWidth - totalOutside;
    for (int index = 0; index < columns.length; index++) {
      LayoutState columnState = columns[index];
      double startListHeight = columnState.getActiveSpec().getHeight();
      double specWidth = columnState.getActiveSpec().getWidth();
      double width = Math.max(specWidth, startListHeight);
      columnState.getActiveSpec().setHeight(width);
      columnState.setRatio(columnState.getActiveSpec().getWidth());
      remainingWidth -= columnState.getActiveSpec().getWidth();
      WidthValue licensedMode = columnState.getActiveMode();
      switch (licensedMode.getType()) {
        case 1: {
          fixedCount++;
          fixedWidthSum += columnState.getActiveSpec().getWidth();
          fixedMaxSum += columnState.getActiveSpec().getHeight();
          break;
        }
        case 2: {
          percentCount++;
          percentSum += licensedMode.getValue();
          break;
        }
        case 3: {
          relativeCount++;
          relativeMaxSum += columnState.getActiveSpec().getHeight();
          break;
        }
      }
    }
  }

  /**
   * With width left and percent columns present, each percent column's ratio becomes its percent
   * of the target less the outer extent, but not below its minimum, and remainingWidth pays the
   * difference: 25 percent of 400 with a minimum of 40 gives 100, taking 60 more.
   */
  private void applyPercentTargets() throws IOException {
    if (remainingWidth > 0 && percentCount > 0) {
      double totalOutside = WidthCalculator2.computeHeight(table);
      double fixedWidth = targetWidth - totalOutside;
      for (int index = 0; index < columns.length; index++) {
        LayoutState columnState = columns[index];
        WidthValue licensedMode = columnState.getActiveMode();
        if (licensedMode.isPercent()) {
          double specWidth = columnState.getActiveSpec().getWidth();
          double amt = licensedMode.getValue() * fixedWidth / 100;
          double newWidth = Math.max(specWidth, amt);
          double startListHeight = columnState.getRatio();
          remainingWidth += startListHeight - newWidth;
          columnState.setRatio(newWidth);
        }
      }
    }
  }

  /**
   * Raises each points column whose ratio is below its points value up to that value and charges
   * remainingWidth, which may then fall below zero for the shrink steps.
   */
  private void capFixed() {
    if (remainingWidth > 0) {
      for (int index = 0; index < columns.length; index++) {
        LayoutState columnState = columns[index];
        WidthValue licensedMode = columnState.getActiveMode();
        if (licensedMode.isPoints() && licensedMode.getValue() > columnState.getRatio()) {
          double startListHeight = columnState.getRatio();
          remainingWidth += startListHeight - licensedMode.getValue();
          columnState.setRatio(licensedMode.getValue());
        }
      }
    }
  }

  /**
   * Puts the minimums of type 1 columns back into the pool, then gives each AUTO column its share
   * of the pool by maximum, keeping its ratio if larger, with the sum shrinking as columns are
   * served: a pool of 150 over maxima 200 and 100 gives 150 * 200 / 300 = 100, then 50 * 100 / 100
   * = 50.
   */
  private void growFixedColumns() {
    if (remainingWidth > 0 && fixedCount > 0) {
      remainingWidth += fixedWidthSum;
      for (int index = 0; index < columns.length; index++) {
        LayoutState columnState = columns[index];
        boolean canUse = columnState.getActiveMode().isAuto() && fixedMaxSum != 0;
        if (canUse) {
          double computedWidth = Math.max(columnState.getRatio(),
                                          remainingWidth * columnState.getActiveSpec().getHeight() / fixedMaxSum);
          remainingWidth -= computedWidth;
          double startListHeight2 = fixedMaxSum;
          double startListHeight = columnState.getActiveSpec().getHeight();
          fixedMaxSum = startListHeight2 - startListHeight;
          columnState.setRatio(computedWidth);
        }
      }
    }
  }

  /**
   * When the percents total under 100, splits the spare width over percent columns by percent, the
   * last taking what remains: 60 over 20 and 10 percent gives 40, then 20.
   */
  private void growPercentColumns() {
    if (remainingWidth > 0 && hasPercentWidth && percentSum < 100) {
      for (int index = 0; index < columns.length; index++) {
        LayoutState columnState = columns[index];
        WidthValue licensedMode = columnState.getActiveMode();
        if (licensedMode.isPercent()) {
          double computedWidth = remainingWidth * licensedMode.getValue() / percentSum;
          remainingWidth -= computedWidth;
          percentSum -= licensedMode.getValue();
          columnState.setRatio(columnState.getRatio() + computedWidth);
          if (remainingWidth == 0 || percentSum == 0)
            break;
        }
      }
    }
  }

  /**
   * Splits spare width over points columns by maximum, dividing by relativeMaxSum, which
   * accumulateFixed summed from type 3 columns, shrinking it as each column is served.
   */
  private void growRelativeColumns() {
    if (remainingWidth > 0 && relativeCount > 0) {
      for (int index = 0; index < columns.length; index++) {
        LayoutState columnState = columns[index];
        WidthValue licensedMode = columnState.getActiveMode();
        if (licensedMode.isPoints()) {
          double specWidth = columnState.getActiveSpec().getHeight();
          double computedWidth = remainingWidth * specWidth / relativeMaxSum;
          remainingWidth -= computedWidth;
          double startListHeight2 = relativeMaxSum;
          double startListHeight = columnState.getActiveSpec().getHeight();
          relativeMaxSum = startListHeight2 - startListHeight;
          double startListHeight1 = columnState.getRatio();
          columnState.setRatio(computedWidth + startListHeight1);
        }
      }
    }
  }

  /**
   * Splits whatever is still spare equally, from the last column back, dividing the remainder by
   * the columns not yet served: 90 over three columns gives 30 each.
   */
  private void distributeEvenly() {
    if (remainingWidth > 0) {
      int colCount = columns.length;
      for (int index = colCount; index-- > 0; ) {
        double startListHeight = remainingWidth;
        double computedWidth = startListHeight / colCount;
        remainingWidth -= computedWidth;
        LayoutState columnState = columns[index];
        double startListHeight1 = columns[index].getRatio();
        columnState.setRatio(computedWidth + startListHeight1);
        colCount--;
      }
    }
  }

  /**
   * When the columns overrun the target, takes width back from AUTO columns in proportion to their
   * slack above the minimum, from the last column backwards, stopping once remainingWidth reaches
   * zero: an overrun of 30 with slacks 40 and then 20 takes 10 from the last column, then 20 from
   * the first.
   */
  private void shrinkAbsoluteColumns() {
    if (remainingWidth < 0) {
      double reducible = 0;
      for (int index = columns.length - 1; index >= 0; index--) {
        LayoutState columnState = columns[index];
        if (columnState.getActiveMode().isAuto()) {
          double startListHeight = columnState.getRatio();
          double computedWidth = startListHeight - columnState.getActiveSpec().getWidth();
          reducible += computedWidth;
        }
      }
      for (int index = columns.length - 1; index >= 0 && reducible > 0; index--) {
        LayoutState columnState = columns[index];
        if (columnState.getActiveMode().isAuto()) {
          double startListHeight1 = columnState.getRatio();
          double reduction = startListHeight1 - columnState.getActiveSpec().getWidth();
          double computedWidth = remainingWidth * reduction / reducible;
          double startListHeight = columnState.getRatio();
          columnState.setRatio(startListHeight + computedWidth);
          remainingWidth -= computedWidth;
          reducible -= reduction;
          if (remainingWidth >= 0)
            break;
        }
      }
    }
  }

  /**
   * The same proportional shrink, applied to points columns.
   */
  private void shrinkRelativeColumns() {
    if (remainingWidth < 0) {
      double reducible = 0;
      for (int index = columns.length - 1; index >= 0; index--) {
        LayoutState columnState = columns[index];
        if (columnState.getActiveMode().isPoints()) {
          double startListHeight1 = columnState.getRatio();
          double computedWidth = startListHeight1 - columnState.getActiveSpec().getWidth();
          reducible += computedWidth;
        }
      }
      for (int index = columns.length - 1; index >= 0 && reducible > 0; index--) {
        LayoutState columnState = columns[index];
        if (columnState.getActiveMode().isPoints()) {
          double startListHeight1 = columnState.getRatio();
          double reduction = startListHeight1 - columnState.getActiveSpec().getWidth();
          double computedWidth = remainingWidth * reduction / reducible;
          double startListHeight = columnState.getRatio();
          columnState.setRatio(startListHeight + computedWidth);
          remainingWidth -= computedWidth;
          reducible -= reduction;
          if (remainingWidth >= 0)
            break;
        }
      }
    }
  }

  /**
   * The same proportional shrink, applied last to percent columns.
   */
  private void shrinkPercentColumns() {
    if (remainingWidth < 0) {
      double reducible = 0;
      for (int index = columns.length - 1; index >= 0; index--) {
        LayoutState columnState = columns[index];
        if (columnState.getActiveMode().isPercent()) {
          double startListHeight1 = columnState.getRatio();
          double computedWidth = startListHeight1 - columnState.getActiveSpec().getWidth();
          reducible += computedWidth;
        }
      }
      for (int index = columns.length - 1; index >= 0 && reducible > 0; index--) {
        LayoutState columnState = columns[index];
        if (columnState.getActiveMode().isPercent()) {
          double startListHeight1 = columnState.getRatio();
          double reduction = startListHeight1 - columnState.getActiveSpec().getWidth();
          double computedWidth = remainingWidth * reduction / reducible;
          double startListHeight = columnState.getRatio();
          columnState.setRatio(startListHeight + computedWidth);
          remainingWidth -= computedWidth;
          reducible -= reduction;
          if (remainingWidth >= 0)
            break;
        }
      }
    }
  }

  /**
   * Converts each ratio to an int with Units.twentiethsRounded and back with
   * Units.pointsFromTwentieths, so every column width lands on that unit's grid.
   */
  private void roundColumns() {
    for (int index = 0; index < columns.length; index++) {
      LayoutState columnState = columns[index];
      double value = columnState.getRatio();
      int roundedValue = Units.twentiethsRounded(value);
      columnState.setRatio(Units.pointsFromTwentieths(roundedValue));
    }
  }

  /**
   * Writes each cell's width from spanWidth, capped at 1584 like the table bounds, so cells
   * covered by another cell get 0.
   */
  private void applyCellWidths() {
    for (int rowIndex = 0; rowIndex < table.getRowCollection().getCount(); rowIndex++) {
      for (int columnIndex = 0; columnIndex < columns.length; columnIndex++) {
        CellElement cell = table.getCell(columnIndex, rowIndex);
        if (cell != null) {
          double width = spanWidth(cell, columnIndex);
          double width3 = Math.min(width, 1584.0);
          CellPropertyAccessor cellProps = cell.getShapeProperties();
          cellProps.setWidth(width3);
        }
      }
    }
  }

  /**
   * Calls buildLayout on each table found inside a cell during measurement.
   */
  private void layoutNestedTables() throws IOException {
    for (int index = 0; index < nestedTables.size(); index++) {
      Table nestedTable = (Table)nestedTables.get(index);
      nestedTable.buildLayout();
    }
  }

  DoubleSize computeLayout() throws IOException {
    ensureComputed();
    // When isRepeatHeader() is false only the measured bounds are produced and no cell width is
    // written; nested calculators reach this call too through measureNode.
    if (this.table.isRepeatHeader()) {
      computeBaseWidth();
      computeTargetWidth();
      distributeRemaining();
      applyCellWidths();
    }
    // Only a calculator not created for an inner table builds the layouts of the tables it found.
    if (!nested)
      layoutNestedTables();
    // The same widthRange object is returned on every call.
    return widthRange;
  }
}
