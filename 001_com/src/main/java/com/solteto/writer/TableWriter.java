/*
 * Moves a row's cell properties between a binary property stream and a CellPropertiesList, in both
 * directions. The apply and read methods take operands from tableSource and store them on cells.
 * The write methods read cells and emit sprm records through output. All three fields are shared
 * state: setSource, setOutput and setCells (or readCells and initCells) must run before the
 * methods that use them, and most methods do not check for a null list. Border keys 3110 to 3160
 * match the side bits 1, 2, 4, 8, 16 and 32; shading sprms other than 54793 cover blocks of 22
 * cells.
 */
package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ListUtils;
import app.chart.StringUtils;
import java.io.IOException;

class TableWriter implements SprmValueWriter {
   private SprmWriter output;
   private BinaryReader tableSource;
   private CellPropertiesList cells;
   private static BorderAttributes sharedEmptyBorder = new BorderAttributes();
   private static Style sharedEmptyShading = new Style();

   /**
    * Length byte 5 counts the bytes that follow: first, last and type as one byte each, plus a
    * two-byte value. Arguments are cut to 8 or 16 bits.
    */
   private void writeCellSprm(int first, int last, int type, int value) throws IOException {
      this.output.writeSprmId(54837);
      this.output.writeByte((byte)5);
      this.output.writeByte((byte)first);
      this.output.writeByte((byte)last);
      this.output.writeByte((byte)type);
      this.output.writeShort((short)value);
   }

   /**
    * A null border writes nothing. The length is the codec's block size, whose variant is chosen
    * by sprm 54831, plus 3 for the first, last and sides bytes.
    */
   private void writeBorderSprm(int first, int last, BorderAttributes border, int sides, int sprm) throws IOException {
      if (border != null) {
         this.output.writeSprmId(sprm);
         int length = BorderCodec.getBlockSize(sprm == 54831) + 3;
         this.output.writeByte((byte)length);
         this.output.writeByte((byte)first);
         this.output.writeByte((byte)last);
         this.output.writeByte((byte)sides);
         // An empty border is written as null.
         BorderCodec.writeBorderVersioned(border.equalsAttributes(BorderAttributes.EMPTY) ? null : border, this.output, false, sprm == 54831);
      }

   }

   /**
    * Reads a shading value from the stream, packed for 54793 and plain otherwise, passing the
    * cell's current shading to the codec. A null result leaves the cell's existing 3170 value in
    * place.
    */
   private static void writeShading(BinaryReader reader, AttributeSet cell, int sprm) throws IOException {
      Style current = (Style)cell.getRawValue(3170);
      Style shading;
      if (sprm == 54793) {
         shading = CellCodec.readPackedRef(reader, current);
      } else {
         shading = CellCodec.readRef(reader, current);
      }

      if (shading != null) {
         cell.setValue(3170, shading);
      }

   }

   /**
    * Changes the size of the border object the cell already holds, in place. A cell with no local
    * border under the key gets no new border.
    */
   private static void applyBorderIndex(CellProperties cell, int key, int size) throws IOException {
      BorderAttributes border = (BorderAttributes)cell.getRawValue(key);
      if (border != null) {
         border.setSize(size);
      }

   }

   private static void applyBorder(CellProperties cell, int key, BorderAttributes border) {
      // Each cell stores its own copy, so later in-place edits such as applyBorderIndex touch only
      // that cell. A null border becomes EMPTY.
      cell.setValue(key, border == null ? BorderAttributes.EMPTY : border.copyOwn());
   }

   private static WidthValue readColor(BinaryReader reader) {
      return WidthValue.of(reader.readByte() & 255, reader.readShort());
   }

   // Index of the block of 22 cells that a shading sprm covers.
   private static int rowGroupIndex(int sprm) {
      // Group 0 is cells 0 to 21, group 1 is 22 to 43 and group 2 is 44 to 65. Any sprm not listed
      // throws.
      byte group;
      switch(sprm) {
      case 54793:
      case 54802:
      case 54896:
         group = 0;
         break;
      case 54796:
      case 54898:
         group = 2;
         break;
      case 54806:
      case 54897:
         group = 1;
         break;
      default:
         throw new IllegalStateException("Unknown sprm code.");
      }

      return group;
   }

