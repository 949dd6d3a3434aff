/*
 * Save options that accept only format codes 41 and 46, expose a page range and offset, and build
 * a SettingsHolder for the writer. buildSaveOptions turns the image and metadata settings into the
 * holder's options and layout, wraps the outline in a ReportLogAdapter, and enables the holder
 * only for code 46.
 */
package com.solteto.writer;

import app.chart.SettingsHolder;

public class PagedFormatOptions extends SaveFormat implements Provider, Sized {
   private int saveFormat;
   private int minPage;
   private int maxPage = Integer.MAX_VALUE;
   private int pageOffset = 0;
   private PageSize2 metadata = new PageSize2();
   private ShapeDescriptor imageSettings = new ShapeDescriptor();
   public boolean keepFormatting;

   public PagedFormatOptions() {
      this(41);
   }

   public PagedFormatOptions(int saveFormat) {
      this.setSaveFormat(saveFormat);
   }

   private void setSaveFormat(int saveFormat) {
      switch(saveFormat) {
      case 41:
      case 46:
         this.saveFormat = saveFormat;
         return;
      default:
         // Codes other than 41 or 46 throw, so every instance holds one of those two.
         throw new IllegalArgumentException("An invalid SaveFormat for this options type was chosen.");
      }
   }

   @Override
   public PageSpan getBuffer() {
      return new PageSpan(this.minPage, this.maxPage);
   }

   @Override
   public int getFormatCode() {
      return this.saveFormat;
   }

   @Override
   boolean isSeekable() {
      return false;
   }

   @Override
   public int size() {
      return this.pageOffset;
   }

   public boolean isKeepFormatting() {
      return this.keepFormatting;
   }

   SettingsHolder buildSaveOptions() {
      SettingsHolder settings = new SettingsHolder();
      settings.setOptions(this.imageSettings.toDescriptor());
      settings.setLayout(this.metadata.toDimensions());
      settings.setLogAdapter(new ReportLogAdapter(this.getOutline()));
      // Enabled is true for 46 and false for 41.
      settings.setEnabled(this.getFormatCode() == 46);
      return settings;
   }
}
