/*
 * Splits a line's available width among its columns and stores each column's result in its minimum
 * field. allocate runs a fixed sequence of steps. initialize reserves every column's extra width
 * and tallies the column kinds. Percent and fixed point measures are then enforced. A positive
 * leftover goes to auto, percent and weighted columns and finally to all columns. A negative
 * leftover is taken back from auto, points and percent columns, in that order. Every step reads
 * and updates the shared remainingWidth field, and initialize resets all the tallies, so each
 * allocate call starts fresh.
 */
package com.solteto.writer;

class ColumnWidthAllocator {
  private int remainingWidth;
  private int growCount;
  /**
   * Counts the columns whose right edge type is 3; the allocate parameter with the same name is
   * the line width instead.
   */
  private int totalWidth;
  private int percentCount;
  private int growBase;
  private int growWeight;
  private int shrinkWeight;
  private int percentTotal;

  /**
   * Raises a points column's minimum to its fixed measure and charges the increase to
   * remainingWidth; a measure at or below the current minimum leaves the column unchanged.
   */
  private void clampMinimums(LineLayout line) {
    for (int n = 0; n < line.getColumnCount(); n++) {
      ColumnInfo column = line.getColumn(n);

      if (column.rightEdge.isPoints() && (column.rightEdge.getRawMeasure() > column.minimum)) {
        remainingWidth += (column.minimum - column.rightEdge.getRawMeasure());
        column.minimum = column.rightEdge.getRawMeasure();
      }
    }
  }

  private void initialize(LineLayout line, int width) {
    remainingWidth = width - line.baseOffset;
    growCount = 0;
    totalWidth = 0;
    percentCount = 0;
    growBase = 0;
    growWeight = 0;
    shrinkWeight = 0;
    percentTotal = 0;



    for (int n = 0; n < line.getColumnCount(); n++) {
      ColumnInfo column = line.getColumn(n);

      //set stretch to be at least equal to origin width
      column.stretch = Math.max(column.stretch, column.extra);

      column.minimum = column.extra;
      remainingWidth -= column.minimum;

      // Type codes 1, 2 and 3 feed the grow, percent and weighted tallies; any other type only has
      // its extra width reserved.
      switch (column.rightEdge.getType()) {
        case 1:
          growCount++;
          growBase += column.extra;
          growWeight += column.stretch;
          break;
        case 2:
          percentCount++;
          percentTotal += column.rightEdge.getRawValue();
          break;
        case 3:
          totalWidth++;
          shrinkWeight += column.stretch;
          break;
      }
    }
  }

  private void applyPercentWidths(LineLayout line, int width) {
    width -= line.baseOffset;

    //apply percent sizes
    for (int n = 0; n < line.getColumnCount(); n++) {
      ColumnInfo column = line.getColumn(n);

      if (column.rightEdge.isPercent()) {
        // Example: width 1000, baseOffset 0 and value 25 give 250; with extra 100 the minimum
        // rises from 100 to 250 and remainingWidth drops by 150.
        int desirable = (int)((column.rightEdge.getValue() * width) / 100.0);
        //current minimum is also protected
        int required = Math.max(column.extra, desirable);

        remainingWidth += (column.minimum - required);
        column.minimum = required;
      }
    }
  }


  private void distributeGrow(LineLayout line) {
    int total = growWeight;

    // The extras that initialize reserved for the type 1 columns are put back, because each auto
    // column is re-sized from scratch below, never under its current minimum.
    remainingWidth += growBase;

    for (int n = 0; n < line.getColumnCount(); n++) {
      ColumnInfo column = line.getColumn(n);

      if (column.rightEdge.isAuto() && (total != 0)) {
        // Each share is taken against the weight not yet handed out, so the final weighted share
        // takes whatever is left. Example: 300 free with stretches 1 and 2: the first gets 300*1/3
        // = 100, then the second gets 200*2/2 = 200.
        int amount = remainingWidth * column.stretch / total;

        // Keeping at least the current minimum can overspend and drive remainingWidth negative,
        // which the shrink steps in allocate then handle.
        amount = Math.max(column.minimum, amount);

        remainingWidth -= amount;
        total -= column.stretch;

        column.minimum = amount;
      }
    }
  }

  private void distributePercent(LineLayout layout) {
    for (int n = 0; n < layout.getColumnCount(); n++) {
      ColumnInfo column = layout.getColumn(n);

      if (column.rightEdge.isPercent()) {
        // Shares follow raw percent values against the percent still unallotted, so the last
        // percent column reached takes the rest.
        int amount = (remainingWidth * column.rightEdge.getRawValue()) / percentTotal;

        remainingWidth -= amount;
        percentTotal -= column.rightEdge.getRawValue();
        column.minimum += amount;
        if ((remainingWidth == 0) || (percentTotal == 0))
            return;
      }
    }
  }