   /**
    * Writes a four-byte style value for every cell under one border key. The length byte is four
    * times the cell count. A null cell list writes nothing.
    */
   private void writeCellWidths(int sprm, int key) throws IOException {
      if (this.cells != null) {
         this.output.writeSprmId(sprm);
         this.output.writeByte((byte)(this.cells.size() * 4));
         BorderAttributes border = null;

         for(int index = 0; index < this.cells.size(); ++index) {
            CellProperties cell = this.cells.getCell(index);
            border = (BorderAttributes)cell.getRawValue(key);
            if (border == null || border.isInherited()) {
               border = sharedEmptyBorder;
            }

            this.output.writeInt(NameCodec.toValue(border.getStyle()));
         }

      }
   }

   /**
    * Carries no length byte, only the sprm id, the first cell and the end cell.
    */
   private void writeMergeFlags(int first, int last) throws IOException {
      this.output.writeSprmId(22052);
      this.output.writeByte((byte)first);
      this.output.writeByte((byte)last);
   }

   /**
    * True when any cell in the sprm's 22-cell block holds its own shading. Example: group 1 with
    * 30 cells scans cells 22 to 29. With 22 or fewer cells the loop is empty and the result is
    * false.
    */
   private boolean hasShadingInGroup(int sprm) {
      boolean found = true;
      int group = rowGroupIndex(sprm);
      int end = Math.min(this.cells.size(), (group + 1) * 22);

      for(int index = group * 22; index < end; ++index) {
         if (this.cells.getCell(index).contains(3170)) {
            return found;
         }
      }

      found = false;
      return found;
   }

   /**
    * Accepts only a single side bit. A combined mask such as 3 throws.
    */
   private static int borderSprmForLine(int line) {
      int key;
      switch(line) {
      case 1:
         key = 3110;
         break;
      case 2:
         key = 3120;
         break;
      case 4:
         key = 3130;
         break;
      case 8:
         key = 3140;
         break;
      case 16:
         key = 3150;
         break;
      case 32:
         key = 3160;
         break;
      default:
         throw new IllegalStateException();
      }

      return key;
   }

   /**
    * The length byte 2 covers the cell index byte and the flags byte.
    */
   private void writeBorderFlags(int index, int flags) throws IOException {
      this.output.writeSprmId(54827);
      this.output.writeByte((byte)2);
      this.output.writeByte((byte)index);
      this.output.writeByte((byte)flags);
   }

   /**
    * Maps side bits to margin keys with the same pairing applyColorBorders uses: 1→3070, 2→3090,
    * 4→3080, 8→3100. Bits 16 and 32 map to 0, meaning no key.
    */
   private static int shadingSprmForLine(int line) {
      int key;
      switch(line) {
      case 1:
         key = 3070;
         break;
      case 2:
         key = 3090;
         break;
      case 4:
         key = 3080;
         break;
      case 8:
         key = 3100;
         break;
      case 16:
      case 32:
         key = 0;
         break;
      default:
         throw new IllegalStateException();
      }

      return key;
   }

   @Override
   public int mapParagraphBorder(int sprm, int line) {
      int key;
      switch(sprm) {
      case 54831:
         key = borderSprmForLine(line);
         break;
      case 54834:
         key = shadingSprmForLine(line);
         break;
      default:
         throw new IllegalStateException(StringUtils.format("Not implemented for {0} value.", new Object[]{Integer.valueOf(sprm)}));
      }

      return key;
   }

   /**
    * Marks a horizontal span: the first cell gets span 1 and the following cells get 2, which
    * writeHorizontalMerge later turns back into runs. Example: bytes 2 and 5 → cell 2 = 1, cells 3
    * and 4 = 2. The end is clamped to the list size but the first index is not.
    */
   void applyFirstCellFlag() {
      int first = this.tableSource.readByte() & 255;
      int end = this.tableSource.readByte() & 255;
      end = Math.min(end, this.cells.size());
      this.cells.getCell(first).setValue(3040, 1);

      for(int index = first + 1; index < end; ++index) {
         this.cells.getCell(index).setValue(3040, 2);
      }

   }

