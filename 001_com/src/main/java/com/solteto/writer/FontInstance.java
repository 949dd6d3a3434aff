/*
 * Container that create fills with a Defaults record followed by a BlipStoreContainer. The
 * accessors find each child by class, and the blip helpers do nothing when no store is present.
 */
package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteWriter;
import app.chart.ListUtils;
import java.io.IOException;

class FontInstance extends EscherContainer {
   FontInstance() {
      super(61440);
   }

   static FontInstance create() {
      FontInstance instance = new FontInstance();
      ListUtils.add(instance.getChildren(), new Defaults());
      ListUtils.add(instance.getChildren(), new BlipStoreContainer());
      return instance;
   }

   /**
    * DrawingAggregate.serialize calls this after writeBlips, so an empty store is dropped before
    * the container itself is written.
    */
   void removeEmptyBlipStore() {
      if (this.getBlipStore() != null && this.getBlipStore().getChildCount() == 0) {
         this.getChildren().remove(this.getBlipStore());
      }

   }

   void readBlips(BinaryReader reader) {
      if (this.getBlipStore() != null) {
         this.getBlipStore().readBlipData(reader);
      }

   }

   BlipStoreContainer getBlipStore() {
      return (BlipStoreContainer)this.findChild(BlipStoreContainer.class);
   }

   void writeBlips(ByteWriter writer) throws IOException {
      if (this.getBlipStore() != null) {
         this.getBlipStore().writeBlipData(writer);
      }

   }

   Defaults getDrawingGroup() {
      return (Defaults)this.findChild(Defaults.class);
   }
}
