package com.solteto.writer;

import java.util.ArrayList;
import java.util.Iterator;

import app.chart.ListUtils;

public class PartList implements Iterable{
   private ArrayList parts = new ArrayList();

   /**
    * Each part is copied with PreservedPart.copy, so the two lists share no PreservedPart objects. The copied
    * parts still share their data arrays.
    */
   public PartList duplicate() {
      PartList result = new PartList();
      Iterator iterator = this.parts.iterator();

      while(iterator.hasNext()) {
         PreservedPart duplicate = ((PreservedPart)iterator.next()).copy();
         result.add(duplicate);
      }

      return result;
   }

   public void add(PreservedPart part) {
      ListUtils.add(this.parts, part);
   }

   @Override
   public Iterator iterator() {
      return this.parts.iterator();
   }
}
