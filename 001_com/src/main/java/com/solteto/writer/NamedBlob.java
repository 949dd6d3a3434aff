/*
 * Holds an id, a StringList of values and a byte array. copy gives the clone its own values list,
 * while the data array stays shared between both objects.
 */
package com.solteto.writer;

import app.chart.ByteUtils;
import app.chart.Strings;

public class NamedBlob implements Cloneable{
   private String id = "";
   private StringList values = new StringList();
   /**
    * Starts as ByteUtils.EMPTY. setData rejects null and stores the given array without copying
    * it.
    */
   private byte[] data;

   public NamedBlob() {
      this.data = ByteUtils.EMPTY;
   }

   public String getId() {
      return this.id;
   }

   public void setId(String id) {
      Strings.checkNotNull((Object)id, "id");
      this.id = id;
   }

   public void setData(byte[] data) {
      Strings.checkNotNull(data, "data");
      this.data = data;
   }

   public StringList getValues() {
      return this.values;
   }

   public byte[] getData() {
      return this.data;
   }

   public NamedBlob copy() {
      NamedBlob clone = (NamedBlob)this.cloneObject();
      clone.values = this.values.copy();
      return clone;
   }
   
   protected Object cloneObject() {
      try {
           return this.clone();
         } catch (CloneNotSupportedException e) {
           // Not expected to run, since the class implements Cloneable.
           throw new IllegalStateException(e);
         }
      }
}
