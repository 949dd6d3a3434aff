/*
 * A record that holds other records: read fills the child list from the bytes the header's length
 * covers, write emits the children in list order, and callers reach children by index or by exact
 * class.
 */
package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteWriter;
import app.chart.StringBuilderUtil;
import java.io.IOException;

class EscherContainer extends EscherRecord {
   private EscherRecordList children = new EscherRecordList();

   EscherContainer() {
   }

   EscherContainer(int typeId) {
      super.getHeader().setContainer(true);
      super.getHeader().setType(typeId);
   }

   /**
    * Returns the first child whose runtime class equals recordType exactly; a subclass does not
    * match, and null comes back when none does.
    */
   EscherRecord findChild(Class recordType) {
      for(int i = 0; i < this.children.size(); ++i) {
         EscherRecord record = this.children.getRecord(i);
         if (record.getClass() == recordType) {
            return record;
         }
      }

      return null;
   }

   @Override
   protected void write(ByteWriter writer) throws IOException {
      this.children.writeAll(writer);
   }

   @Override
   protected void read(BinaryReader reader) {
      // The header length bounds the bytes the child list reads, and this record's listener is
      // handed on to that read.
      this.children.readRecords(reader, this.getHeader().getLength(), this.getListener());
   }

   EscherRecord getChild(int index) {
      return this.children.getRecord(index);
   }

   EscherRecordList getChildren() {
      return this.children;
   }

   int getChildCount() {
      return this.children.size();
   }

   @Override
   public String toString() {
      StringBuilder sb = new StringBuilder();
      StringBuilderUtil.appendFormat(sb, "{0} Start\n", new Object[]{this.getClass().getName()});
      StringBuilderUtil.appendFormat(sb, "Self: {0}\n", new Object[]{super.toString()});

      for(int i = 0; i < this.children.size(); ++i) {
         StringBuilderUtil.appendFormat(sb, "{0}\n", new Object[]{this.children.getRecord(i).toString()});
      }

      StringBuilderUtil.appendFormat(sb, "{0} End\n", new Object[]{this.getClass().getName()});
      return sb.toString();
   }
}
