/*
 * Converts table formatting between a binary modifier stream and property keys held on a
 * CellStyle. On the read side, loadTableBytes hands bytes to the SprmReader, which calls back
 * applySprm; modifiers of type 5 are decoded into keys on this.props, and per-cell work goes to
 * the TableWriter buffer. On the write side, encodeTable records the context, the target style and
 * the output, then passes the style to the inherited serialize; readContent writes modifiers in a
 * fixed order, using writeTableNested for style definitions and writeTableFull otherwise.
 * encodeTableCells and writeTableRows build on these, and both rewind the shared writer before
 * writing. The fields props, stream, writer, tableContext and currentTable are shared between
 * calls, so they must be set before the content methods run.
 */
package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteWriter;
import app.chart.ListUtils;
import app.chart.StringUtils;
import java.io.IOException;
import java.util.Comparator;
import java.util.Iterator;

/*
* Reads and writes the table property modifiers (SPRMs) of DOC files.
*/
class TableSprmReader extends DocPropertyReader implements SprmValueWriter, SprmHandler {
   /**
    * Sort orders for grouped output: borderComparator orders the 54831 groups in writeTableNested,
    * and styleComparator orders the 54836 records in writeTableRows.
    */
   private static Comparator borderComparator;
   private static Comparator styleComparator;
   /**
    * Set by initFromTable; initTable copies it back into props before the width adjustment.
    */
   private CellStyle originalTable;
   /**
    * Holds the operand of modifier 38401 as read; adjustTableWidth adds extra width only while
    * this is positive.
    */
   private int tableIndent;
   /**
    * Set by encodeTable; readContent uses it to choose between the nested and the full write
    * order.
    */
   private boolean inStyleDefinition;
   /**
    * The style passed to encodeTable, kept even when the original style is serialized instead;
    * writeTableNested takes its cell list from here.
    */
   private CellStyle currentTable;
   /**
    * Supplies the index and offset used for row bounds and for the 38401 value.
    */
   private ListInfo tableContext;
   /**
    * A single shared instance, added for every cell that has no revision, so that the revision
    * cell lists keep one entry per cell.
    */
   private CellProperties emptyProps;
   /**
    * Parses raw modifier bytes and calls back into this object as the handler.
    */
   private SprmReader tableWriter;
   /**
    * Taken from the context index; compared with 257 (isWord97Plus) and with exactly 193 (margins
    * in 38402).
    */
   private int wordVersion;
   /**
    * Per-cell helper; encodeTable gives it the writer as output and applySprm gives it the current
    * reader as source.
    */
   private TableWriter sprmBuffer;

   static {
      borderComparator = new SpanFlagComparator();
      styleComparator = new SpanDescComparator();
   }

   TableSprmReader(ShapeContext2 context) throws IOException {
      super(context.style, context.options);
      this.emptyProps = new CellProperties();
      this.tableWriter = new SprmReader(this, context.source);
      this.wordVersion = context.index;
      this.sprmBuffer = new TableWriter();
   }

   /**
    * Used by toBorderFlags for each of the six border keys; extended input goes through the
    * inherited writeLineStyle, and other input goes through writeBorderOperand.
    */
   private void writeToggle(int key, boolean extended) throws IOException {
      if (extended) {
         this.writeLineStyle(key);
      } else {
         this.writeBorderOperand(key);
      }

   }

   /**
    * Runs only when the style has a revision. It stores a new list under 5100 on the revision
    * properties, holding one entry per node: that node's revision properties, or the shared
    * emptyProps when it has none. This keeps cell indexes aligned with nodes.
    */
   private void appendCellProps(ShapeList nodes, CellStyle style) {
      if (style.hasRevision()) {
         CellStyle revisionStyle = (CellStyle)style.getRevision().getRevisionProperties();
         CellPropertiesList cells = new CellPropertiesList();
         revisionStyle.setValue(5100, cells);
         Iterator iterator = nodes.iterator();

         while(iterator.hasNext()) {
            Revision revision = ((CellElement)iterator.next()).getAttributes().getRevision();
            ListUtils.add(cells, revision != null ? revision.getRevisionProperties() : this.emptyProps);
         }

      }
   }

   /**
    * Replaces key 5100 on the style with a fresh list that has one entry per node, either the
    * node's current attributes or, when original is true, its original attributes.
    */
   private static void appendCellPropsForTable(ShapeList nodes, CellStyle style, boolean original) {
      CellPropertiesList cells = new CellPropertiesList();
      style.setValue(5100, cells);
      Iterator iterator = nodes.iterator();

      while(iterator.hasNext()) {
         CellElement node = (CellElement)iterator.next();
         ListUtils.add(cells, original ? node.getAttributes().getOriginal() : node.getAttributes());
      }

   }

