/*
 * Collects one table cell's properties as control words arrive, and on \cellx appends them to the
 * current row's cell list before starting a fresh set. Border words open a side through
 * beginImage, so the border words that follow fill that side's BorderAttributes. Shading words
 * build a Style under key 3170. Per-cell state lives in props, unit, offset and unitSet and is
 * reset after each cell and on \tcelld; the running right edge is kept as the field state's cell
 * count.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.ListUtils;
import java.io.IOException;

/**
 * Handles per-cell control words and writes a single cell into the shared cell list.
 */
class CellHandler extends ControlHandler {
  private static final AttributeIndex controlWords =
      new AttributeIndex(
          "\\tcelld",
          "\\clmgf",
          "\\clmrg",
          "\\clvmgf",
          "\\clvmrg",
          "\\clFitText",
          "\\clNoWrap",
          "\\clhidemark",
          "\\clbrdrl",
          "\\clbrdrr",
          "\\clbrdrt",
          "\\clbrdrb",
          "\\cldgll",
          "\\cldglu",
          "\\clpadt",
          "\\clpadft",
          "\\clpadr",
          "\\clpadfr",
          "\\clpadl",
          "\\clpadfl",
          "\\clpadb",
          "\\clpadfb",
          "\\clwWidth",
          "\\clftsWidth",
          "\\cellx",
          "\\clshdng",
          "\\clcbpat",
          "\\clcfpat",
          "\\clshdrawnil",
          "\\clspl",
          "\\clspt",
          "\\clspb",
          "\\clspr",
          "\\clspfl",
          "\\clspft",
          "\\clspfb",
          "\\clspfr");

  /**
   * Records whether \clftsWidth came before \cellx; when it did not, endCell works out the width
   * itself.
   */
  private boolean unitSet;
  private int unit;
  private int offset;
  /**
   * Owned by this handler until endCell hands it to the list; reset then builds a new object, so
   * the stored cell is not changed by later words.
   */
  private CellProperties props;

  CellHandler(RtfWriterContext writer) {
    super(writer);
    reset();
  }

  private void reset() {
    props = new CellProperties();
    // The four sides get empty borders up front; the two diagonal keys are not filled here.
    props.put(3120, new BorderAttributes());
    props.put(3140, new BorderAttributes());
    props.put(3110, new BorderAttributes());
    props.put(3130, new BorderAttributes());
    offset = 0;
    unit = 1;
    unitSet = false;
  }

  private CellPropertiesList getCellTable() {
    // The list is created under key 5100 the first time a cell ends in this row, then read back
    // through getCell.
    if (getSection().getCell() == null) {
      getSection().putProperty(5100, new CellPropertiesList());
    }
    return getSection().getCell();
  }

  private CellStyle getSection() {
    return getWriter().getFieldState().getCurrentRow();
  }

  private void endCell(RtfToken sym) {
    CellPropertiesList cellTable = getCellTable();
    // For the first cell of a row only, and only when the row lacks property 4340 and indent() is
    // not 1, the row's extra width is set from the current cell count plus computeOffset for this
    // cell.
    if (cellTable.size() == 0 && !getSection().hasProperty(4340) && getSection().indent() != 1) {
      getSection().setExtraWidth(getWriter().getFieldState().getCellCount()
                                 + getSection().computeOffset(props, getWriter().getFieldState().isNested()));
    }
    int cellX = sym.readNumber();
    // Without \clftsWidth, unit 3 is used and the width is the distance from the previous edge: a
    // previous edge of 1440 and \cellx4320 give an offset of 2880.
    if (!unitSet) {
      unit = 3;
      offset = cellX - getWriter().getFieldState().getCellCount();
    }
    props.put(3020, WidthValue.of(unit, offset));
    // Key 3010 always gets the edge-to-edge width even when an explicit width was given; the cell
    // count then moves to cellX so the next cell measures from this edge.
    props.put(3010, Integer.valueOf(cellX - getWriter().getFieldState().getCellCount()));
    getWriter().getFieldState().setCellCount(cellX);
    ListUtils.add(cellTable, props);
    // Resetting after the add keeps words for the next cell from changing the one just stored.
    reset();
  }

  private Style getShading() {
    return ValueHelper.getOrCreate(props, 3170);
  }

