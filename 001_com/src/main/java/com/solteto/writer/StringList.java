/*
 * An ordered list of non-null strings. copy builds a new list holding the same strings in the same
 * order.
 */
package com.solteto.writer;

import java.util.ArrayList;
import java.util.Iterator;

import app.chart.ListUtils;
import app.chart.Strings;

public class StringList implements Iterable {
   private ArrayList values = new ArrayList();

   StringList() {}


   public StringList copy() {
      StringList result = new StringList();
      Iterator iterator = this.iterator();

      while(iterator.hasNext()) {
         String value = (String)iterator.next();
         result.add(value);
      }

      return result;
   }

   public void add(String value) {
      // Null is rejected, so iteration never yields null.
      Strings.checkNotNull((Object)value, "value");
      ListUtils.add(this.values, value);
   }

   @Override
   public Iterator iterator() {
      return this.values.iterator();
   }
}
