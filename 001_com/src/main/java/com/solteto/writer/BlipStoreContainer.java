/*
 * Keeps a drawing group's blip entries as children and hands out 1-based ids for them. add appends
 * an entry and returns its id, and get maps an id back to an entry. readBlipData and writeBlipData
 * visit only entries whose image is not stored inline.
 */
package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteWriter;
import app.chart.ListUtils;
import java.io.IOException;
import java.util.Iterator;

class BlipStoreContainer extends EscherContainer implements BlipLookup {
   BlipStoreContainer() {
      super(61441);
   }

   @Override
   public int add(BlipStoreEntry blip) {
      // The id is taken before appending, so the first entry gets 1 and the second gets 2.
      int index = this.getChildren().size() + 1;
      ListUtils.add(this.getChildren(), blip);
      return index;
   }

   @Override
   public BlipStoreEntry get(int blipId) {
      // Blip ids are 1-based.
      --blipId;
      // Id 0 becomes -1 and, like any id past the end, returns null.
      if (blipId >= 0 && blipId < this.getChildren().size()) {
         BlipStoreEntry blip = (BlipStoreEntry)this.getChildren().getRecord(blipId);
         return blip;
      } else {
         return null;
      }
   }

   @Override
   protected void write(ByteWriter writer) throws IOException {
      // The header's instance field carries the entry count, refreshed just before writing.
      this.getHeader().setInstance(this.getChildren().size());
      super.write(writer);
   }

   void readBlipData(BinaryReader reader) {
      Iterator iterator = this.getChildren().iterator();

      while(iterator.hasNext()) {
         BlipStoreEntry blip = (BlipStoreEntry)iterator.next();
         if (!blip.hasContent()) {
            blip.readContent(reader);
         }
      }

   }

   void writeBlipData(ByteWriter writer) throws IOException {
      Iterator iterator = this.getChildren().iterator();

      while(iterator.hasNext()) {
         BlipStoreEntry blip = (BlipStoreEntry)iterator.next();
         if (!blip.hasContent()) {
            blip.writeContent(writer);
         }
      }

   }
}
