package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.Casts;
import app.chart.StringUtils;
import app.chart.TemplateCheck;
import java.io.IOException;

/**
 * Imports 'style:style' and 'style:default-style' elements into style definitions
 * and registers them in the document's style registry.
 */
class StyleImporter {
   /** Child element, family and attribute names recognized by the importer. */
   private static final AttributeIndex familyAttributes = new AttributeIndex(new String[] {
      "text-properties", "paragraph-properties", "section-properties", "table-properties", "table-column-properties", "table-row-properties", "table-cell-properties", "graphic-properties", "text", "paragraph", "section", "table", "table-column", "table-row", "table-cell", "graphic", "family", "master-page-name", "default-outline-level", "parent-style-name"
   });

   /**
    * Creates an appropriate style definition object based on the style family.
    * <p>
    * Reports a warning and returns null for skipped families.
    *
    * @param context the import context for error reporting
    * @param family the ODF style family type
    * @return the new style definition, or null if family is skipped
    * @throws IllegalStateException if the family is unknown
    */
   private static StyleDef createStyle(OdtDocumentReader context, String family) {
      // Maps the family name to its position in familyAttributes, and only positions 8 to 15
      // create a style. Any other name reaches the default branch and throws, including a
      // properties element name such as 'text-properties' used as a family.
      StyleDef style = null;

      // A skipped family only produces a warning and a null result, so importStyle registers
      // nothing.
      if (isSkippedFamily(family)) {
         context.reportError(1, StringUtils.format("'style:style' and 'style:default-style' elements are not imported when their 'style:family' attribute is equal to: '{0}'.", new Object[] {family}));
      } else {
         // The case numbers are array positions, so reordering familyAttributes changes which
         // class each family creates.
         switch(familyAttributes.indexOf(family)) {
            case 8:
               style = new PageSettings();
               break;
            case 9:
               style = new ParagraphStyle();
               break;
            case 10:
               style = new SectionStyle();
               break;
            case 11:
               style = new TableStyle();
               break;
            case 12:
               style = new IntPair();
               break;
            case 13:
               style = new ObjectHolder();
               break;
            case 14:
               style = new FrameHolder();
               break;
            case 15:
               style = new GraphicStyle();
               break;
            default:
               throw new IllegalStateException(StringUtils.format("Unknown style family '{0}'.", new Object[] {family}));
         }
      }

      return (StyleDef)style;
   }

   /**
    * Imports a text-properties element into a text style.
    * <p>
    * The read properties are stored on the style only when at least one was read.
    *
    * @param context the import context
    * @param style the style to be configured
    */
   private static void importDefaultStyle(OdtDocumentReader context, StyleDef style) throws IOException {
      // Only PageSettings and its subclasses receive text properties. For other styles the
      // text-properties element is not read here.
      PageSettings pageSettings = (PageSettings)Casts.cast(style, PageSettings.class);

      if (pageSettings != null) {
         TextStyle dsb = TextStyleReader.readTextProperties(context, pageSettings);

         // An element that yields no properties leaves the existing background untouched.
         if (dsb.getCount() > 0) {
            pageSettings.setBackground(dsb);
         }

      }
   }

   /**
    * Imports child elements of a style definition.
    * <p>
    * Processes nested properties elements (text-properties, paragraph-properties, etc.)
    * that match the style's type; unknown children are skipped.
    *
    * @param context the import context
    * @param tag the parent style element tag
    * @param style the style definition to be configured
    */
   private static void importChildElements(OdtDocumentReader context, String tag, StyleDef style) throws IOException {
      AttributeCursor reader = context.getXmlReader();

      while(reader.findElement(tag)) {
         // These names are reported as unsupported before the switch, so they never reach the
         // index lookup.
         if (isNonTextProperty(reader.getLocalName())) {
            context.reportUnsupportedElement(256, true, tag);
         } else {
            // Positions 0 to 7 are the properties element names. Each handler runs only when the
            // style has the matching class, so, for example, table-properties inside a paragraph
            // style is not applied.
            switch(familyAttributes.indexOf(reader.getLocalName())) {
               case 0:
                  importDefaultStyle(context, style);
                  break;
               case 1:
                  ParagraphStyle ps = (ParagraphStyle)Casts.cast(style, ParagraphStyle.class);

                  if (ps != null) {
                     ParagraphStyleReader.readParagraphStyle(context, ps);
                  }
                  break;
               case 2:
                  SectionStyle ss = (SectionStyle)Casts.cast(style, SectionStyle.class);

                  if (ss != null) {
                     SectionPropertiesReader.writeSectionProperties(context, ss);
                  }
                  break;
               case 3:
                  TableStyle ts = (TableStyle)Casts.cast(style, TableStyle.class);

                  if (ts != null) {
                     TableStyleConverter.convertTable(context, ts);
                  }
                  break;
               case 4:
                  IntPair css = (IntPair)Casts.cast(style, IntPair.class);

                  if (css != null) {
                     TableStyleConverter.readColumnProperties(context, css);
                  }
                  break;
               case 5:
                  ObjectHolder crs = (ObjectHolder)Casts.cast(style, ObjectHolder.class);

                  if (crs != null) {
                     TableStyleConverter.convertRow(context, crs);
                  }
                  break;
               case 6:
                  FrameHolder ccs = (FrameHolder)Casts.cast(style, FrameHolder.class);

                  if (ccs != null) {
                     TableStyleConverter.convertCell(context, ccs);
                  }
                  break;
               case 7:
                  GraphicStyle gps = (GraphicStyle)Casts.cast(style, GraphicStyle.class);

                  if (gps != null) {
                     GraphicStyleReader.importGraphicStyle(context, gps);
                  }
                  break;
               default:
                  // Any other child element is skipped.
                  reader.skipToEnd();
            }
         }
      }

   }