   /**
    * Writes nothing when key 4010 has no value. The non-extended form (21504) flips the side value
    * through CellStyle.flipSide for selectable tables. The extended form (21642) always writes the
    * value unchanged.
    */
   private void writeCellPadding(boolean extended) throws IOException {
      Object padding = this.table().getValueOrDefault(4010);
      if (padding != null) {
         Object value = this.table().isSelectable() && !extended ? CellStyle.flipSide((Integer)padding) : padding;
         this.writer.writeIntValue(extended ? 21642 : 21504, (Integer)value);
      }

   }

   /**
    * Emitted only when some border is set. The length byte is six times the block size because
    * exactly six borders follow, in a fixed order: top, right, bottom, left, horizontal, vertical.
    */
   private void writeTableBorders(boolean extended) throws IOException {
      if (this.table().hasAnyBorderCells()) {
         this.writer.writeSprmId(extended ? 54803 : 54789);
         this.writer.writeByte((byte)(BorderCodec.getBlockSize(extended) * 6));
         BorderCodec.writeBorderVersioned(this.table().topBorder(), this.writer, false, extended);
         BorderCodec.writeBorderVersioned(this.table().rightBorder(), this.writer, false, extended);
         BorderCodec.writeBorderVersioned(this.table().bottomBorder(), this.writer, false, extended);
         BorderCodec.writeBorderVersioned(this.table().leftBorder(), this.writer, false, extended);
         BorderCodec.writeBorderVersioned(this.table().horizontalBorder(), this.writer, false, extended);
         BorderCodec.writeBorderVersioned(this.table().verticalBorder(), this.writer, false, extended);
      }

   }

   /**
    * Reading counterpart of writeTableBorders: it consumes six border operands into keys 4050
    * through 4100 in sequence. Only 54803 selects the extended form.
    */
   private void toBorderFlags(int sprm) throws IOException {
      boolean extended = sprm == 54803;
      this.writeToggle(4050, extended);
      this.writeToggle(4060, extended);
      this.writeToggle(4070, extended);
      this.writeToggle(4080, extended);
      this.writeToggle(4090, extended);
      this.writeToggle(4100, extended);
   }

   /**
    * Maps each of the eight conditional-format modifiers to a property key, for example 54913 to
    * 3120; any other value yields 0.
    */
   private static int fromConditionalFormat(int sprm) {
      int key;
      switch(sprm) {
      case 54399:
         key = 3110;
         break;
      case 54912:
         key = 3130;
         break;
      case 54913:
         key = 3120;
         break;
      case 54914:
         key = 3140;
         break;
      case 54915:
         key = 3200;
         break;
      case 54916:
         key = 3210;
         break;
      case 54917:
         key = 3150;
         break;
      case 54918:
         key = 3160;
         break;
      default:
         key = 0;
      }

      return key;
   }

   /**
    * Reads one boolean. When it is true, later modifiers are redirected into the table's revision
    * properties. If that style has no 5100 list yet, it gets one padded with one empty
    * CellProperties per cell, sized from the current props before the switch.
    */
   private void copyTableProperties() {
      if (this.stream.readBoolean()) {
         CellStyle revisionStyle = (CellStyle)this.table().getRevision().getRevisionProperties();
         if (!revisionStyle.hasValue(5100)) {
            CellPropertiesList cells = new CellPropertiesList();
            revisionStyle.setValue(5100, cells);

            for(int i = 0; i < ((CellStyle)this.props).getCell().size(); ++i) {
               ListUtils.add(cells, new CellProperties());
            }
         }

         this.props = revisionStyle;
      }

   }

   /**
    * Both leading bytes are consumed so that the reader stays aligned. Key 4290 is set only when
    * the flags byte is exactly 15 and the descriptor measures in points; otherwise the operand is
    * dropped.
    */
   private void readCellShadingSprm() {
      this.stream.readByte();
      this.stream.readByte();
      int flags = this.stream.readByte() & 255;
      WidthValue width = this.readCellDescriptor();
      if (flags == 15 && width.isPoints()) {
         this.props.setValue(4290, width.getRawMeasure());
      }

   }

   /**
    * Stores the raw measure under the given key only for point widths; other unit types are read
    * and discarded.
    */
   private void writeCellShading(int key) {
      WidthValue width = this.readCellDescriptor();
      if (width.isPoints()) {
         this.props.setValue(key, width.getRawMeasure());
      }

   }

