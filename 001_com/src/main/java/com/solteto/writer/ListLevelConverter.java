/*
 * Converts a list-level-properties element into a ListLevelFormat. readLevelAttributes collects
 * spacing lengths in twips, the alignment and the picture size, then sets the paragraph align and
 * anchor through applyLabelPosition. Only when a list-level-position-and-space-mode attribute was
 * seen does convertLevelProperties go on to the label-alignment child, whose text indent and
 * margin-left then overwrite those two values. Font and vertical positioning attributes are
 * reported as unsupported.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;

class ListLevelConverter
{
   /**
    * The order fixes the case numbers: 0 to 6 are read in readLevelAttributes and 7 to 10 in
    * convertLabelAlignment.
    */
   private static final AttributeIndex LIST_LEVEL_ATTRIBUTES =
     new AttributeIndex(
       "space-before",
       "min-label-width",
       "min-label-distance",
       "text-align",
       "width",
       "height",
       "list-level-position-and-space-mode",
       "list-tab-stop-position",
       "text-indent",
       "margin-left",
       "label-followed-by"
     );

   static void convertListLevel(
     OdtDocumentReader reader, ListLevelFormat level)
     {
       if (readLevelAttributes(reader, level))
         convertLevelProperties(reader, level);
     }

   private static void applyLabelPosition(
     ListLevelFormat level, int spaceBefore, int labelWidth, int labelDistance)
     {
       // With level id 2, a nonzero spaceBefore becomes the align and the anchor is spaceBefore
       // minus labelWidth minus align; for example, 720 and 360 give align 720 and anchor -360.
       // Otherwise a nonzero spaceBefore plus labelDistance becomes the align and the anchor is
       // labelDistance minus align. A zero value leaves the earlier align in place, and the anchor
       // is computed from that.
       if (level.getListLevelId() == 2)
       {
         if (spaceBefore != 0)
           level.getParagraphProps().setAlign(spaceBefore);

         level.getParagraphProps().setAnchor(
           spaceBefore - labelWidth
           - level.getParagraphProps().getAlign());
       }
       else
       {
         if (spaceBefore + labelDistance != 0)
           level.getParagraphProps().setAlign(spaceBefore + labelDistance);

         level.getParagraphProps().setAnchor(
           labelDistance - level.getParagraphProps().getAlign());
       }
     }

   /**
    * These names are reported before the switch, so they never reach LIST_LEVEL_ATTRIBUTES.
    */
   private static boolean isIgnoredLevelAttribute(String name)
     {
       return "font-name".equals(name)
         || "vertical-pos".equals(name)
         || "vertical-rel".equals(name) || "y".equals(name);
     }

   private static boolean readLevelAttributes(
     OdtDocumentReader reader, ListLevelFormat level)
     {
       AttributeCursor cursor = reader.getXmlReader();

       boolean picture = false;
       int spaceBefore = 0;
       int labelWidth = 0;
       int labelDistance = 0;

       while (cursor.advance())
       {
         if (isIgnoredLevelAttribute(cursor.getElementName()))
         {
           reader.reportUnsupportedElement(
             256, false, "style:list-level-properties");

           continue;
         }

         String value = cursor.getAttributeValue();

         switch (LIST_LEVEL_ATTRIBUTES.indexOf(cursor.getElementName()))
         {
         case 0 :
           labelDistance = OdfValueConverter.toTwipsFromUnit(value);
           break;

         case 1 :
           labelWidth = OdfValueConverter.toTwipsFromUnit(value);
           break;

         case 2 :
           spaceBefore = OdfValueConverter.toTwipsFromUnit(value);
           break;

         case 3 :
           if ("start".equals(value))
             reader.reportUnsupportedValue(
               256, "style:list-level-properties", "fo:text-align", value);

           // The value start is reported but still applied. Because applyLabelPosition runs after
           // the loop, the id set here picks its branch whatever the attribute order.
           level.setListLevelId(StyleMapping.tabAlignCode(value));
           break;

         case 4 :
           // Width and height are applied in points, and only when the level already has a picture
           // bullet.
           if (level.hasPicture())
             level.getPictureBullet().getPropertiesRef().setValue(
               4131, Double.valueOf(OdfValueConverter.toPt(value)));

           break;

         case 5 :
           if (level.hasPicture())
             level.getPictureBullet().getPropertiesRef().setValue(
               4132, Double.valueOf(OdfValueConverter.toPt(value)));

           break;

         case 6 :
           // The attribute's presence alone, whatever its value, makes the caller read the
           // label-alignment child.
           picture = true;
         }
       }

       applyLabelPosition(level, labelWidth, spaceBefore, labelDistance);
       return picture;
     }

   private static void convertLevelProperties(
     OdtDocumentReader reader, ListLevelFormat level)
     {
       AttributeCursor cursor = reader.getXmlReader();

       // Only list-level-label-alignment children are converted; all others are skipped whole.
       while (cursor.findElement("list-level-properties"))
         if ("list-level-label-alignment".equals(cursor.getElementName()))
           convertLabelAlignment(reader, level);
         else
           cursor.skipToEnd();
     }

   private static void convertLabelAlignment(
     OdtDocumentReader reader, ListLevelFormat level)
     {
       AttributeCursor cursor = reader.getXmlReader();

       // Reuses LIST_LEVEL_ATTRIBUTES but acts only on indexes 7 to 10, so spacing names 0 to 6
       // are ignored here.
       while (cursor.advance())
         switch (LIST_LEVEL_ATTRIBUTES.indexOf(cursor.getElementName()))
         {
         case 7 :
           level.setIndentValue(OdfValueConverter.toPt(cursor.getAttributeValue()));
           break;

         case 8 :
           // A percent text-indent is reported but still passed to toTwipsFromUnit.
           if (cursor.getAttributeValue().endsWith("%"))
             reader.reportUnsupportedValue(256, "style:list-level-label-alignment", "fo:text-indent", "percent");

           level.getParagraphProps().setAnchor(
             OdfValueConverter.toTwipsFromUnit(cursor.getAttributeValue()));
           break;

         case 9 :
           level.getParagraphProps().setAlign(
             OdfValueConverter.toTwipsFromUnit(cursor.getAttributeValue()));
           break;

         case 10 :
           // label-followed-by is reported and not stored.
           reader.reportUnsupportedElement(
             256, false, "style:list-level-label-alignment");
         }
     }
}
