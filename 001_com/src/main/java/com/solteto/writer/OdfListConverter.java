/*
 * Converts a text:list element and its items into content under a parent element. convertList
 * reads the list attributes to decide whether numbering continues, resolves the list style, and
 * hands off to convertListChildren. That method raises the reader's nesting index for its duration
 * and routes list-header and list-item children to convertListContent, which parses paragraphs and
 * recurses into nested lists through convertList. The reader's wrap-text flag and last style index
 * are shared state that these calls change and read.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.Casts;
import app.chart.StringUtils;
import java.io.IOException;

class OdfListConverter
{
   /**
    * The index order fixes the case numbers in every switch here: 2 to 4 are list attributes, 4 to
    * 6 item attributes, and 7 to 11 content elements.
    */
   private static final AttributeIndex LIST_ATTRIBUTES =
     new AttributeIndex(
       "list-header",
       "list-item",
       "continue-numbering",
       "continue-list",
       "id",
       "start-value",
       "style-override",
       "p",
       "h",
       "list",
       "soft-page-break",
       "number"
     );

   // Returns -1 when no continuation attribute is present, otherwise 1 (continue) or 0 (restart).
   private static int readContinueNumbering(OdtDocumentReader reader)
     {
       // Clears the remembered style name so that a name left by an earlier element is not taken
       // as this list's style.
       reader.setStyleName((String)null);
       AttributeCursor cursor = reader.getXmlReader();
       int result = -1;

       while (cursor.advance())
       {
         // Style-name attributes are taken by readStyleName and skip the switch.
         if (!reader.readStyleName(cursor))
           switch (LIST_ATTRIBUTES.indexOf(cursor.getElementName()))
           {
           case 2 :
             result = "true".equals(cursor.getAttributeValue()) ? 1 : 0;
             break;

           // continue-list always counts as continuing, and when both attributes appear, the later
           // one wins.
           case 3 :
             result = 1;
             break;

           case 4 :
             reader.reportUnsupportedElement(256, false, "text:list");
           }
       }

       return result;
     }

   private static void convertListItem(
     OdtDocumentReader reader, BorderSet listState)
     throws IOException
     {
       AttributeCursor cursor = reader.getXmlReader();

       while (cursor.advance())
         switch (LIST_ATTRIBUTES.indexOf(cursor.getElementName()))
         {
         // id and style-override on an item are only reported.
         case 4 :
         case 6 :
           reader.reportUnsupportedElement(256, false, "text:list-item");
           break;

         // start-value restarts the current nesting level's numbering (a start override on the
         // list), and only when a list style is known. Without one it is dropped.
         case 5 :
           if (listState != null)
             listState.getBackground2().setStartOverride(
               reader.getLastStyleIndex(),
               cursor.getAttributeValue());
         }
     }

   static void convertList(
     OdtDocumentReader reader, ParentElement parent, BorderSet listState)
     throws IOException
     {
       reader.getXmlReader();
       int continueValue = readContinueNumbering(reader);

       // At top level, where the index is -1, the wrap flag follows the continuation attribute and
       // is left unchanged when there is none; inside an outer list it is always turned on.
       if (reader.getLastStyleIndex() == -1)
       {
         if (continueValue == 1)
           reader.setWrapText(true);

         if (continueValue == 0)
           reader.setWrapText(false);
       }
       else
         reader.setWrapText(true);

       // An inherited listState is kept when this list names no style or names the same one;
       // otherwise it is replaced by the registry lookup for this list's style name.
       if (listState != null
         && (reader.getStyleName() == null
           || StringUtils.equal(reader.getStyleName(), listState.getName())))
           ;
       else
         listState =
           (BorderSet)Casts.cast(
             reader.getStyleRegistry().lookup(
               reader.getStyleName(), (String)null, reader.isTextStarted()),
             BorderSet.class);

       convertListChildren(reader, parent, listState);

       // After a top-level list, the wrap flag is cleared again.
       if (reader.getLastStyleIndex() == -1)
         reader.setWrapText(false);
     }

   private static void convertListContent(
     OdtDocumentReader reader,
     ParentElement parent,
     String tagName,
     BorderSet listState)
     throws IOException
     {
       AttributeCursor cursor = reader.getXmlReader();
       // Only the first paragraph or heading of an item is parsed with visible true; later ones in
       // the same item get false.
       boolean visible = true;

       while (cursor.findElement(tagName))
       {
         switch (LIST_ATTRIBUTES.indexOf(cursor.getElementName()))
         {
         case 7 :
         case 8 :
           OdfTextParser.parseBlock(reader, cursor.getElementName(), parent, listState, visible);
           visible = false;
           break;

         case 9 :
           // A nested list inherits the current style and raises the nesting index again through
           // convertListChildren.
           convertList(reader, parent, listState);
           break;

         case 10 :
         case 11 :
           // soft-page-break and number children are reported as unsupported rather than parsed.
           reader.reportUnsupportedElement(1, true, tagName);
           break;

         default:
           cursor.skipToEnd();
         }
       }
     }

   private static void convertListHeader(OdtDocumentReader reader)
     {
       AttributeCursor cursor = reader.getXmlReader();

       // On a list header, only an id attribute is reported; others are ignored.
       while (cursor.advance())
         if ("id".equals(cursor.getElementName()))
           reader.reportUnsupportedElement(
             256, false, "text:list-header");
     }

   private static void convertListChildren(
     OdtDocumentReader reader, ParentElement parent, BorderSet listState)
     throws IOException
     {
       AttributeCursor cursor = reader.getXmlReader();
       // Entering the list raises the index from -1 to 0 at top level, and nested lists see 1, 2
       // and so on; it is lowered again after the loop.
       reader.setLastStyleIndex(reader.getLastStyleIndex() + 1);

       while (cursor.findElement("list"))
       {
         switch (LIST_ATTRIBUTES.indexOf(cursor.getElementName()))
         {
         case 0 :
           convertListHeader(reader);
           convertListContent(reader, parent, "list-header", listState);
           break;

         case 1 :
           convertListItemElement(reader, parent, listState);
           break;

         default:
           cursor.skipToEnd();
         }

         // Wrap text is forced on after every child, whatever the continuation attribute chose.
         reader.setWrapText(true);
       }

       reader.setLastStyleIndex(reader.getLastStyleIndex() - 1);
     }

   private static void convertListItemElement(
     OdtDocumentReader reader, ParentElement parent, BorderSet listState)
     throws IOException
     {
       // The item's attributes are read before its content, both through the same cursor.
       convertListItem(reader, listState);
       convertListContent(reader, parent, "list-item", listState);
     }
}