   /**
    * Seeks the shared writer back to 0 and writes a single 25707 modifier that carries the output
    * position recorded by encodeTableCells.
    */
   private BinaryBlob encodeTableStream(int position) throws IOException {
      this.writer.getOutput().seek(0L);
      this.writer.writeSprmIdValue(25707, position);
      return new BinaryBlob(this.toBytes());
   }

   /**
    * Sides is a bitmask: 2, 1, 4 and 8 each select one key, and nested styles use the 30xx keys
    * instead of the 43xx/4020 keys. An invalid width forces a spacing of 0 and keeps only bits 2
    * and 8. For example, sides 15 with an invalid width becomes 10, which sets 4020 and 4320 (or
    * 3090 and 3100) to 0.
    */
   private void readTablePadding() {
      this.stream.readByte();
      this.stream.readByte();
      int sides = this.stream.readByte() & 255;
      WidthValue width = this.readCellDescriptor();
      int spacing;
      if (width.isPoints()) {
         spacing = width.getRawMeasure();
      } else {
         this.logMessage("Invalid table padding spacing read, replaced with defaults.", new Object[0]);
         spacing = 0;
         sides &= 10;
      }

      if ((sides & 2) != 0) {
         this.props.setValue(this.isNested() ? 3090 : 4020, spacing);
      }

      if ((sides & 1) != 0) {
         this.props.setValue(this.isNested() ? 3070 : 4300, spacing);
      }

      if ((sides & 4) != 0) {
         this.props.setValue(this.isNested() ? 3080 : 4310, spacing);
      }

      if ((sides & 8) != 0) {
         this.props.setValue(this.isNested() ? 3100 : 4320, spacing);
      }

   }

   /**
    * Java evaluates arguments left to right, so the unsigned type byte is always read before the
    * signed short measure.
    */
   private WidthValue readCellDescriptor() {
      return WidthValue.of(this.stream.readByte() & 255, this.stream.readShort());
   }

   /**
    * Emits the full table modifiers in a fixed order. The non-extended padding comes first and the
    * extended padding comes near the end.
    */
   private void writeTableFull() throws IOException {
      this.sprmBuffer.setCells(this.tableProps());
      this.writeCellPadding(false);
      // Written as the integer mean of both margins, and only outside a frame. For example,
      // margins of 100 and 109 give 104.
      if (this.table().isSet(4020) && !this.isInFrame()) {
         this.writer.writeIntValue(38402, (this.table().marginLeft() + this.table().marginRight()) / 2);
      }

      this.writeTableBorderFlag();
      this.copyBorderOperand(13316, 4040);
      this.writeTableBorders(false);
      this.writeTableIndent();
      this.sprmBuffer.writeRowBounds(this.isInFrame(), this.tableContext.getIndex(), this.tableContext.getOffset(), this.table().rightInset());
      this.sprmBuffer.writeCellShadingSprm(54793);
      this.writeTableJustify();
      this.copyRefOperand(22027, 4380);
      this.writePackedBorder(13837, 4150, 4160);
      this.writeComputedIntFlag(37902, 4170, 4180, true);
      this.writeComputedSizeFlag(37903, 4190, 4200, true);
      this.copyRefOperand(37904, 4210);
      this.copyRefOperand(37905, 4220);
      this.sprmBuffer.writeCellShadingSprm(54796);
      this.sprmBuffer.writeCellShadingSprm(54802);
      this.writeTableBorders(true);
      this.writeCellBorder(62996, 4230);
      this.copyBorderOperand(13845, 4240);
      this.sprmBuffer.writeCellShadingSprm(54806);
      this.writeRowHeight(62999, 4250);
      this.writeRowHeight(63000, 4260);
      this.sprmBuffer.writeCellBorders();
      this.copyRefOperand(37918, 4270);
      this.copyRefOperand(37919, 4280);
      SprmGrouper.applyDefault(this.tableProps(), 54834, this.sprmBuffer);
      StyleWriter.writeRecord(this.writer, 54835, 15, this.table().getRawValue(4290));
      // Padding records from 54836 are written only for tables outside a frame.
      if (!this.isInFrame()) {
         SprmGrouper.applyToNode(this.table(), 54836, this);
      }

      this.sprmBuffer.writeBorderColors();
      this.copyBlockRef(54880, 4330);
      this.writeRowHeight(63073, 4340);
      this.writeInvertedBoolean(13413, 4350);
      this.writeInvertedBoolean(13414, 4360);
      this.sprmBuffer.writeCellShadingSprm(54896);
      this.sprmBuffer.writeCellShadingSprm(54897);
      this.sprmBuffer.writeCellShadingSprm(54898);
      this.writeRefEnum(29817, 4400);
      this.writeCellPadding(true);
      this.writeRefEnum(29801, 5015);
      this.writeNestedFrame(54887, 13928);
   }

