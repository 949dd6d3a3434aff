/*
 * Reads the settings.xml part of the package into the document's settings through an
 * AttributeCursor. Mutually recursive methods descend through document-settings, settings,
 * config-item-set, indexed maps and map entries. Element and item names are looked up in one
 * AttributeIndex: positions 0 to 3 are the element kinds used for dispatch, and positions 4 to 11
 * are the item names that importConfigItem applies. Unsupported elements and item names go to the
 * reader's reporting methods, and unrecognised child elements are passed over with skipToEnd.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.StringUtils;

/**
 * This class imports the document configuration and view settings from settings.xml.
 */
class SettingsImporter
{

   /**
    * The switch cases in this class depend on the order of this index, so inserting a name shifts
    * every later case.
    */
   private static final AttributeIndex itemNames;

   /*
    * This method is used to import document configuration and view settings from the settings.xml file
    * and set the corresponding parameters in the current document. 
    */
   static void importSettings(OdtDocumentReader reader)
   {
      // AddParaTableSpacing is set to true first, so a package with no settings.xml, or one
      // without that item, keeps it true.
      reader.getDocument().getDocumentSettings().compatSettings.setAddParaTableSpacing(true);
      PackagePart part = reader.getPackageReader().findPart("/settings.xml");
      // A package without settings.xml leaves every other setting unchanged.
      if ( part != null)
      {
         AttributeCursor cursor = new AttributeCursor(part.getContent());
         reader.setXmlReader(cursor);
         reader.reportVersionAttributes(reader, "document-settings");
         while ( cursor.findElement("document-settings") )
         {
            // Only a settings child is read; any other child of document-settings is skipped.
            if ( "settings".equals(cursor.getElementName()))
            {
               importSettingsElements(reader);
            }
            else
            {
               cursor.skipToEnd();
            }
         }
      }
   }

   private static void importSettingsElements(OdtDocumentReader reader)
   {
      AttributeCursor cursor = reader.getXmlReader();
      while ( cursor.findElement("settings") )
      {
         if ( "config-item-set".equals(cursor.getElementName()))
         {
            importConfigItemSet(reader);
         }
         else
         {
            cursor.skipToEnd();
         }
      }
   }

   //Checks all config item types and writes the values to the document or updates the settings in document layout registry.
   private static void importConfigItemSet(OdtDocumentReader reader)
   {
      AttributeCursor cursor = reader.getXmlReader();
     // The first loop calls advance until it returns false, reporting through
     // reportUnsupportedElement whenever the current name is "name"; the second loop then
     // dispatches the child elements.
     do
     {
        if (!cursor.advance())
           break;
        if ("name".equals(cursor.getElementName()))
        {
           reader.reportUnsupportedElement(65536, false, "config:config-item-set");
        }
     }
     while (true);
    
     do
     {
        if (!cursor.findElement("config-item-set"))
           break;
        // Dispatch by position: 0 reads one item, 1 reads an indexed map, 2
        // (config-item-map-named) is reported as unsupported, 3 recurses into a nested set, and
        // anything else is skipped.
        switch (itemNames.indexOf(cursor.getElementName()))
        {
            case 0:
              importConfigItem(reader);
              break;
            case 1:
              importIndexedMap(reader);
              break;
            case 2:
              reader.reportUnsupportedElement(65536, true, "config:config-item-set");
              break;
            case 3:
              importConfigItemSet(reader);
              break;
            default:
              reader.getXmlReader().skipToEnd();
              break;
            }
      }
      while (true);
   }

   private static void importMapEntry(OdtDocumentReader reader)
   {
      AttributeCursor cursor = reader.getXmlReader();
      do
      {
         if (!cursor.advance())
            break;
         if ("name".equals(cursor.getElementName()))
         {
            reader.reportUnsupportedElement(65536, false, "config:config-item-map-entry");
         }
      }
      while (true);
      
      do
      {
         if (!cursor.findElement("config-item-map-entry"))
            break;
       
         // Inside a map entry, both kinds of map are reported as unsupported and nested sets are
         // skipped, unlike in importConfigItemSet.
         switch (itemNames.indexOf(cursor.getElementName()))
         {
            case 0:
               importConfigItem(reader);
               break;
            case 1:
            case 2:
               reader.reportUnsupportedElement(65536, true, "config:config-item-map-entry");
               break;
            default:
               reader.getXmlReader().skipToEnd();
               break;
         }
      }
      while (true);
   }

