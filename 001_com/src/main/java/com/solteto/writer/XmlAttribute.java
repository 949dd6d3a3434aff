/*
 * A triple of name, uri and value strings. copy is a field-for-field clone, which is enough
 * because all three fields are immutable strings, so the copy can change independently.
 */
package com.solteto.writer;

import app.chart.Strings;

public class XmlAttribute implements Cloneable {
   private String name = "";
   private String uri = "";
   private String value = "";

   /**
    * The name has no setter, so it stays fixed after construction, and XmlAttributeMap keys entries
    * by it. All three values reject null.
    */
   public XmlAttribute(String name, String uri, String value) {
      Strings.checkNotNull((Object)name, "name");
      this.name = name;
      // Going through the setters applies the same null checks used after construction.
      this.setUri(uri);
      this.setValue(value);
   }

   public String getName() {
      return this.name;
   }

   public void setUri(String uri) {
      Strings.checkNotNull((Object)uri, "uri");
      this.uri = uri;
   }

   public String getUri() {
      return this.uri;
   }

   public void setValue(String value) {
      Strings.checkNotNull((Object)value, "value");
      this.value = value;
   }

   public String getValue() {
      return this.value;
   }

   XmlAttribute copy() {
      XmlAttribute clone = (XmlAttribute)this.cloneObject();
      return clone;
   }

   protected Object cloneObject() {
      try {
         return this.clone();
      } catch (CloneNotSupportedException e) {
         // Not expected to run, since the class implements Cloneable.
         throw new IllegalStateException(e);
      }
   }
}
