/*
 * Records one part as a name, a relationship type, a content type, a loaded flag and its bytes.
 * The string setters reject null, and copy is a shallow clone.
 */
package com.solteto.writer;

import app.chart.ByteUtils;
import app.chart.Strings;

public class PreservedPart implements Cloneable{
   private String name = "";
   private boolean loaded;
   private String relationshipType = "";
   private String contentType = "";
   /**
    * Starts as ByteUtils.EMPTY, and setData rejects null, so it is never null.
    */
   private byte[] data;

   public PreservedPart() {
      this.data = ByteUtils.EMPTY;
   }

   public String getName() {
      return this.name;
   }

   public void setName(String name) {
      Strings.checkNotNull((Object)name, "name");
      this.name = name;
   }

   public void setLoaded(boolean loaded) {
      this.loaded = loaded;
   }

   public void setData(byte[] data) {
      Strings.checkNotNull(data, "data");
      // Stores the caller's array itself, without copying it.
      this.data = data;
   }

   public String getRelationshipType() {
      return this.relationshipType;
   }

   public void setRelationshipType(String relationshipType) {
      Strings.checkNotNull((Object)relationshipType, "relationshipType");
      this.relationshipType = relationshipType;
   }

   public void setContentType(String contentType) {
      Strings.checkNotNull((Object)contentType, "contentType");
      this.contentType = contentType;
   }

   public boolean isLoaded() {
      return this.loaded;
   }

   public String getContentType() {
      return this.contentType;
   }

   public byte[] getData() {
      return this.data;
   }

   public PreservedPart copy() {
      // The clone shares the data array, so writing bytes into one shows in the other, while
      // calling setData on one does not affect the other. The string fields are immutable, so
      // sharing them is harmless.
      return (PreservedPart)this.cloneObject();
   }

   /**
    * PreservedPart implements Cloneable, so this catch is not expected to run.
    */
   protected Object cloneObject() {
      try {
           return this.clone();
         } catch (CloneNotSupportedException e) {
           throw new IllegalStateException(e);
         }
      }
   }