  private void distributeWeighted(LineLayout layout) {
    for (int n = 0; n < layout.getColumnCount(); n++) {
      ColumnInfo column = layout.getColumn(n);

      if (column.rightEdge.isPoints()) {
        int amount = (remainingWidth * column.stretch) / shrinkWeight;

        remainingWidth -= amount;
        shrinkWeight -= column.stretch;
        column.minimum += amount;
      }
    }
  }

//could give a value for every column (even for explicitly defined)
  private void distributeEven(LineLayout layout) {
    int n = layout.getColumnCount();
      int count=n;
    while (--n >= 0) {
       // Walks the columns from last to first, dividing by the number still to go, so column 0
       // absorbs the rounding. Example: 10 over 3 columns gives 3, 3, then 4.
       int amount = remainingWidth / count;

      remainingWidth -= amount;

      ColumnInfo column = layout.getColumn(n);

      column.minimum += amount;count--;
    }
  }


  private void shrinkGrowPreferred(LineLayout result) {
    int col = result.getColumnCount() - 1;
    int canQueue = 0;

    for (; col >= 0; col--) {
      ColumnInfo column = result.getColumn(col);

      if (column.rightEdge.isAuto())
        canQueue += column.minimum - column.extra;
    }

    col = result.getColumnCount() - 1;

    // canQueue is total potential width which
    // could be taked off from 'canShrink' elements

    while ((col >= 0) && (canQueue > 0)) {
      ColumnInfo column = result.getColumn(col);

      if (column.rightEdge.isAuto()) {
        int canShrink = column.minimum - column.extra;

        //share of the overflow proportional to
        //this column's shrinkable width
        int needTake = (remainingWidth * canShrink) / canQueue;

        // Example: overflow -60, with 80 shrinkable in the last auto column and 40 in an earlier
        // one. The last gives -60*80/120 = -40, the earlier one -20*40/40 = -20, and
        // remainingWidth reaches 0.
        column.minimum += needTake;
        remainingWidth -= needTake;
        canQueue -= canShrink;  // take it of

        if (remainingWidth >= 0) return;

        // column.minimum could be less than zero
        //, however this columns will not be processed anymore
      }
      col--;

    }
  }

  private void shrinkWeighted(LineLayout result) {
    int col = result.getColumnCount() - 1;
    int canShrink = 0;

    for (; col >= 0; col--) {
      ColumnInfo column = result.getColumn(col);

      if (column.rightEdge.isPoints()) {
        canShrink += column.minimum - column.extra;
      }
    }

    col = result.getColumnCount() - 1;

    while ((col >= 0) && (canShrink > 0)) {
      ColumnInfo column = result.getColumn(col);

      if (column.rightEdge.isPoints()) {
        int amount = column.minimum - column.extra;
        // Mirrors shrinkGrowPreferred over points columns, starting from the last one; each takes
        // a share of the negative remainder in proportion to its width above extra.
        int needTake = (remainingWidth * amount) / canShrink;

        column.minimum += needTake;
        remainingWidth -= needTake;
        canShrink -= amount;

        if (remainingWidth >= 0) return;
      }
      col--;
    }
  }

  private void shrinkPercent(LineLayout result) {
    int col = result.getColumnCount() - 1;
    int canShrink = 0;

    for (; col >= 0; col--) {
      ColumnInfo column = result.getColumn(col);

      if (column.rightEdge.isPercent()) {
        canShrink += column.minimum - column.extra;
      }
    }

    col = result.getColumnCount() - 1;

    while ((col >= 0) && (canShrink > 0)) {
      ColumnInfo column = result.getColumn(col);

      if (column.rightEdge.isPercent()) {
        int amount = column.minimum - column.extra;
        int needTake = (remainingWidth * amount) / canShrink;

        column.minimum += needTake;
        remainingWidth -= needTake;
        canShrink -= amount;

        if (remainingWidth >= 0) return;
      }
      col--;
    }
  }


  void allocate(LineLayout line, boolean allowPercent, int totalWidth) {
    // initialize must run first, because every later step reads the tallies and the remainingWidth
    // it sets.
    initialize(line, totalWidth);

    if ((remainingWidth > 0) && (percentCount > 0))
        applyPercentWidths(line, totalWidth);

        if (remainingWidth > 0)
      clampMinimums(line);

    if ((remainingWidth > 0) && (growCount > 0))
        distributeGrow(line);
      if ((remainingWidth > 0) && allowPercent && (5000 > percentTotal))
         distributePercent(line);
    // this. is needed because the parameter totalWidth shadows the field, which here holds the
    // count of type 3 columns.
    if ((remainingWidth > 0) && (this.totalWidth > 0))
        distributeWeighted(line);
    if (remainingWidth > 0) distributeEven(line);

    // Each shrink step runs only if the previous one left overflow, so auto columns give up width
    // before points and percent columns do.
    if (remainingWidth < 0) shrinkGrowPreferred(line);
    if (remainingWidth < 0) shrinkWeighted(line);
    if (remainingWidth < 0) shrinkPercent(line);
  }
}
