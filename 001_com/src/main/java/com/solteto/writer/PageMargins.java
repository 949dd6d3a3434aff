/*
 * Reads and writes four margins as integer property slots on a node: left 2500, bottom 2510, right
 * 2520, top 2530. A writing mode of 1 moves every slot up by 100. Reads fall back to the node's
 * default when no attribute is set.
 */
package com.solteto.writer;

public class PageMargins {
   private WritingModeTarget node;
   private boolean offsetMode;

   PageMargins(WritingModeTarget node, int wmode) {
      this.node = node;
      this.offsetMode = wmode == 1;
   }

   // In offset mode the slot keys are shifted by 100.
   private void storeSlot(int key, Object value) {
      // For example, setLeft in mode 1 stores to slot 2600 instead of 2500.
      int slot = this.offsetMode ? key + 100 : key;
      this.node.putProperty(slot, value);
   }

   private Object readSlot(int key) {
      if (this.offsetMode) {
         key += 100;
      }

      // Getters unbox the result to int, so a slot with neither a value nor a default throws
      // NullPointerException.
      Object value = this.node.getAttribute(key);
      if (value == null) {
         value = this.node.getDefaultValue(key);
      }

      return value;
   }

   public int getLeft() {
      return (Integer)this.readSlot(2500);
   }

   public void setLeft(int value) {
      this.storeSlot(2500, value);
   }

   public int getTop() {
      return (Integer)this.readSlot(2530);
   }

   public void setTop(int value) {
      this.storeSlot(2530, value);
   }

   public int getRight() {
      return (Integer)this.readSlot(2520);
   }

   public void setRight(int value) {
      this.storeSlot(2520, value);
   }

   public int getBottom() {
      return (Integer)this.readSlot(2510);
   }

   public void setBottom(int value) {
      this.storeSlot(2510, value);
   }
}
