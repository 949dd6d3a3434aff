/*
 * Reads the /styles.xml part of a package into the reader context and sends each section element
 * to its own reader. It clears the context's text-started flag, then points the context at an XML
 * cursor over the part and reports the version attributes of document-styles. Font faces, common
 * styles, automatic styles and master styles each go to their parser, and any other element is
 * skipped. When the part is absent, only the flag is cleared. Otherwise, if the style cache has no
 * entry named Standard afterwards, a default master page using a layout named pm0 is added.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.AttributeIndex;
import app.chart.ListUtils;

class StylesLoader {
  /**
   * Element names are mapped to indices 0 to 3 by position, and indexOf gives the switch case in
   * read().
   */
  private static final AttributeIndex STYLE_SECTIONS = new AttributeIndex("font-face-decls", "styles", "automatic-styles", "master-styles");

  static void read(OdtDocumentReader context) throws IOException {
    context.setTextStarted(false);
    PackagePart part = context.getPackageReader().findPart("/styles.xml");
    if (part != null) {
      AttributeCursor reader = new AttributeCursor(part.getContent());
      context.setXmlReader(reader);
      context.reportVersionAttributes(context, "document-styles");

      while (reader.findElement("document-styles")) {
        switch (STYLE_SECTIONS.indexOf(reader.getElementName())) {
          case 0:
            FontFaceParser.parseFontFaceDecls(context);
            break;
          case 1:
            OdfStylesReader.readStyles(context);
            break;
          case 2:
            AutomaticStylesReader.processAutomaticStyles(context);
            break;
          case 3:
            MasterStylesReader.readMasterStyles(context);
            break;
          default:
            reader.skipToEnd();
        }
      }

      if (context.getStyleCache().findByName("Standard") == null) {
        createDefaultStyle(context);
      }

    }

  }

  private static void createDefaultStyle(OdtDocumentReader context) {
    PageLayoutInfo layout = new PageLayoutInfo();
    layout.setName("pm0");
    layout.setColumns(new SectionProperties());
    context.getStyleRegistry().addStyle(layout, false, true);
    MasterPage page = new MasterPage();
    page.setName("Standard");
    page.setPageLayoutName(layout.getName());
    page.setLayout(new Group(context.getDocument()));
    ListUtils.addElement(context.getStyleCache(), page);
  }
}