   /**
    * Each cell takes four operand bytes, one size each for keys 3110, 3120, 3130 and 3140, so a
    * length of 12 covers cells 0 to 2. All four bytes are read even when a cell has no border to
    * change, which keeps the stream aligned.
    */
   void applyWidth(int length) throws IOException {
      length /= 4;

      for(int index = 0; index < length; ++index) {
         CellProperties cell = this.cells.getCell(index);
         int size = this.tableSource.readByte() & 255;
         applyBorderIndex(cell, 3110, size);
         size = this.tableSource.readByte() & 255;
         applyBorderIndex(cell, 3120, size);
         size = this.tableSource.readByte() & 255;
         applyBorderIndex(cell, 3130, size);
         size = this.tableSource.readByte() & 255;
         applyBorderIndex(cell, 3140, size);
      }

   }

   @Override
   public void writeSprmValue(int sprm, int first, int last, int sides, Object data) throws IOException {
      switch(sprm) {
      case 30243:
         int value = ((Integer)data).intValue();
         this.output.writeSprmId(30243);
         this.output.writeByte((byte)first);
         this.output.writeByte((byte)last);
         this.output.writeShort((short)value);
         break;
      case 30249:
         value = ((Integer)data).intValue();
         if (value != 0) {
            this.output.writeSprmId(30249);
            this.output.writeByte((byte)first);
            this.output.writeByte((byte)last);
            this.output.writeShort((short)value);
         }
         break;
      case 54828:
         value = ((Integer)data).intValue();
         if (value != 0) {
            this.output.writeSprmId(54828);
            this.output.writeByte((byte)3);
            this.output.writeByte((byte)first);
            this.output.writeByte((byte)last);
            this.output.writeByte((byte)value);
         }
         break;
      case 54837:
         this.writeCellSprm(first, last, this.cells.getCell(first).getDescriptor().getType(), this.cells.getCell(first).getDescriptor().getRawValue());
         break;
      case 54841:
         boolean flag = (Boolean)data;
         if (!flag) {
            this.output.writeSprmId(54841);
            this.output.writeByte((byte)3);
            this.output.writeByte((byte)first);
            this.output.writeByte((byte)last);
            this.output.writeByte((byte)1);
         }
         break;
      case 54850:
         flag = (Boolean)data;
         if (flag) {
            this.output.writeSprmId(54850);
            this.output.writeByte((byte)3);
            this.output.writeByte((byte)first);
            this.output.writeByte((byte)last);
            this.output.writeByte((byte)1);
         }
         break;
      case 63030:
         flag = (Boolean)data;
         if (flag) {
            this.output.writeSprmId(63030);
            this.output.writeByte((byte)first);
            this.output.writeByte((byte)last);
            this.output.writeByte((byte)1);
         }
         break;
      case 54831:
         this.writeBorderSprm(first, last, (BorderAttributes)data, sides, 54831);
         break;
      case 54834:
         StyleWriter.writeSimpleRecord(this.output, 54834, first, last, sides, (Integer)data);
         break;
      default:
         throw new IllegalStateException(StringUtils.format("Not implemented for {0} value.", new Object[]{Integer.valueOf(sprm)}));
      }

   }

   // The low byte of range is the first cell, the rest is the end cell.
   void applyToCells(int range, int key, Object value) {
      // Both bounds are clamped to the list size and the end is exclusive. Example: range 0x0502
      // sets cells 2, 3 and 4.
      if (this.cells != null) {
         int index = Math.min(range & 255, this.cells.size());
         int end = Math.min(range >> 8, this.cells.size());

         for(; index < end; ++index) {
            this.cells.getCell(index).setValue(key, value);
         }

      }
   }

   void setSource(BinaryReader source) {
      this.tableSource = source;
   }

   void setCells(CellPropertiesList cells) {
      this.cells = cells;
   }

   /**
    * Swaps in the given list only for this one write, then restores the previous list. If the
    * write throws, the given list stays in place.
    */
   void writeCellsWith(CellPropertiesList cells, int sprm) throws IOException {
      CellPropertiesList previous = this.cells;
      this.cells = cells;
      this.writeCellShadingSprm(sprm);
      this.cells = previous;
   }

   /**
    * Adds to the current list instead of replacing it, and publishes it on the style under 5100.
    * The first operand byte is read so the stream position stays correct. count cells are then
    * appended, all with the same width.
    */
   void initCells(CellStyle style) {
      if (this.cells == null) {
         this.cells = new CellPropertiesList();
      }

      style.setValue(5100, this.cells);
      int first = this.tableSource.readByte() & 255;
      int count = this.tableSource.readByte() & 255;
      short width = this.tableSource.readShort();

      for(int index = 0; index < count; ++index) {
         CellProperties cell = new CellProperties();
         cell.setWidth(width);
         ListUtils.add(this.cells, cell);
      }

   }

