/*
 * Exposes typed getters and setters over AttributeSet2 for a fixed group of int keys. Setters
 * store through setValue, and string setters also reject null and cut the text to a per-key length
 * limit. Getters read through getValueOrDefault, so unset keys return the value from the shared
 * defaults instance filled in the static block.
 */
package com.solteto.writer;

import app.chart.Strings;

class DocumentSettings extends AttributeSet2 {
   /**
    * Shared by every instance through defaults(). The defaults instance itself also returns this
    * field, so it is its own fallback.
    */
   private static DocumentSettings defaults;

   // Cuts the value down to at most maxLength characters
   private static String truncate(String value, int maxLength) {
      // Example: truncate("abcdef", 4) returns "abcd"; strings of maxLength characters or fewer
      // come back unchanged.
      if (value.length() > maxLength) {
         value = value.substring(0, maxLength + 0);
      }

      return value;
   }

   /**
    * Returns the default 0 when unset. Use hasSelectedIndex to tell an explicit 0 from no value.
    */
   int getSelectedIndex() {
      return (Integer)this.getValueOrDefault(21070);
   }

   boolean hasSelectedIndex() {
      return this.containsKey(21070);
   }

   DropDownItems getDropDownItems() {
      // The default for this key is null, so the first call stores a new empty DropDownItems.
      // Later calls return that same instance, which callers can fill in place.
      DropDownItems items = (DropDownItems)this.getValueOrDefault(21060);
      if (items == null) {
         items = new DropDownItems();
         this.setValue(21060, items);
      }

      return items;
   }

   void setName(String value) {
      Strings.checkNotNull((Object)value, "value");
      // Names longer than 20 characters keep only their first 20.
      this.setValue(21120, truncate(value, 20));
   }

   void setEnabled(boolean value) {
      this.setValue(21080, value);
   }

   void setEntryMacro(String value) {
      Strings.checkNotNull((Object)value, "value");
      // Entry and exit macro names keep at most 32 characters.
      this.setValue(21090, truncate(value, 32));
   }

   void setCalcOnExit(boolean value) {
      this.setValue(21000, value);
   }

   void setExitMacro(String value) {
      Strings.checkNotNull((Object)value, "value");
      this.setValue(21100, truncate(value, 32));
   }

   void setOwnHelp(boolean value) {
      this.setValue(21112, value);
   }

   void setHelpText(String value) {
      Strings.checkNotNull((Object)value, "value");
      this.setValue(21110, truncate(value, 255));
   }

   void setOwnStatus(boolean value) {
      this.setValue(21132, value);
   }

   void setStatusText(String value) {
      Strings.checkNotNull((Object)value, "value");
      // Status text is cut at 138 characters, unlike the 255 used for help and default text.
      this.setValue(21130, truncate(value, 138));
   }

   void setSizeAuto(boolean value) {
      this.setValue(21040, value);
   }

   @Override
   protected AttributeSet2 defaults() {
      // Every key read by the getters is added to this instance in the static block, so
      // getDefaultValue does not throw for them.
      return defaults;
   }

   void setDefaultText(String value) {
      Strings.checkNotNull((Object)value, "value");
      this.setValue(21140, truncate(value, 255));
   }

   void setDefaultChecked(boolean value) {
      this.setValue(21020, value);
   }

   void setTextFormat(String value) {
      Strings.checkNotNull((Object)value, "value");
      this.setValue(21150, truncate(value, 64));
   }

   void setChecked(boolean value) {
      this.setValue(21010, value);
   }

   String getName() {
      return (String)this.getValueOrDefault(21120);
   }

   boolean isEnabled() {
      return (Boolean)this.getValueOrDefault(21080);
   }

   boolean isCalcOnExit() {
      return (Boolean)this.getValueOrDefault(21000);
   }

   String getEntryMacro() {
      return (String)this.getValueOrDefault(21090);
   }

   String getExitMacro() {
      return (String)this.getValueOrDefault(21100);
   }

   void setTextType(int value) {
      this.setValue(21160, value);
   }

   boolean isOwnHelp() {
      return (Boolean)this.getValueOrDefault(21112);
   }

   String getHelpText() {
      return (String)this.getValueOrDefault(21110);
   }

   void setMaxLength(int value) {
      this.setValue(21170, value);
   }

   void setCheckBoxSize(int value) {
      this.setValue(21030, value);
   }

   boolean isOwnStatus() {
      return (Boolean)this.getValueOrDefault(21132);
   }

   String getStatusText() {
      return (String)this.getValueOrDefault(21130);
   }

   void setDropDownDefault(int value) {
      this.setValue(21050, value);
   }

   int getTextType() {
      return (Integer)this.getValueOrDefault(21160);
   }

   void setSelectedIndex(int value) {
      this.setValue(21070, value);
   }

   int getMaxLength() {
      return (Integer)this.getValueOrDefault(21170);
   }

   String getDefaultText() {
      return (String)this.getValueOrDefault(21140);
   }

   String getTextFormat() {
      return (String)this.getValueOrDefault(21150);
   }

   boolean isSizeAuto() {
      return (Boolean)this.getValueOrDefault(21040);
   }

   int getCheckBoxSize() {
      return (Integer)this.getValueOrDefault(21030);
   }

   boolean isDefaultChecked() {
      return (Boolean)this.getValueOrDefault(21020);
   }

   boolean isChecked() {
      return (Boolean)this.getValueOrDefault(21010);
   }

   boolean hasChecked() {
      // Tells an explicitly stored false apart from the default false that isChecked returns when
      // the key is unset.
      return this.containsKey(21010);
   }

   int getDropDownDefault() {
      return (Integer)this.getValueOrDefault(21050);
   }

   static {
      // Each getter's key gets a default here, added with add rather than setValue. Key 21060 gets
      // null, which getDropDownItems replaces on first use.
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
