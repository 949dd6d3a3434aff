package com.solteto.writer;

class HeaderFooterReader
{
   /**
    * Each call builds a new style. Only header-footer-properties children are read, and the rest
    * are skipped.
    */
   static ShapeStyle readHeaderFooterProperties(
     OdtDocumentReader reader, String tagName)
     {
       ShapeStyle headerFooterStyle = new ShapeStyle();
       AttributeCursor cursor = reader.getXmlReader();

       while (cursor.hasNextIn(tagName))
       {
         if ("header-footer-properties".equals(cursor.getName()))
             HeaderFooterPropertiesConverter.convertHeaderFooterProperties(
               reader, headerFooterStyle);
         else
           cursor.skip();
       }

       return headerFooterStyle;
     }
}