   /**
    * Always starts a new list. The operand holds a count byte, then count+1 boundary shorts.
    * bounds[0] is stored as 5102 and each width is the difference of two neighbouring bounds; e.g.
    * 0, 1440, 2880 give two cells of 1440. Flags are read per cell only while fewer than
    * flagsLength bytes have been used since start. For version 193 or lower the descriptor is
    * always set from the width; from 194 to 217 only when the flags left it unset; above 217
    * never.
    */
   void readCells(CellStyle style, int flagsLength, int version) throws IOException {
      int index = 0;
      this.cells = new CellPropertiesList();
      style.setValue(5100, this.cells);
      int start = (int)this.tableSource.getStream().getPosition();
      int count = this.tableSource.readByte() & 255;
      // Cell boundaries; each width is the difference of two neighbours.
      int[] bounds = new int[count + 1];

      for(int bound = 0; bound < bounds.length; ++bound) {
         bounds[bound] = this.tableSource.readShort();
      }

      style.setValue(5102, bounds[0]);

      for(index = 0; index < count; ++index) {
         CellProperties cell = new CellProperties();
         if ((int)this.tableSource.getStream().getPosition() - start < flagsLength) {
            StyleWriter.transferFlags(this.tableSource, cell);
         }

         int width = bounds[index + 1] - bounds[index];
         cell.setWidth(width);
         if (version <= 193) {
            cell.setDescriptorOnly(WidthValue.fromTwips(width));
         } else if (version <= 217 && !cell.isSet(3020)) {
            cell.setDescriptorOnly(WidthValue.fromTwips(width));
         }

         ListUtils.add(this.cells, cell);
      }

   }

   void setOutput(SprmWriter output) {
      this.output = output;
   }

   /**
    * The cell count goes into bits 8 and up of a fixed base value; e.g. 3 cells write 23592960 +
    * 768.
    */
   void writeRowEnds(boolean skip) throws IOException {
      if (!skip) {
         this.output.writeSprmIdValue(30241, 23592960 + (this.getCells().size() << 8));
      }

   }

   /**
    * Counterpart of readCells. Example with 2 cells: position starts at 7 and the length is 7 + 40
    * + 1 = 48. Then come the count byte, 3 boundary shorts starting at offset plus the chosen left
    * edge, each adding the next cell's width, and finally each cell's flags.
    */
   void writeRowBounds(boolean useAlternate, int left, int alternateLeft, int offset) throws IOException {
      this.output.writeSprmId(54792);
      int width = 0;
      int position = (this.cells.size() + 1) * 2 + 1;
      int length = position + this.cells.size() * 20 + 1;
      this.output.writeShort((short)length);
      this.output.writeByte((byte)this.cells.size());
      position = offset + (useAlternate ? alternateLeft : left);
      this.output.writeShort((short)position);

      int index;
      for(index = 0; index < this.cells.size(); ++index) {
         width = this.cells.getCell(index).getWidth();
         position += width;
         this.output.writeShort((short)position);
      }

      for(index = 0; index < this.cells.size(); ++index) {
         StyleWriter.writeFlags(this.cells.getCell(index), this.output);
      }

   }

   void applyVerticalMerge() {
      // Both bytes are consumed even when no list is set, so the stream position stays correct.
      int index = this.tableSource.readByte() & 255;
      int mode = this.tableSource.readByte() & 255;
      boolean continued = mode == 1;
      boolean restart = mode == 3;
      // Stream mode 3 becomes 1 (merge start), mode 1 becomes 2 (continued), and any other value
      // becomes 0. writeVerticalSpans writes 1 as flags 3 and 2 as flags 1.
      mode = 0;
      if (restart) {
         mode = 1;
      } else if (continued) {
         mode = 2;
      }

      if (this.cells != null) {
         this.cells.getCell(index).setValue(3030, mode);
      }

   }

