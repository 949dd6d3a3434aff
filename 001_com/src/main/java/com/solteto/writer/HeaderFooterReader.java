/*
 * Reads each header-footer-properties child of tagName into a new ShapeStyle and skips other
 * children; the style is returned even when nothing was set.
 */
package com.solteto.writer;

class HeaderFooterReader
{
   static ShapeStyle readHeaderFooterProperties(
     OdtDocumentReader reader, String tagName)
     {
       ShapeStyle headerFooterStyle = new ShapeStyle();
       AttributeCursor cursor = reader.getXmlReader();

       while (cursor.findElement(tagName))
       {
         if ("header-footer-properties".equals(cursor.getElementName()))
             HeaderFooterPropertiesConverter.convertHeaderFooterProperties(
               reader, headerFooterStyle);
         else
           cursor.skipToEnd();
       }

       return headerFooterStyle;
     }
}
