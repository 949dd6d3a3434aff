/*
 * Reads a header-footer-properties element into a ShapeStyle. Margins go through
 * readMarginAttribute, min-height and height are converted to twips, and dynamic-spacing becomes a
 * flag. Border, padding, background colour and shadow attributes are reported as unsupported. The
 * attributes are read first, then the child elements, where only background-image is reported and
 * every other child is skipped.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;

class HeaderFooterPropertiesConverter
{
   /**
    * The index order fixes the case numbers used in convertProperties.
    */
   private static final AttributeIndex HEADER_FOOTER_ATTRIBUTES =
     new AttributeIndex("min-height", "height", "dynamic-spacing");

   private static void convertBackgroundImage(OdtDocumentReader reader)
     {
       AttributeCursor cursor = reader.getXmlReader();

       while (cursor.findElement("header-footer-properties"))
         if ("background-image".equals(cursor.getElementName()))
           reader.reportUnsupportedElement(
             1, true, "style:header-footer-properties");
         else
           cursor.skipToEnd();
     }

   static void convertHeaderFooterProperties(
     OdtDocumentReader reader, ShapeStyle style)
     {
       SectionProperties properties = new SectionProperties();
       // Attributes are consumed before convertBackgroundImage walks the child elements on the
       // same cursor.
       convertProperties(reader, style);
       convertBackgroundImage(reader);

       // The style gets these properties only when at least one attribute is set in them;
       // otherwise its image is left unchanged.
       if (properties.attributeCount() > 0)
         style.setImage(properties);
     }

   private static boolean isBorderOrPaddingProperty(String name)
     {
       return "background-color".equals(name)
         || "border".equals(name)
         || "border-bottom".equals(name)
         || "border-left".equals(name)
         || "border-right".equals(name)
         || "border-top".equals(name) || "padding".equals(name) || "padding-bottom".equals(name) || "padding-left".equals(name) || "padding-right".equals(name) || "padding-top".equals(name) || "border-line-width".equals(name) || "border-line-width-bottom".equals(name) || "border-line-width-left".equals(name) || "border-line-width-right".equals(name) || "border-line-width-top".equals(name) || "shadow".equals(name);
     }

   private static void convertProperties(
     OdtDocumentReader reader, ShapeStyle style)
     {
       AttributeCursor cursor = reader.getXmlReader();

       while (cursor.advance())
       {
         // When readMarginAttribute handles an attribute and returns true, the switch is skipped.
         if (OdtDocumentReader.readMarginAttribute(cursor, style.getProperties()))
           continue;

         switch (HEADER_FOOTER_ATTRIBUTES.indexOf(cursor.getElementName()))
         {
         case 0 :
           style.setWidth(OdfValueConverter.toTwipsFromUnit(cursor.getAttributeValue()));
           break;

         case 1 :
           style.setHeight(OdfValueConverter.toTwipsFromUnit(cursor.getAttributeValue()));
           break;

         case 2 :
           // Clipping is set only for the exact string true; any other value clears it.
           style.setClipped("true".equals(cursor.getAttributeValue()));
           break;

         default:
           // Attributes that are not margins, sizes, dynamic-spacing or border and padding names
           // are ignored without a report.
           if (isBorderOrPaddingProperty(cursor.getElementName()))
             reader.reportUnsupportedElement(256, false, "style:header-footer-properties");
         }
       }
     }
}
