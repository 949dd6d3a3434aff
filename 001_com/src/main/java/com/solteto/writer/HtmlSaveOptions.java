/*
 * Save options that accept only format codes 71 and 72, with 71 as the default. Each instance
 * carries its own preset TextStyleState and empty header and footer text.
 */
package com.solteto.writer;

public class HtmlSaveOptions extends SaveFormat {
   private int saveFormat;
   private String headerText = "";
   private String footerText = "";
   private TextStyleState htmlOptions = new TextStyleState();

   public HtmlSaveOptions() {
      this(71);
   }

   public HtmlSaveOptions(int saveFormat) {
      this.htmlOptions.visible = true;
      this.htmlOptions.underlined = false;
      this.htmlOptions.weight = 96;
      this.htmlOptions.italic = false;
      this.htmlOptions.spacing = 1.0F;
      this.setSaveFormat(saveFormat);
   }

   private void setSaveFormat(int saveFormat) {
      // Any other code throws IllegalArgumentException from the constructor, so no instance ever
      // holds a different format code.
      switch(saveFormat) {
      case 71:
      case 72:
         this.saveFormat = saveFormat;
         return;
      default:
         throw new IllegalArgumentException("An invalid SaveFormat for this options type was chosen.");
      }
   }

   @Override
   public int getFormatCode() {
      return this.saveFormat;
   }

   public String getHeaderText() {
      return this.headerText;
   }

   public String getFooterText() {
      return this.footerText;
   }

   /**
    * Returns the live object, not a copy, so callers in the package change this instance's style
    * state directly.
    */
   TextStyleState getHtmlOptions() {
      return this.htmlOptions;
   }
}
