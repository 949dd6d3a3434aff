package com.solteto.writer;

import java.util.Iterator;

import app.chart.CaseAwareTreeMap;

/**
 * Attributes are keyed by their names in a CaseAwareTreeMap. Iteration walks the map's values.
 */
public class AttributeMap2 implements Iterable {
   private CaseAwareTreeMap entries = new CaseAwareTreeMap();

   AttributeMap2() {}

   public int size() {
      return this.entries.size();
   }

   public void put(XmlAttribute attribute) {
      this.entries.add(attribute.getName(), attribute);
   }

   public void add(XmlAttribute attribute) {
      put(attribute);
   }

   public void addAttribute(XmlAttribute attribute) {
      put(attribute);
   }

   /**
    * Each attribute is copied, so the new map shares no XmlAttribute with this one.
    */
   AttributeMap2 copy() {
      AttributeMap2 result = new AttributeMap2();
      Iterator iterator = this.iterator();

      while(iterator.hasNext()) {
         XmlAttribute attribute = (XmlAttribute)iterator.next();
         result.put(attribute.copy());
      }

      return result;
   }


   void putRaw(XmlAttribute attribute) {
      this.entries.set(attribute.getName(), attribute);
   }

   @Override
   public Iterator iterator() {
      return this.entries.values().iterator();
   }
}