   /**
    * Style-definition write order. This path adds cell ranges, merges and grouped per-cell values
    * that the full path leaves out.
    */
   private void writeTableNested() throws IOException {
      this.sprmBuffer.setCells(this.tableProps());
      // Example: index 0, margins of 108 and 108, and a right inset of 0 give halfMargin 108, so
      // 38401 is written as 108.
      int halfMargin = (this.table().marginLeft() + this.table().marginRight()) / 2;
      this.writer.writeIntValue(38401, this.tableContext.getIndex() + halfMargin + this.table().rightInset());
      this.sprmBuffer.writeRowEnds(this.isInFrame());
      this.sprmBuffer.writeVerticalMerge(false);
      SprmGrouper.applyGroups(this.tableProps(), 3010, 30243, this.sprmBuffer);
      if (this.isTopLevel()) {
         this.writer.writeIntValue(22074, this.table().scale());
      }

      // The margin is skipped when it is zero or when the table sits inside a frame.
      if (!this.isInFrame() && halfMargin != 0) {
         this.writer.writeIntValue(38402, halfMargin);
      }

      this.writeTableBorderFlag();
      this.copyBorderOperand(13316, 4040);
      this.writeTableIndent();
      // Cells come from currentTable, the style passed to encodeTable, rather than from
      // tableProps.
      this.sprmBuffer.writeCellsWith(this.currentTable.getCell(), 54793);
      this.copyRefOperand(22027, 4380);
      this.writeTableJustify();
      this.writePackedBorder(13837, 4150, 4160);
      this.writeComputedIntFlag(37902, 4170, 4180, true);
      this.writeComputedSizeFlag(37903, 4190, 4200, true);
      this.copyRefOperand(37904, 4210);
      this.copyRefOperand(37905, 4220);
      this.sprmBuffer.writeCellsWith(this.currentTable.getCell(), 54796);
      this.sprmBuffer.writeCellsWith(this.currentTable.getCell(), 54802);
      this.sprmBuffer.writeHorizontalMerge();
      this.writeTableBorders(true);
      this.writeCellBorder(62996, 4230);
      this.copyBorderOperand(13845, 4240);
      this.sprmBuffer.writeCellsWith(this.currentTable.getCell(), 54806);
      this.writeRowHeight(62999, 4250);
      this.writeRowHeight(63000, 4260);
      SprmGrouper.applyGroups(this.tableProps(), 3050, 30249, this.sprmBuffer);
      SprmGrouper.applyGroups(this.tableProps(), 3060, 54828, this.sprmBuffer);
      this.copyRefOperand(37918, 4270);
      this.copyRefOperand(37919, 4280);
      this.sprmBuffer.writeVerticalSpans();
      this.sprmBuffer.writeVerticalMerge(true);
      SprmGrouper.applyGroups(this.tableProps(), 3190, 63030, this.sprmBuffer);
      SprmGrouper.applyGroups(this.tableProps(), 3180, 54841, this.sprmBuffer);
      // Entries are ordered by borderComparator before they are emitted.
      SprmGrouper.applySorted(this.tableProps(), 54831, this.sprmBuffer, borderComparator);
      SprmGrouper.applyGroups(this.tableProps(), 3220, 54850, this.sprmBuffer);
      this.sprmBuffer.writeBorderColors();
      this.writeInvertedBoolean(13413, 4350);
      this.writeNestedFrame(54887, 13928);
      SprmGrouper.applyDefault(this.tableProps(), 54834, this.sprmBuffer);
      StyleWriter.writeRecord(this.writer, 54835, 15, this.table().getRawValue(4290));
      this.copyBlockRef(54880, 4330);
      SprmGrouper.applyToNode(this.table(), 54836, this);
      this.writeInvertedBoolean(13414, 4360);
      this.sprmBuffer.writeCellShadingSprm(54896);
      this.sprmBuffer.writeCellShadingSprm(54897);
      this.sprmBuffer.writeCellShadingSprm(54898);
      this.writeRowHeight(63073, 4340);
      this.writeRefEnum(29817, 4400);
      this.writeCellPadding(true);
      this.writeRefEnum(29801, 5015);
   }

   /**
    * Returns true as soon as any cell has a nonzero span or vertical merge; an empty list gives
    * false.
    */
   private boolean hasCellBorders() {
      boolean found = false;

      for(int i = 0; i < this.tableProps().size(); ++i) {
         if (this.tableProps().getCell(i).getSpan() != 0 || this.tableProps().getCell(i).getVerticalMerge() != 0) {
            found = true;
            break;
         }
      }

      return found;
   }

