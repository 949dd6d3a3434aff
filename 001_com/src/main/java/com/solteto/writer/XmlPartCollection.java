/*
 * An ordered list of NamedBlob entries with index access, lookup by id, and a copy that duplicates
 * each blob.
 */
package com.solteto.writer;

import java.util.ArrayList;
import java.util.Iterator;

import app.chart.ListUtils;
import app.chart.StringUtils;

public class XmlPartCollection implements Iterable {
   private ArrayList items = new ArrayList();

   public int size() {
      return this.items.size();
   }

   public NamedBlob get(int index) {
      return (NamedBlob)this.items.get(index);
   }

   /**
    * Scans in insertion order and returns the first blob whose id matches, or null when none does.
    */
   public NamedBlob findById(String id) {
      Iterator iterator = this.items.iterator();

      NamedBlob blob;
      do {
         if (!iterator.hasNext()) {
            blob = null;
            break;
         }

         blob = (NamedBlob)iterator.next();
      } while(!StringUtils.equal(blob.getId(), id));

      return blob;
   }

   public void add(NamedBlob blob) {
      ListUtils.add(this.items, blob);
   }

   public XmlPartCollection copy() {
      XmlPartCollection result = new XmlPartCollection();
      Iterator iterator = this.iterator();

      while(iterator.hasNext()) {
         NamedBlob blob = (NamedBlob)iterator.next();
         // NamedBlob.copy gives each copy its own values list but keeps the data array shared.
         result.add(blob.copy());
      }

      return result;
   }

   @Override
   public Iterator iterator() {
      return this.items.iterator();
   }
}
