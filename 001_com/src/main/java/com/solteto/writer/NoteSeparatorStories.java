/*
 * Keeps NoteSeparatorStory nodes under int keys. copyWith returns a copy in which each story is
 * cloned with its children and attached to the given document.
 */
package com.solteto.writer;

import java.io.IOException;
import java.util.Iterator;

import app.chart.IntObjectMap;
import app.chart.IntObjectMapEnumerator;

class NoteSeparatorStories implements Cloneable, Iterable {
   private IntObjectMap entries = new IntObjectMap();

   NoteSeparatorStories copyWith(DocumentBase document, Codec codec) throws IOException {
      NoteSeparatorStories result = (NoteSeparatorStories)this.cloneObject();
      // clone() leaves result sharing this object's entries map, so a new map is needed before the
      // clones are put into it.
      result.entries = new IntObjectMap();
      IntObjectMapEnumerator enumerator = this.entries.enumerator();

      while(enumerator.moveNext()) {
         NoteSeparatorStory source = (NoteSeparatorStory)enumerator.currentValue();
         NoteSeparatorStory clone = (NoteSeparatorStory)source.cloneWithVisitor(true, codec);
         // The clones point at the given document, not at the source story's document.
         clone.setDocument(document);
         result.entries.put(enumerator.currentKey(), clone);
      }

      return result;
   }

   NoteSeparatorStory get(int key) {
      return (NoteSeparatorStory)this.entries.get(key);
   }


   protected Object cloneObject() {
      try {
         return this.clone();
      } catch (CloneNotSupportedException e) {
         throw new IllegalStateException(e);
      }
   }

   void put(int key, NoteSeparatorStory node) {
      this.entries.add(key, node);
   }

   @Override
   public Iterator iterator() {
      return this.entries.iterable().iterator();
   }
}