   /**
    * Any spanned or merged cell forces 13315 to true. Otherwise the value is derived from 4360
    * through writeInvertedBoolean.
    */
   private void writeTableBorderFlag() throws IOException {
      if (this.hasCellBorders()) {
         this.writer.writeFlag(13315, true);
      } else {
         this.writeInvertedBoolean(13315, 4360);
      }

   }

   private boolean isTopLevel() {
      // Equivalent to !isInFrame().
      return !this.isInFrame() & true;
   }

   /**
    * Written when either 4110 or 4120 is set. The value is rowSpan, negated when colSpan is 1. On
    * reading, 37895 maps 0 to type 2, a negative value to type 1 and a positive value to type 0,
    * and stores the magnitude in 4120.
    */
   private void writeTableIndent() throws IOException {
      if (this.table().isSet(4110) || this.table().isSet(4120)) {
         int indent = this.table().rowSpan();
         if (this.table().colSpan() == 1) {
            indent = -indent;
         }

         this.writer.writeIntValue(37895, indent);
      }

   }

   /**
    * The raw value must be a WidthValue. A type byte is written first, then the raw value
    * truncated to 16 bits.
    */
   private void writeCellBorder(int sprm, int key) throws IOException {
      Object value = this.table().getRawValue(key);
      if (value != null) {
         this.writer.writeSprmId(sprm);
         WidthValue width = (WidthValue)value;
         this.writer.writeByte((byte)width.getType());
         this.writer.writeShort((short)width.getRawValue());
      }

   }

   /**
    * Skipped inside a frame and when maxWidth equals 1536, the value initFromTable stores under
    * 4140. The operand is a zero short followed by the masked width, and reading 29706 skips that
    * first short.
    */
   private void writeTableJustify() throws IOException {
      if (!this.isInFrame() && this.table().maxWidth() != 1536) {
         this.writer.writeSprmId(29706);
         this.writer.writeShort((short)0);
         this.writer.writeShort((short)BitMask.maskForward(this.table().maxWidth()));
      }

   }

   /**
    * The type byte is always 3, and the height is cast to a short, so values above 32767 wrap.
    */
   private void writeRowHeight(int sprm, int key) throws IOException {
      Object value = this.table().getRawValue(key);
      if (value != null) {
         this.writer.writeSprmId(sprm);
         this.writer.writeByte((byte)3);
         int height = (Integer)value;
         this.writer.writeShort((short)height);
      }

   }

   /**
    * Applies only without a revision and when the border measure is in points. For example, insets
    * of 10 and 10 plus cell widths of 100 and 200 give a total of 320; a measure of 400 with a
    * positive tableIndent sets the extra width to 80.
    */
   private void adjustTableWidth() {
      if (!this.table().hasRevision() && this.table().getBorder().isPoints()) {
         int total = this.table().rightInset();
         total += this.table().bottomInset();

         for(int i = 0; i < this.table().getCell().size(); ++i) {
            total += this.table().getCell().getCell(i).getWidth();
         }

         if (this.table().getBorder().getRawMeasure() > total && this.tableIndent > 0) {
            this.table().setExtraWidth(this.table().getBorder().getRawMeasure() - total);
         }
      }

   }

   /**
    * A cast of the shared props, so it throws if props currently holds another property type.
    */
   private CellStyle table() {
      return (CellStyle)this.props;
   }

   private CellPropertiesList tableProps() {
      return this.table().getCell();
   }

   /**
    * Gates the handling of 54793, 54796, 54802 and 54806 in applySprm.
    */
   private boolean isWord97Plus() {
      return this.wordVersion >= 257;
   }

   /**
    * Maps a single side bit to the same non-nested keys that readTablePadding uses. The key
    * parameter plays no part, and any other side value gives 0.
    */
   @Override
   public int mapParagraphBorder(int key, int side) {
      int mapped;
      switch(side) {
      case 1:
         mapped = 4300;
         break;
      case 2:
         mapped = 4020;
         break;
      case 4:
         mapped = 4310;
         break;
      case 8:
         mapped = 4320;
         break;
      default:
         mapped = 0;
      }

      return mapped;
   }

