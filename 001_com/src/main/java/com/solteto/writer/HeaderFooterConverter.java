/*
 * Converts a master page's header or footer element into a StyleReferenceField and attaches it to
 * that page's layout settings. convertHeaderFooter looks up the page layout, picks the header or
 * footer ShapeStyle, reads the element's attributes through applyDisplayAttribute, and then walks
 * its children through convertHeaderFooterContent. That method sends each child to the paragraph,
 * list, table, index or section parser. When the layout lookup yields null, nothing is converted
 * and the element is left unread here. A left variant also switches the document to separate even
 * and odd headers.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.Casts;
import java.io.IOException;

class HeaderFooterConverter
{
   /**
    * The order fixes the case numbers in convertHeaderFooterContent: p and h share cases 0 and 1,
    * list is 2, table 3 and section 4, so reordering means updating that switch.
    */
   private static final AttributeIndex BLOCK_ELEMENTS =
     new AttributeIndex("p", "h", "list", "table", "section");

   /**
    * Whether the master page is the first-page one, "First Page", stored as "First_20_Page".
    */
   private static boolean isFirstPage(String name)
     {
       return "First_20_Page".equals(name) || "First Page".equals(name);
     }

   /**
    * header-left gives 0 and footer-left gives 2. Plain header gives 4 (first page) or 1 and plain
    * footer 5 or 3, depending on isFirstPage. Any tag not starting with "header" counts as a
    * footer.
    */
   private static int headerFooterType(
     MasterPage masterPage, String tagName)
     {
       int type;

       if (tagName.startsWith("header"))
         return tagName.endsWith("-left") ?
           0 : isFirstPage(masterPage.getName()) ? 4 : 1;

       // Only non-header tags reach this line, and the -left test comes first, so footer-left on
       // First_20_Page still gives 2 while a plain footer there gives 5.
       type = tagName.endsWith("-left") ? 2 : isFirstPage(masterPage.getName()) ? 5 : 3;
       return type;
     }

   static void convertHeaderFooter(
     OdtDocumentReader reader, MasterPage masterPage, String tagName)
     throws IOException
     {
       // When this lookup gives null, none of the steps below run and no field is added to the
       // page.
       PageLayoutInfo pageLayout =
         (PageLayoutInfo)Casts.cast(reader.getStyleRegistry().lookup(masterPage.getPageLayoutName(), (String)null, reader.isTextStarted(), true), PageLayoutInfo.class);

       if (pageLayout != null)
       {
         StyleReferenceField headerFooter =
           new StyleReferenceField(
             reader.getDocument(), headerFooterType(masterPage, tagName)
           );

         ShapeStyle style = null;

         if (tagName.startsWith("header"))
           style = pageLayout.getHeaderStyle();
         else
           style = pageLayout.getFooterStyle();

         SectionProperties properties = null;

         if (style != null)
           properties = style.getImage();

         // A left variant turns on separate even and odd headers.
         if (tagName.endsWith("-left"))
           reader.getDocument().getDocumentSettings().evenAndOddHeaders = true;

         // Copies the master page layout state into the header or footer properties; this is
         // skipped when no style was found or its getImage returned null.
         if (properties != null)
           properties.copyFrom((AttributeSet)masterPage.getLayout().getState());

         // Attributes are read before the child loop, and both steps work on the reader's shared
         // cursor.
         applyDisplayAttribute(reader, tagName);
         convertHeaderFooterContent(reader, masterPage, tagName, headerFooter);
         // The field joins the layout settings only after its content has been filled.
         masterPage.getLayout().getSettings().addNode(headerFooter);
       }
     }

   private static void convertHeaderFooterContent(
     OdtDocumentReader reader,
     MasterPage masterPage,
     String tagName,
     StyleReferenceField headerFooter)
     throws IOException
     {
       AttributeCursor cursor = reader.getXmlReader();

       // Loops over the children of the tagName element; each one goes to exactly one branch
       // below.
       while (cursor.findElement(tagName))
       {
         String elementName = cursor.getElementName();

         if (OdfValueConverter.isIndexType(elementName))
         {
           // When the index converter returns false, the rest of that index element is skipped.
           if (!IndexSectionConverter.convertIndexElement(reader, headerFooter, masterPage, tagName))
             reader.getXmlReader().skipToEnd();
         }
         else
           if (isDeclarationElement(elementName))
           {
             // Region, declaration and change-tracking children are reported as unsupported
             // instead of being converted.
             reader.reportUnsupportedElement(
               1, true, tagName);
           }
           else
             switch (BLOCK_ELEMENTS.indexOf(elementName))
             {
             case 0 :
             case 1 :
               OdfTextParser.parseParagraph(reader, elementName, headerFooter);
               break;

             case 2 :
               OdfListConverter.convertList(reader, headerFooter, null);
               break;

             case 3 :
               TableHandler.parseTable(reader, headerFooter);
               break;

             case 4 :
               IndexContentConverter.convertIndexBody(reader, "section", headerFooter);
               break;

             // Unknown children are skipped whole, including their contents.
             default:
               cursor.skipToEnd();
             }
       }
     }

   private static void applyDisplayAttribute(
     OdtDocumentReader reader, String tagName)
     {
       AttributeCursor cursor = reader.getXmlReader();

       // Scans every attribute, but only display is reported; all others are ignored here.
       while (cursor.advance())
         if ("display".equals(cursor.getElementName()))
         {
           reader.reportUnsupportedElement(256, false, tagName);
         }
     }

   /**
    * Names routed to the unsupported report in convertHeaderFooterContent, covering the three
    * region names, index-title, the change elements and the declaration lists.
    */
   private static boolean isDeclarationElement(String name)
     {
       return "region-center".equals(name)
         || "region-left".equals(name)
         || "region-right".equals(name)
         || "alphabetical-index-auto-mark-file".equals(name)
         || "change".equals(name)
         || "change-end".equals(name)
         || "change-start".equals(name)
         || "dde-connection-decls".equals(name) || "index-title".equals(name) || "sequence-decls".equals(name) || "tracked-changes".equals(name) || "user-field-decls".equals(name) || "variable-decls".equals(name);
     }
}
