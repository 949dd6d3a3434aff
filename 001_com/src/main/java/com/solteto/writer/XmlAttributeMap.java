/*
 * Holds XmlAttribute objects in a CaseAwareTreeMap keyed by attribute name and iterates them in
 * the map's value order. put, add and addAttribute all store through entries.add, while putRaw
 * uses entries.set.
 */
package com.solteto.writer;

import java.util.Iterator;

import app.chart.CaseAwareTreeMap;

public class XmlAttributeMap implements Iterable {
   private CaseAwareTreeMap entries = new CaseAwareTreeMap();

   XmlAttributeMap() {}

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

   XmlAttributeMap copy() {
      XmlAttributeMap result = new XmlAttributeMap();
      Iterator iterator = this.iterator();

      while(iterator.hasNext()) {
         XmlAttribute attribute = (XmlAttribute)iterator.next();
         // Each attribute is copied, so the two maps share no XmlAttribute objects.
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
