/*
 * Writes the settings.xml part of the package: an ooo:view-settings set with a single view entry,
 * followed by an ooo:configuration-settings set. Values come from the document's settings, its
 * markup settings and its compatibility flags. The stream is created in the constructor, and
 * writeSettings writes the whole part and then closes it.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.Formats;

class OdfSettingsWriter 
{
   private OdfWriterContext document;
   private OdfContentWriter xmlWriter;
   
   OdfSettingsWriter(OdfWriterContext document) throws IOException
   {
      this.document = document;
      // The stream is created as soon as the writer is built, before any content is written.
      this.xmlWriter = document.createStream("/settings.xml");
   }

   /*
    * This method just writes the settings according in OpenDocument standard.
    */
   private void writeConfigItem(String itemName, String attr, String value)
   {
      // Each item is one element with name and type attributes and the value as its text; for
      // example, name ZoomFactor, type short, text 100.
      xmlWriter.startElement("config:config-item");
      xmlWriter.writeAttributeEscaped("config:name", itemName);
      xmlWriter.writeAttributeEscaped("config:type", attr);
      xmlWriter.writeText(value);
      xmlWriter.closeElement("config:config-item");
   }

   private void writeViewSettings()
   {
      Document2 doc = this.document.getDocument();
      
      xmlWriter.startElement("config:config-item-set");
      xmlWriter.writeAttributeEscaped("config:name", "ooo:view-settings");

      // This item is written only when revMarkup is on; SettingsImporter sets revMarkup from the
      // same item.
      if ( doc.getDocumentSettings().revMarkup )
      {
         writeConfigItem("ShowRedlineChanges", "boolean", "true");
      }
      xmlWriter.startElement("config:config-item-map-indexed");
      xmlWriter.writeAttributeEscaped("config:name", "Views");
      xmlWriter.startElement("config:config-item-map-entry");
      // The visible-area items are always 0. ZoomType is taken from the markup indent, which
      // SettingsImporter fills from the same item.
      writeConfigItem("VisibleLeft", "int", "0");
      writeConfigItem("VisibleRight", "int", "0");
      writeConfigItem("VisibleTop", "int", "0");
      writeConfigItem("VisibleBottom", "int", "0");
      writeConfigItem("ZoomType", "short", Formats.intToString(
            doc.getMarkupSettings().getIndent()));
      writeConfigItem("ZoomFactor", "short",
                      Integer.toString(doc.getMarkupSettings().getZoomPercent()));
      xmlWriter.closeElement("config:config-item-map-entry");
      
      xmlWriter.closeElement("config:config-item-map-indexed");
      
      xmlWriter.closeElement("config:config-item-set");
   }

   /*
    * This method outputs the configuration settings  based on collected data from the input file.
    * As the output, the method generates the data needed for OpenDocument standard
    * (that is, just writes it out).
    */
   private void writeConfigSettings()
   {
      Document2 doc = this.document.getDocument();
      CompatSettings settings = this.document.getDocument().getDocumentSettings().compatSettings;
      xmlWriter.startElement("config:config-item-set");
      xmlWriter.writeAttributeEscaped("config:name", "ooo:configuration-settings");
      writeConfigItem("UseFormerObjectPositioning", "boolean", "false");
      // Writes true only when mode flags exist and are enabled; a missing ModeFlags object gives
      // false.
      writeConfigItem("UseFormerTextWrapping", "boolean",
                      (doc.getModeFlags() != null &&
                       doc.getModeFlags().isEnabled()) ? "true" : "false");
      writeConfigItem("PrinterIndependentLayout", "string", "high-resolution");
      writeConfigItem("DoNotJustifyLinesWithManualBreak", "boolean", "false");
      writeConfigItem("IgnoreTabsAndBlanksForLineCalculation", "boolean", "true");
      // The written value is the inverse of noLeading, and the importer applies the same inversion
      // on reading.
      writeConfigItem("AddExternalLeading", "boolean",
                      Formats.formatBoolean(!settings.getNoLeading()));
      writeConfigItem("PrinterIndependentLayout", "string", "high-resolution");
      writeConfigItem("IgnoreFirstLineIndentInNumbering", "boolean", "false");
      if ( this.document.isFrameWrap() )
      {
         writeConfigItem("AddParaSpacingToTableCells", "boolean", "true");
      }
      writeConfigItem("UseFormerLineSpacing", "boolean",
                      settings.isFormerLineSpacing() ? "true" : "false");
      // This item is only ever written as false. The importer defaults it to true, so leaving it
      // out when the setting is on reads back as true.
      if ( !settings.isAddParaTableSpacing() )
      {
         writeConfigItem( "AddParaTableSpacing", "boolean", "false" );
      }
      xmlWriter.closeElement("config:config-item-set");
   }

   /*
    * This method just writes configuration settings and view settings according OpenDocument standard. This method
    * calls methods in this class for writing these settings to file.
    */
   void writeSettings()
   {
      this.xmlWriter.writeDocumentSettingsStart();
      this.xmlWriter.startElement("office:settings");
      this.writeViewSettings();
      this.writeConfigSettings();
      this.xmlWriter.closeElement("office:settings");
      this.xmlWriter.close();
   }
}