  @Override
  protected boolean handleControl(RtfToken sym) throws IOException {
    switch (controlWords.lookup(sym.getString())) {
      case 0: // \tcelld
        // Restores the cell count from the row's extra width and throws away any pending cell
        // properties.
        getWriter().getFieldState().setCellCount(getSection().extraWidth());
        reset();
        return true;
      case 1: // \clmgf
        props.put(3040, Integer.valueOf(1));
        return true;
      case 2: // \clmrg
        props.put(3040, Integer.valueOf(2));
        return true;
      case 3: // \clvmgf
        props.put(3030, Integer.valueOf(1));
        return true;
      case 4: // \clvmrg
        props.put(3030, Integer.valueOf(2));
        return true;
      case 5: // \clFitText
        props.put(3190, Boolean.valueOf(true));
        return true;
      case 6: // \clNoWrap
        // Key 3180 holds the wrap state, so \clNoWrap stores false; CellWriter writes \clNoWrap
        // when it reads false.
        props.put(3180, Boolean.valueOf(false));
        return true;
      case 7: // \clhidemark
        props.put(3220, Boolean.valueOf(true));
        return true;
      case 8: // \clbrdrl
        // beginImage makes this side's border the current image, so the \brdr words that follow
        // land in it.
        getWriter().beginImage(props, 3120);
        return true;
      case 9: // \clbrdrr
        getWriter().beginImage(props, 3140);
        return true;
      case 10: // \clbrdrt
        getWriter().beginImage(props, 3110);
        return true;
      case 11: // \clbrdrb
        getWriter().beginImage(props, 3130);
        return true;
      case 12: // \cldgll
        getWriter().beginImage(props, 3160);
        return true;
      case 13: // \cldglu
        getWriter().beginImage(props, 3150);
        return true;
      case 14: // \clpadt
        props.put(3090, Integer.valueOf(sym.readNumber()));
        return true;
      case 15: // \clpadft
        // The padding unit words are consumed without storing anything; CellWriter writes unit 3
        // after each padding value.
        return true;
      case 16: // \clpadr
        props.put(3100, Integer.valueOf(sym.readNumber()));
        return true;
      case 17: // \clpadfr
        return true;
      case 18: // \clpadl
        props.put(3070, Integer.valueOf(sym.readNumber()));
        return true;
      case 19: // \clpadfl
        return true;
      case 20: // \clpadb
        props.put(3080, Integer.valueOf(sym.readNumber()));
        return true;
      case 21: // \clpadfb
        return true;
      case 22: // \clwWidth
        offset = sym.readNumber();
        return true;
      case 23: // \clftsWidth
        unit = sym.readNumber();
        unitSet = true;
        return true;
      case 24: // \cellx
        endCell(sym);
        return true;
      case 25: // \clshdng
        // getShading creates the Style on first use, so these three words fill one shared Style.
        ValueHelper.setFloatValue(getShading(), sym);
        return true;
      case 26: // \clcbpat
        ValueHelper.setStringValue(getWriter(), getShading(), sym);
        return true;
      case 27: // \clcfpat
        ValueHelper.setRefValue(getWriter(), getShading(), sym);
        return true;
      case 28: // \clshdrawnil
        // After removal, the next shading word starts from a new Style.
        props.remove(3170);
        return true;
      case 29: // \clspl
      case 30: // \clspt
      case 31: // \clspb
      case 32: // \clspr
      case 33: // \clspfl
      case 34: // \clspft
      case 35: // \clspfb
      case 36: // \clspfr
        // The spacing words are reported as unsupported but still return true, so no other handler
        // treats them.
        getWriter().reportUnsupported(sym.getString());
        return true;
    }
    return false;
  }

  @Override
  protected boolean handleKeyword(RtfToken sym) {
    int i;
    // Each lookup gives Integer.MIN_VALUE for a word outside its table; vertical alignment is
    // tried before text direction.
    if ((i = CellTables.parseVerticalAlign(sym.getString())) != Integer.MIN_VALUE) {
      props.put(3060, Integer.valueOf(i));
      return true;
    } else if ((i = CellTables.parseTextDirection(sym.getString())) != Integer.MIN_VALUE) {
      props.put(3050, Integer.valueOf(i));
      return true;
    }
    return false;
  }
}