   /**
    * Imports a complete style definition from an ODF style element.
    * <p>
    * Creates the appropriate style object based on family, imports its attributes and
    * child elements, and registers the resulting style in the document.
    *
    * @param context the import context
    * @param inTable whether the style is also added to the automatic or default style list
    */
   static void importStyle(OdtDocumentReader context, boolean inTable) throws IOException {
      AttributeCursor reader = context.getXmlReader();
      String tag = reader.getLocalName();
      // A missing family attribute gives null, which isSkippedFamily does not match.
      String family = reader.getAttribute("family", (String)null);
      StyleDef style = createStyle(context, family);

      if (style != null) {
         // Attributes and children are read before registration, so the registry only receives the
         // style once it is filled in.
         importAttributes(context, tag, style);
         importChildElements(context, tag, style);
         StyleRegistry styleContext = context.getStyleRegistry();
         // The text-started flag picks the default list over the automatic list, and inTable
         // decides whether either list is used at all. The common list always gets the style.
         styleContext.addStyle((StyleDef)style, context.isTextStarted(), inTable);
      }

   }

   /**
    * Checks if a child element is one of the properties elements that are not imported.
    *
    * @param tag the property element tag
    * @return true if the element is not imported
    */
   private static boolean isNonTextProperty(String tag) {
      return "ruby-properties".equals(tag) || "drawing-page-properties".equals(tag) || "chart-properties".equals(tag) || "map".equals(tag);
   }

   /**
    * Imports style attributes from an ODF style element.
    * <p>
    * Processes the family, master page name, default outline level and parent style name
    * attributes, applying them to the style definition.
    *
    * @param context the import context
    * @param tag the style element tag
    * @param style the style definition to be configured
    */
   private static void importAttributes(OdtDocumentReader context, String tag, StyleDef style) {
      AttributeCursor reader = context.getXmlReader();

      for(reader.hasNext(); reader.advance(); ) {
         // Attributes accepted by readCommonAttribute are not looked up any further.
         if (!OdtDocumentReader.readStyleNameAttribute(reader, style)) {
            // 'next-style-name' is among the skipped names, so it never reaches setNextStyleName.
            // That setter receives 'parent-style-name' instead.
            if (isSkippedAttribute(reader.getLocalName())) {
               context.reportUnsupportedElement(256, false, tag);
            } else {
               String value = reader.getAttributeValue();
               switch(familyAttributes.indexOf(reader.getLocalName())) {
                  // The family is stored as the parent name, which StyleRegistry compares as the
                  // family.
                  case 16:
                     style.setParentName(value);
                     break;
                  case 17:
                     style.setMasterPageName(OdfValueConverter.decodeEscapes(value));
                     break;
                  case 18:
                     // Only a paragraph style with a non-empty value takes this. The level is
                     // stored zero-based, so a value of 3 becomes 2.
                     if (style instanceof ParagraphStyle && TemplateCheck.hasText(value)) {
                        ((ParagraphStyle)style).setDropCapLines(reader.getIntAttr() - 1);
                     }
                     break;
                  case 19:
                     style.setNextStyleName(OdfValueConverter.decodeEscapes(value));
               }
            }
         }
      }

   }

   /**
    * Checks if a style family is skipped during import.
    *
    * @param family the ODF style family type
    * @return true if the family should be skipped
    */
   private static boolean isSkippedFamily(String family) {
      return "ruby".equals(family) || "presentation".equals(family) || "drawing-page".equals(family) || "chart".equals(family);
   }

   /**
    * Checks if a style attribute is skipped during import.
    *
    * @param attrName the attribute name
    * @return true if the attribute should be skipped
    */
   private static boolean isSkippedAttribute(String attrName) {
      return "auto-update".equals(attrName) || "class".equals(attrName) || "data-style-name".equals(attrName) || "list-level".equals(attrName) || "list-style-name".equals(attrName) || "next-style-name".equals(attrName) || "percentage-data-style-name".equals(attrName);
   }
}