   /**
    * Reads one border, in the extended format for 54831, and applies it to every side whose bit is
    * set in sides for the cells in [first, last), both clamped to the list size. The whole operand
    * is consumed even when the list is null.
    */
   void applyCellShading(int sprm) throws IOException {
      int first = this.tableSource.readByte() & 255;
      int last = this.tableSource.readByte() & 255;
      int sides = this.tableSource.readByte() & 255;
      BorderAttributes border;
      if (sprm == 54831) {
         border = BorderCodec.readBorderExtended(this.tableSource, (BorderAttributes)null);
      } else {
         border = BorderCodec.readBorder(this.tableSource, (BorderAttributes)null);
      }

      if (this.cells != null) {
         for(first = Math.min(first, this.cells.size()); first < Math.min(last, this.cells.size()); ++first) {
            CellProperties cell = this.cells.getCell(first);
            if ((sides & 2) != 0) {
               applyBorder(cell, 3120, border);
            }

            if ((sides & 1) != 0) {
               applyBorder(cell, 3110, border);
            }

            if ((sides & 4) != 0) {
               applyBorder(cell, 3130, border);
            }

            if ((sides & 8) != 0) {
               applyBorder(cell, 3140, border);
            }

            if ((sides & 16) != 0) {
               applyBorder(cell, 3150, border);
            }

            if ((sides & 32) != 0) {
               applyBorder(cell, 3160, border);
            }
         }
      }

   }

   /**
    * 54793 reads length/2 cells starting at cell 0. Other sprms read 10 bytes per cell starting at
    * the group's first cell. A remainder of 4 is taken as a length past 255, so 256 is added: a
    * length of 4 reads 26 cells. Remainders 1 to 3 and 5 to 9 throw.
    */
   void writeShadingRange(int sprm, int length) throws IOException {
      int index = 0;
      int extra;
      if (sprm == 54793) {
         for(index = 0; index < length / 2; ++index) {
            writeShading(this.tableSource, this.cells.getCell(index), sprm);
         }

      } else {
         switch(length % 10) {
         case 0:
            extra = 0;
            break;
         case 1:
         case 2:
         case 3:
         default:
            throw new IllegalStateException("Cell shading in unknown format is encountered.");
         case 4:
            extra = 256;
            length += extra;
         }

         index = rowGroupIndex(sprm) * 22;

         for(int end = index + length / 10; index < end; ++index) {
            writeShading(this.tableSource, this.cells.getCell(index), sprm);
         }

      }
   }

   /**
    * Grouped mode lets SprmGrouper join neighbouring cells with equal 3020 descriptors into
    * ranges, which come back through writeSprmValue with 54837. Otherwise one record is written
    * for each cell that has its own descriptor, with type 3 and the cell's width.
    */
   void writeVerticalMerge(boolean grouped) throws IOException {
      if (grouped) {
         SprmGrouper.applyGroups(this.cells, 3020, 54837, this);
      } else {
         for(int index = 0; index < this.cells.size(); ++index) {
            if (this.cells.getCell(index).isSet(3020)) {
               this.writeCellSprm(index, index + 1, 3, this.cells.getCell(index).getWidth());
            }
         }
      }

   }

   /**
    * Despite the name, this sets margin keys from a WidthValue. Only points values are applied,
    * and bits 16 and 32 have no margin. All operand bytes are read even when nothing is applied.
    */
   void applyColorBorders() {
      int first = this.tableSource.readByte() & 255;
      int last = this.tableSource.readByte() & 255;
      last = Math.min(last, this.cells.size());
      int sides = this.tableSource.readByte() & 255;
      WidthValue width = readColor(this.tableSource);
      if (width.isPoints()) {
         int measure = width.getRawMeasure();

         for(first = Math.min(first, this.cells.size()); first < last; ++first) {
            CellProperties cell = this.cells.getCell(first);
            if ((sides & 2) != 0) {
               cell.setValue(3090, measure);
            }

            if ((sides & 1) != 0) {
               cell.setValue(3070, measure);
            }

            if ((sides & 4) != 0) {
               cell.setValue(3080, measure);
            }

            if ((sides & 8) != 0) {
               cell.setValue(3100, measure);
            }
         }
      }

   }

