/*
 * Holds format entries keyed by each entry's style id and lets callers look them up by key or by
 * position; copy gives the new list its own map with a copy of every entry.
 */
package com.solteto.writer;

import app.chart.IndexMap;

class DrawList implements Cloneable {
   private IndexMap items = new IndexMap();

   DrawList copy() {
      // The clone still shares this list's map, so the map is replaced below; without that step,
      // changes to either list would show up in both.
      DrawList result = (DrawList)this.cloneSelf();
      result.items = new IndexMap();

      for(int index = 0; index < this.items.size(); ++index) {
         FormatEntry entry = (FormatEntry)this.items.valueAt(index);
         result.items.add(this.items.keyAt(index), entry.copy());
      }

      return result;
   }

   FormatEntry getItem(int key) {
      return (FormatEntry)this.items.get(key);
   }

   void addItem(FormatEntry entry) {
      this.items.set(entry.getStyleId(), entry);
   }

   FormatEntry itemAt(int index) {
      return (FormatEntry)this.items.valueAt(index);
   }

   void clear() {
      this.items.clear();
   }

   int size() {
      return this.items.size();
   }

   protected Object cloneSelf() {
      try {
         return this.clone();
      } catch (CloneNotSupportedException exception) {
         throw new IllegalStateException(exception);
      }
   }
}