   /*
    * This method imports the view settings
    */  
   private static void importIndexedMap(OdtDocumentReader reader)
   {
      AttributeCursor cursor = reader.getXmlReader();
       //Checks is the settings are for document view (zoom in, zoom out, where to show view).
       if ("Views".equals(cursor.getAttribute("name", "")))
      {
         //Reads the config-item-map-entry items (zoom value, for instance) if there are any.
         importViewEntries(reader);
      }
      else
      {
         // An indexed map with any other name, or with none since the default is the empty string,
         // is reported and its children are not read.
         reader.reportError(
            65536,
            (reader.notSupportedMessage(StringUtils.format(
            "'config:config-item-map-indexed' element whose 'config:name' attribute is '{0}'",
            new Object[]{cursor.getAttributeValue()}))) +
            ". Import of 'config:config-item-map-indexed' elements is supported for elements" + 
            " whose 'config:name' attribute is 'Views' only");
      }
   }

   private static void importViewEntries(OdtDocumentReader reader)
   {
      AttributeCursor cursor = reader.getXmlReader();
      do
      {
         // Only config-item-map-entry children are read; other children are skipped.
         if (!cursor.findElement("config-item-map-indexed"))
            break;
          if ("config-item-map-entry".equals(cursor.getElementName()))
         {
            importMapEntry(reader);
         }
         else
         {
            cursor.skipToEnd();
         }
      }
      while (true);
   }

   /*
    * This method writes the property value to the corresponding setting parameter.
    */
   private static void importConfigItem(OdtDocumentReader reader)
   {
      boolean formatAddExternalLeading;
      AttributeCursor cursor = reader.getXmlReader();
      Document2 doc = reader.getDocument();
      CompatSettings settings = reader.getDocument().getDocumentSettings().compatSettings;
      // An item without a name attribute is ignored.
      String configName = cursor.getAttribute("name", (String)null);
      if ( configName != null )
      {
         // For example, the name "ZoomFactor" is at position 10, so the text 150 sets the zoom
         // percent to 150. A name at positions 0 to 3, or one not in the index, reaches the error
         // branch.
         switch(itemNames.indexOf(configName))
         {
            case 4:
               // Only a true value changes anything: it creates ModeFlags when they are absent and
               // enables them, while false leaves any existing flags as they are.
               if (cursor.getBoolText())
               {
                  if (doc.getModeFlags() == null)
                  {
                     doc.setModeFlags(new ModeFlags());
                  }
                  doc.getModeFlags().setEnabled(true);
               }
               break;
            case 5:
               reader.setEnabled(cursor.getBoolText());
               break;
            case 6:
               reader.getDocument().getDocumentSettings().revMarkup = cursor.getBoolText();
               break;
            case 7:
               settings.setAddParaTableSpacing(cursor.getBoolText());
               break;
            case 8:
               formatAddExternalLeading = cursor.getBoolText();
               // The stored flag is the inverse: AddExternalLeading true means noLeading false.
               settings.setNoLeading(!formatAddExternalLeading);
               break;
            case 9:
               // ZoomType is stored as the markup indent, the same field that OdfSettingsWriter
               // writes back as ZoomType.
               reader.getDocument().getMarkupSettings().setIndent(cursor.getIntText());
               break;
            case 10:
               reader.getDocument().getMarkupSettings().setZoomPercent(cursor.getIntText());
               break;
            case 11:
               settings.setUseFormerLineSpacing( cursor.getBoolText() );
               break;
            default:
               reader.reportError(65536,
                  (reader.notSupportedMessage(StringUtils.format(
                  "'config:config-item' element whose 'config:name' attribute is '{0}'", new Object[]{configName}))) +
                  ". Import of 'config:config-item' elements is supported for elements whose" +
                  " 'config:name' attribute is one of following values only: " +
                  "'AddParaSpacingToTableCells', 'ShowRedlineChanges', 'AddParaTableSpacing', " +
                  "'AddExternalLeading', 'ZoomType', 'ZoomFactor', 'UseFormerLineSpacing'");
        }
      }
   }
   static
   {
      // The order here fixes the positions used by every switch above: the element kinds come
      // first, then the item names starting at position 4.
      itemNames = new AttributeIndex("config-item",
        "config-item-map-indexed", "config-item-map-named",
        "config-item-set", "UseFormerTextWrapping", "AddParaSpacingToTableCells", "ShowRedlineChanges",
        "AddParaTableSpacing", "AddExternalLeading",  "ZoomType", 
        "ZoomFactor", "UseFormerLineSpacing" );
   }
    
}