   /**
    * Emits nothing when the sprm's block holds no local shading, or when the block starts past the
    * end of the list. 54793 covers every cell; other sprms cover their 22-cell block. The byte
    * length is the cell count times the codec's cell size and must stay at or below 220. Missing
    * or inherited shading is written as the shared empty style.
    */
   void writeCellShadingSprm(int sprm) throws IOException {
      if (this.hasShadingInGroup(sprm)) {
         int group = rowGroupIndex(sprm);
         boolean grouped = sprm != 54793;
         int start;
         int end;
         if (grouped) {
            start = group * 22;
            if (start >= this.cells.size()) {
               return;
            }

            end = Math.min(this.cells.size(), (group + 1) * 22);
         } else {
            start = 0;
            end = this.cells.size();
         }

         int length = (end - start) * CellCodec.cellSize(grouped);
         if (length > 220) {
            throw new IllegalStateException("Cell shading sprm is too long.");
         } else {
            this.output.writeSprmId(sprm);
            this.output.writeByte((byte)length);
            Style shading = null;

            for(int index = start; index < end; ++index) {
               shading = (Style)this.cells.getCell(index).getRawValue(3170);
               if (shading == null || shading.isInherited()) {
                  shading = sharedEmptyShading;
               }

               CellCodec.writePackedRefMode(shading, this.output, grouped);
            }

         }
      }
   }

   /**
    * Reads one int per four bytes of length for every cell, even when nothing is applied. A style
    * is set only on cells that contain the key, by editing the stored border in place. An unlisted
    * sprm leaves key 0.
    */
   void applyBorderSpacing(int sprm, int length) throws IOException {
      int key = 0;
      switch(sprm) {
      case 54810:
         key = 3110;
         break;
      case 54811:
         key = 3120;
         break;
      case 54812:
         key = 3130;
         break;
      case 54813:
         key = 3140;
      }

      for(int index = 0; index < length / 4; ++index) {
         int value = this.tableSource.readInt();
         if (this.cells.getCell(index).contains(key)) {
            ((BorderAttributes)this.cells.getCell(index).getValueOrDefault(key)).setStyle(NameCodec.fromValue(value));
         }
      }

   }

   /**
    * Span 1 opens a run, span 2 extends it, and span 0 or 1 closes the open run before itself.
    * Example: spans 1, 2, 2, 0, 1, 2 write (0, 3) and then (4, 6), the last run being closed by
    * the list end.
    */
   void writeHorizontalMerge() throws IOException {
      int start = -1;

      for(int index = 0; index < this.cells.size(); ++index) {
         int span = this.cells.getCell(index).getSpan();
         if (span == 1 || span == 0) {
            if (start >= 0) {
               this.writeMergeFlags(start, index);
            }

            if (span == 1) {
               start = index;
            } else {
               start = -1;
            }
         }
      }

      if (start >= 0) {
         this.writeMergeFlags(start, this.cells.size());
      }

   }

   void writeVerticalSpans() throws IOException {
      for(int index = 0; index < this.cells.size(); ++index) {
         if (this.cells.getCell(index).getVerticalMerge() == 1) {
            this.writeBorderFlags(index, 3);
         } else if (this.cells.getCell(index).getVerticalMerge() == 2) {
            this.writeBorderFlags(index, 1);
         }
      }

   }

   /**
    * Uses the same sprm-to-key pairing that applyBorderSpacing reads: 54810→3110, 54811→3120,
    * 54812→3130, 54813→3140.
    */
   void writeCellBorders() throws IOException {
      this.writeCellWidths(54810, 3110);
      this.writeCellWidths(54811, 3120);
      this.writeCellWidths(54812, 3130);
      this.writeCellWidths(54813, 3140);
   }

   /**
    * Writes only values the cell holds itself (getLocalValue), so default borders are skipped.
    * Keys 3150 and 3160 are each written twice, in the 54816 and the 54831 block format.
    */
   void writeBorderColors() throws IOException {
      if (this.cells != null) {
         for(int index = 0; index < this.cells.size(); ++index) {
            CellProperties cell = this.cells.getCell(index);
            this.writeBorderSprm(index, index + 1, (BorderAttributes)cell.getLocalValue(3150), 16, 54816);
            this.writeBorderSprm(index, index + 1, (BorderAttributes)cell.getLocalValue(3150), 16, 54831);
            this.writeBorderSprm(index, index + 1, (BorderAttributes)cell.getLocalValue(3160), 32, 54816);
            this.writeBorderSprm(index, index + 1, (BorderAttributes)cell.getLocalValue(3160), 32, 54831);
         }
      }

   }

   CellPropertiesList getCells() {
      return this.cells;
   }
}