   /**
    * Rewinds the writer and switches props to the stylesheet's top rows, so any earlier buffer
    * contents are overwritten. Scale is written only when it is at least 15.
    */
   TabStopData writeTableRows(StyleSheet styleSheet) throws IOException {
      this.writer.getOutput().seek(0L);
      this.props = styleSheet.getTopRows();
      if (this.table().scale() >= 15) {
         this.writer.writeIntValue(22074, this.table().scale());
      }

      this.writeTableBorders(true);
      this.writeRowHeight(62999, 4250);
      SprmGrouper.applyToNodeSorted(this.table(), 54836, this, styleComparator);
      this.writeRowHeight(63073, 4340);
      Iterator iterator = styleSheet.getCells().iterator();

      while(iterator.hasNext()) {
         TableProperties condition = (TableProperties)iterator.next();
         CellProperties look = condition.getTableLook();
         if (look != null) {
            // The position returned here is patched by writeSkipLength once the nested records are
            // written, so each conditional look gets a correct length prefix.
            long lengthPosition = this.readLengthMarker(54890, condition.getFlags());
            if (look.hasValue(3060)) {
               this.writer.writeByteSprm(13436, (byte)look.getPadding() & 255);
            }

            this.writeShadowRecord(54399, look.getBorderLeftValue());
            this.writeShadowRecord(54912, look.getBorderBottomValue());
            this.writeShadowRecord(54913, look.getBorderTopValue());
            this.writeShadowRecord(54914, look.getBorderRightValue());
            this.writeShadowRecord(54915, look.getBorderTop3200());
            this.writeShadowRecord(54916, look.getBorderTop3210());
            this.writeShadowRecord(54917, look.getBorderBottom());
            this.writeShadowRecord(54918, look.getBorderRight());
            this.writeBlockRecord(54919, look.getRawValue(3170));
            this.writeSkipLength(lengthPosition);
         }
      }

      // Byte values read from 13448 and 13449 are written back unchanged.
      if (this.props.hasValue(4500)) {
         this.writer.writeByteSprm(13448, (Integer)this.props.getRawValue(4500));
      }

      if (this.props.hasValue(4510)) {
         this.writer.writeByteSprm(13449, (Integer)this.props.getRawValue(4510));
      }

      this.writeBlockRecord(54919, styleSheet.getHeader().getRawValue(3170));
      return new TabStopData(this.toBytes());
   }

   /**
    * Fills the 5100 cell lists on the current style and, unless the context is reset, on the
    * original style. It then encodes the style definition and writes it to output as a short
    * length (style plus header), the header and the style. The returned record holds the 25707
    * pointer, the header and the full encoding, in that order.
    */
   ByteDataRecord encodeTableCells(StyledElement element, ByteDataRecord header, ByteWriter output, ListInfo context) throws IOException {
      ShapeList nodes = element.getStyleList();
      CellStyle style = element.getProperties();
      appendCellPropsForTable(nodes, style, false);
      appendCellProps(nodes, style);
      if (!context.isReset()) {
         CellStyle original = (CellStyle)element.getProperties().getOriginal();
         appendCellPropsForTable(nodes, original, true);
         appendCellProps(nodes, original);
      }

      BinaryBlob styleBlob = this.encodeTable(element.getProperties(), true, context);
      // Taken before the length short, so the 25707 pointer addresses the start of this
      // length-prefixed entry.
      int position = (int)output.getOutput().getPosition();
      output.writeShort(styleBlob.getData().length + header.getData().length);
      output.writeBytes(header.getData());
      output.writeBytes(styleBlob.getData());
      BinaryBlob streamBlob = this.encodeTableStream(position);
      ByteDataRecord record = new ByteDataRecord(0, streamBlob.getData());
      record.append(header);
      record.append(this.encodeTable(element.getProperties(), false, context));
      // Must come last, because both encodeTable calls above may still need the original style.
      element.getProperties().discardOriginal();
      return record;
   }

   /**
    * A style definition in a non-reset context serializes the original style, while currentTable
    * still keeps the style that was passed in.
    */
   BinaryBlob encodeTable(CellStyle style, boolean styleDefinition, ListInfo context) throws IOException {
      this.inStyleDefinition = styleDefinition;
      this.tableContext = context;
      this.sprmBuffer.setOutput(this.writer);
      this.currentTable = style;
      CellStyle target = styleDefinition && !context.isReset() ? (CellStyle)style.getOriginal() : style;
      return new BinaryBlob(super.serialize(target));
   }

   /**
    * initFromTable must have run, since props is restored from originalTable. When no cells are
    * present, the width is left as it is and a message is logged.
    */
   void initTable() {
      this.props = this.originalTable;
      if (this.tableProps() != null && this.tableProps().size() != 0) {
         this.adjustTableWidth();
      } else {
         this.logMessage("Cell properties is missing.", new Object[0]);
      }
   }

   /**
    * Operands are decoded through applySprm instead.
    */
   @Override
   protected void readOperand(int sprm) {
      throw new UnsupportedOperationException();
   }

   /**
    * Callback used by SprmGrouper.applyToNode. The key, group and index are not used; each value
    * becomes a 54836 record with the given sides.
    */
   @Override
   public void writeSprmValue(int key, int group, int index, int sides, Object value) throws IOException {
      StyleWriter.writeSimpleRecord(this.writer, 54836, 0, 1, sides, value);
   }

