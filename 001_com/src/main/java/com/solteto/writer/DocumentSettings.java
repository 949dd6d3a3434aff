package com.solteto.writer;

import app.chart.Strings;

/**
 * Getters return the static default table's value for any key not set here.
 */
class DocumentSettings extends AttributeSet2 {
   private static DocumentSettings defaults;

   // Cuts the value down to at most maxLength characters
   private static String truncate(String value, int maxLength) {
      // Example: a 300-character string with maxLength 255 keeps its first 255 characters. Strings
      // of maxLength or fewer come back unchanged.
      if (value.length() > maxLength) {
         value = value.substring(0, maxLength + 0);
      }

      return value;
   }

   /**
    * Returns the default 0 when unset. Use hasNumber21070 to tell an explicit 0 from no value.
    */
   int getNumber21070() {
      return (Integer)this.getValueOrDefault(21070);
   }

   boolean hasNumber21070() {
      return this.containsKey(21070);
   }

   DropDownItems getDropDownItems() {
      // The default for 21060 is null, so the first call creates and stores a DropDownItems. Later
      // calls return that same instance.
      DropDownItems items = (DropDownItems)this.getValueOrDefault(21060);
      if (items == null) {
         items = new DropDownItems();
         this.setValue(21060, items);
      }

      return items;
   }

   void setText21120(String value) {
      Strings.checkNotNull((Object)value, "value");
      // Longer text is cut, not rejected. For example, 25 characters are stored as the first 20.
      this.setValue(21120, truncate(value, 20));
   }

   void setFlag21080(boolean value) {
      this.setValue(21080, value);
   }

   void setText21090(String value) {
      Strings.checkNotNull((Object)value, "value");
      this.setValue(21090, truncate(value, 32));
   }

   void setFlag21000(boolean value) {
      this.setValue(21000, value);
   }

   void setText21100(String value) {
      Strings.checkNotNull((Object)value, "value");
      this.setValue(21100, truncate(value, 32));
   }

   void setFlag21112(boolean value) {
      this.setValue(21112, value);
   }

   void setText21110(String value) {
      Strings.checkNotNull((Object)value, "value");
      this.setValue(21110, truncate(value, 255));
   }

   void setFlag21132(boolean value) {
      this.setValue(21132, value);
   }

   void setText21130(String value) {
      Strings.checkNotNull((Object)value, "value");
      this.setValue(21130, truncate(value, 138));
   }

   void setFlag21040(boolean value) {
      this.setValue(21040, value);
   }

   @Override
   protected AttributeSet2 defaults() {
      return defaults;
   }

   void setText21140(String value) {
      Strings.checkNotNull((Object)value, "value");
      this.setValue(21140, truncate(value, 255));
   }

   void setFlag21020(boolean value) {
      this.setValue(21020, value);
   }

   void setText21150(String value) {
      Strings.checkNotNull((Object)value, "value");
      this.setValue(21150, truncate(value, 64));
   }

   void setFlag21010(boolean value) {
      this.setValue(21010, value);
   }

   String getText21120() {
      return (String)this.getValueOrDefault(21120);
   }

   /**
    * The setters take primitives and every such default below is non-null, so the unboxing casts
    * in these getters never meet null.
    */
   boolean isFlag21080() {
      return (Boolean)this.getValueOrDefault(21080);
   }

   boolean isFlag21000() {
      return (Boolean)this.getValueOrDefault(21000);
   }

   String getText21090() {
      return (String)this.getValueOrDefault(21090);
   }

   String getText21100() {
      return (String)this.getValueOrDefault(21100);
   }

   void setNumber21160(int value) {
      this.setValue(21160, value);
   }

   boolean isFlag21112() {
      return (Boolean)this.getValueOrDefault(21112);
   }

   String getText21110() {
      return (String)this.getValueOrDefault(21110);
   }

   void setNumber21170(int value) {
      this.setValue(21170, value);
   }

   void setNumber21030(int value) {
      this.setValue(21030, value);
   }

   boolean isFlag21132() {
      return (Boolean)this.getValueOrDefault(21132);
   }

   String getText21130() {
      return (String)this.getValueOrDefault(21130);
   }

   void setNumber21050(int value) {
      this.setValue(21050, value);
   }

   int getNumber21160() {
      return (Integer)this.getValueOrDefault(21160);
   }

   void setNumber21070(int value) {
      this.setValue(21070, value);
   }

   int getNumber21170() {
      return (Integer)this.getValueOrDefault(21170);
   }

   String getText21140() {
      return (String)this.getValueOrDefault(21140);
   }

   String getText21150() {
      return (String)this.getValueOrDefault(21150);
   }

   boolean isFlag21040() {
      return (Boolean)this.getValueOrDefault(21040);
   }

   int getNumber21030() {
      return (Integer)this.getValueOrDefault(21030);
   }

   boolean isFlag21020() {
      return (Boolean)this.getValueOrDefault(21020);
   }

   boolean isFlag21010() {
      return (Boolean)this.getValueOrDefault(21010);
   }

   boolean hasFlag21010() {
      return this.containsKey(21010);
   }

   int getNumber21050() {
      return (Integer)this.getValueOrDefault(21050);
   }

   static {
      // Every key a getter reads must be listed here, or getDefaultValue throws
      // IllegalStateException. This instance returns itself from defaults().
      defaults = new DocumentSettings();
      defaults.add(21000, false);
      defaults.add(21010, false);
      defaults.add(21020, false);
      defaults.add(21030, 20);
      defaults.add(21040, true);
      defaults.add(21050, 0);
      defaults.add(21060, (Object)null);
      defaults.add(21070, 0);
      defaults.add(21080, true);
      defaults.add(21090, "");
      defaults.add(21100, "");
      defaults.add(21110, "");
      defaults.add(21112, false);
      defaults.add(21120, "");
      defaults.add(21130, "");
      defaults.add(21132, false);
      defaults.add(21140, "");
      defaults.add(21150, "");
      defaults.add(21160, 0);
      defaults.add(21170, 0);
   }
}
