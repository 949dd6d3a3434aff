/*
 * Save options with format code 42 that are not seekable. startPage and offset are never written,
 * so getBuffer always spans 0 to Integer.MAX_VALUE and size returns 0.
 */
package com.solteto.writer;

public class RangeSaveOptions extends SaveFormat implements Provider, Sized {
   private int startPage;
   private int endPage = Integer.MAX_VALUE;
   private int offset = 0;

   @Override
   public PageSpan getBuffer() {
      return new PageSpan(this.startPage, this.endPage);
   }

   @Override
   public int getFormatCode() {
      return 42;
   }

   @Override
   boolean isSeekable() {
      return false;
   }

   @Override
   public int size() {
      return this.offset;
   }
}