   void initFromTable(CellStyle style, int index) {
      this.props = style;
      this.originalTable = style;
      // Default for 4140, which writeTableJustify treats as nothing to write.
      this.table().setValue(4140, 1536);
   }

   /**
    * Sets factory so that 54919 shading met outside a nested style can reach the stylesheet
    * header. Key 4005 is removed from the top rows after parsing.
    */
   void loadTableBytes(byte[] data, StyleSheet styleSheet) throws IOException {
      this.factory = styleSheet;
      this.props = styleSheet.getTopRows();
      this.tableWriter.read(data);
      styleSheet.getTopRows().remove(4005);
   }

   /**
    * Returns true without reading anything for types other than 5. Unknown table modifiers are
    * logged (except 0) and return false. Each call rebinds stream and the buffer's source to the
    * given reader; nested styles give the buffer no cells.
    */
   @Override
   public boolean applySprm(int sprm, int type, int length, BinaryReader reader) throws IOException {
      boolean handled = true;
      boolean inverted = false;
      // only table modifiers (type 5) are interpreted here
      if (type != 5) {
         return handled;
      } else {
         this.stream = reader;
         this.sprmBuffer.setSource(reader);
         this.sprmBuffer.setCells(this.isNested() ? null : this.tableProps());
         switch(sprm) {
         case 13315:
            // The inverted value is stored only for versions below 257, although the operand is
            // always consumed.
            inverted = !reader.readBoolean();
            if (this.wordVersion < 257) {
               this.props.setValue(4360, inverted);
            }
            break;
         case 13316:
            this.props.setValue(4040, reader.readByte() == 1);
            break;
         case 13413:
            this.props.setValue(4350, reader.readByte() == 0);
            break;
         case 13414:
            inverted = !reader.readBoolean();
            this.props.setValue(4360, inverted);
            break;
         case 13436:
            this.props.setValue(3060, reader.readByte() & 255);
            break;
         case 13448:
            this.props.setValue(4500, reader.readByte() & 255);
            break;
         case 13449:
            this.props.setValue(4510, reader.readByte() & 255);
            break;
         case 13837:
            this.readPackedFlags(4150, 4160);
            break;
         case 13845:
            this.props.setValue(4240, reader.readByte() == 1);
            break;
         case 13928:
            this.copyTableProperties();
            break;
         case 21504:
            this.props.setValue(5101, Integer.valueOf(reader.readShort()));
            break;
         case 21642:
            if (this.props instanceof CellStyle) {
               this.table().setIndent(reader.readShort());
            }
            break;
         case 22027:
            this.props.setValue(4380, reader.readShort() != 0);
            break;
         case 22052:
            this.sprmBuffer.applyFirstCellFlag();
            break;
         case 22074:
            this.table().setScale(reader.readShort());
            break;
         case 29706:
            reader.readShort();
            this.props.setValue(4140, BitMask.maskReverse(reader.readShort()));
            break;
         case 29801:
            this.props.setValue(5015, this.stream.readInt());
            break;
         case 29817:
            this.props.setValue(4400, reader.readInt());
            break;
         case 30241:
            this.sprmBuffer.initCells(this.table());
            break;
         case 30243:
            short cellIndex = reader.readShort();
            this.sprmBuffer.applyToCells(cellIndex, 3010, Integer.valueOf(reader.readShort()));
            break;
         case 30249:
            // Cell indexes and values are masked so that 16-bit operands are treated as unsigned.
            int rangeCell = reader.readShort() & '\uffff';
            short rangeValue = reader.readShort();
            this.sprmBuffer.applyToCells(rangeCell, 3050, rangeValue & '\uffff');
            break;
         case 37895:
            short indent = reader.readShort();
            int indentType = 0;
            if (indent == 0) {
               indentType = 2;
            } else if (indent <= 0) {
               indentType = 1;
            }

            this.props.setValue(4110, indentType);
            this.props.setValue(4120, Math.abs(indent));
            break;
         case 37902:
            this.writeSplitValue(4170, 4180, true);
            break;
         case 37903:
            this.writeSplitSize(4190, 4200, true);
            break;
         case 37904:
            this.props.setValue(4210, Integer.valueOf(reader.readShort()));
            break;
         case 37905:
            this.props.setValue(4220, Integer.valueOf(reader.readShort()));
            break;
         case 37918:
            this.props.setValue(4270, Integer.valueOf(reader.readShort()));
            break;
         case 37919:
            this.props.setValue(4280, Integer.valueOf(reader.readShort()));
            break;
         case 38401:
            this.tableIndent = reader.readShort();
            break;
         case 38402:
            short margin = reader.readShort();
            // The margin is applied to both sides only when the version is exactly 193; for other
            // versions it is read and dropped.
            if (this.wordVersion == 193) {
               this.table().setMarginLeft(margin);
               this.table().setMarginRight(margin);
            }
            break;
         case 54399:
         case 54912:
         case 54913:
         case 54914:
         case 54915:
         case 54916:
         case 54917:
         case 54918:
            // The conditional-format modifier is translated to its property key before the line
            // style is read.
            this.writeLineStyle(fromConditionalFormat(sprm));
            break;
         case 54789:
         case 54803:
            this.toBorderFlags(sprm);
            break;
         case 54792:
            this.sprmBuffer.readCells(this.table(), length, this.wordVersion);
            // When neither 4020 nor 4320 is present after the cells are read, both margins are
            // reset to 0.
            if (!this.table().hasValue(4020) && !this.table().hasValue(4320)) {
               this.table().setMarginLeft(0);
               this.table().setMarginRight(0);
            }
            break;
         case 54793:
         case 54796:
         case 54802:
         case 54806:
            // Version 257 and later skip these operands here.
            if (!this.isWord97Plus()) {
               this.sprmBuffer.writeShadingRange(sprm, length);
            }
            break;
         case 54810:
         case 54811:
         case 54812:
         case 54813:
            this.sprmBuffer.applyBorderSpacing(sprm, length);
            break;
         case 54816:
         case 54831:
            this.sprmBuffer.applyCellShading(sprm);
            break;
         case 54827:
            this.sprmBuffer.applyVerticalMerge();
            break;
         case 54828:
            int byteCell = reader.readShort() & '\uffff';
            int byteValue = reader.readByte() & 255;
            this.sprmBuffer.applyToCells(byteCell, 3060, byteValue);
            break;
         case 54834:
            this.sprmBuffer.applyColorBorders();
            break;
         case 54835:
            this.readCellShadingSprm();
            break;
         case 54836:
            this.readTablePadding();
            break;
         case 54837:
            short widthCell = reader.readShort();
            this.sprmBuffer.applyToCells(widthCell, 3020, this.readCellDescriptor());
            break;
         case 54841:
            int invertedCell = reader.readShort() & '\uffff';
            inverted = !reader.readBoolean();
            this.sprmBuffer.applyToCells(invertedCell, 3180, inverted);
            break;
         case 54850:
            int flagCell = reader.readShort() & '\uffff';
            boolean flag = reader.readBoolean();
            this.sprmBuffer.applyToCells(flagCell, 3220, flag);
            break;
         case 54880:
            this.writeOperand(4330);
            break;
         case 54882:
            this.sprmBuffer.applyWidth(length);
            break;
         case 54887:
            // Pushes a fresh CellStyle, so that later modifiers apply to it.
            this.pushStore(new CellStyle(), false);
            break;
         case 54890:
            // Parses the nested operand as a sub-stream, with this object as the handler again.
            this.readSubStream(this, reader, length, 2);
            break;
         case 54896:
         case 54897:
         case 54898:
            this.sprmBuffer.writeShadingRange(sprm, length);
            break;
         case 54919:
            // The shading goes to the nested style when there is one, otherwise to the stylesheet
            // header, and it is only logged when no stylesheet is set.
            Style shading = CellCodec.readRef(reader, null);
            if (this.isNested()) {
               this.props.setValue(3170, shading);
            } else if (this.factory == null) {
               this.logMessage("Unexpected shading information occurred outside table style definition while reading DOC file.", new Object[0]);
            } else {
               this.factory.getHeader().setValue(3170, shading);
            }
            break;
         case 62996:
            this.props.setValue(4230, this.readCellDescriptor());
            break;
         case 62999:
            this.writeCellShading(4250);
            break;
         case 63000:
            this.writeCellShading(4260);
            break;
         case 63030:
            int toggleCell = reader.readShort() & '\uffff';
            boolean toggle = reader.readBoolean();
            this.sprmBuffer.applyToCells(toggleCell, 3190, toggle);
            break;
         case 63073:
            this.writeCellShading(4340);
            break;
         default:
            if (sprm != 0) {
               this.logMessage(StringUtils.format("Unknown formatting modifier 0x{0:x4} occurred while reading DOC file.", sprm), new Object[0]);
            }

            handled = false;
         }

         return handled;
      }
   }

   /**
    * The branch follows inStyleDefinition, which encodeTable sets before serializing.
    */
   @Override
   protected void readContent() throws IOException {
      if (this.inStyleDefinition) {
         this.writeTableNested();
      } else {
         this.writeTableFull();
      }

   }
}
