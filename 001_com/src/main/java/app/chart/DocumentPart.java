/*
 * Builds an XPS package while a visitor walks the rendered pages, then completes it in flush. The
 * constructor opens the FixedDocument part. Each visit of a FixedDocument adds a page part and a
 * PageContent entry, and that page's content visits go to its PageWriter until endVisit closes it.
 * Bookmarks and headings add link targets on the current page and entries in an outline tree.
 * flush comes after the last page and adds the resource, outline, core property and root sequence
 * parts.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Writes the rendered pages as an XPS package: the FixedDocumentSequence at the root refers to one
 * FixedDocument, whose PageContent entries refer to one FixedPage part each. Fonts and images go
 * to the resources, bookmarks and headings to the document's outline.
 */
public class DocumentPart extends SwfVisitor
{
  /**
   * Absolute name of the single document part; the sequence part's DocumentReference and the
   * outline relationship lookup both use it.
   */
  private static final String DOCUMENT = "/Documents/1/FixedDocument.fdoc";
  private StyleSheet properties;
  private PackageResourceWriter resources;
  private ImageCacheLoader traversal;
  private XmlWriter documentXml;
  /**
   * Page parts in visit order; flush reads each back to find the resources it references.
   */
  private ArrayList pages = new ArrayList();
  private PageWriter page;
  private XmlWriter pageXml;
  /** Bookmark names already placed, across all pages. */
  private ArrayList seenKeys = new ArrayList();
  private OutlineNode outline = new OutlineNode(null);
  private TreeBuilder outlineBuilder;
  private int headingCount;

  public DocumentPart(StyleSheet properties, SettingsHolder options)
      throws IOException
  {
    this.properties = properties;
    resources = new PackageResourceWriter("/Documents/1/Resources", options.getLogger(), options.isEnabled());
    traversal = new ImageCacheLoader(options.getLayout(), false);
    outlineBuilder = new TreeBuilder(options.getOptions(), outline);
    // The FixedDocument root stays open from here until flush closes it, so every PageContent
    // written in visit nests inside it.
    documentXml = startPart(addPart(DOCUMENT, "application/vnd.ms-package.xps-fixeddocument+xml"), "FixedDocument",
        resources.getSettings().xpsNamespace());
  }

  private OpcPart addPart(String name, String contentType)
  {
    OpcPart part = new OpcPart(name, contentType);
    resources.getPackage().getParts().add(part);
    return part;
  }

  private static XmlWriter startPart(OpcPart part, String root, String namespace)
      throws IOException
  {
    XmlWriter xml = new XmlWriter(part.getStream(), true);
    xml.startTag(root);
    xml.writeAttributeEscaped("xmlns", namespace);
    return xml;
  }

  public PackageResourceWriter getResources()
  {
    return resources;
  }

  public void accept(ChartElement element)
      throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
  {
    element.accept(this);
  }

  @Override
  public void visit(FixedDocument fixedDocument)
      throws IOException
  {
    // Numbering is one-based by visit order: the third page visited becomes
    // /Documents/1/Pages/3.fpage, and its Source Pages/3.fpage is relative to the document part's
    // folder /Documents/1/.
    int number = pages.size() + 1;
    OpcPart part = addPart(StringUtils.format("/Documents/1/Pages/{0}.fpage", Integer.valueOf(number)),
        "application/vnd.ms-package.xps-fixedpage+xml");
    ListUtils.add(pages, part);
    documentXml.beginElement("PageContent");
    documentXml.writeAttributeEscaped("Source", StringUtils.format("Pages/{0}.fpage", Integer.valueOf(number)));
    pageXml = new XmlWriter(part.getStream(), true);
    page = new PageWriter(resources, pageXml);
    page.start(number, fixedDocument.getPageWidth(), fixedDocument.getPageHeight());
    pageXml.writeAttributeEscaped("xmlns", resources.getSettings().xpsNamespace());
  }

  /** Closes the page part; its link targets go in its PageContent of the document part. */
  @Override
  public void endVisit(FixedDocument fixedDocument)
  {
    pageXml.close();
    page.writeLinkTargets(documentXml);
    // Ends the PageContent begun in visit, after its link targets so that they nest inside it.
    documentXml.endElement();
  }

  @Override
  public void visit(ElementFilter filter)
      throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
  {
    // The filter may return null, in which case the element is dropped.
    ElementFilter filtered = filter.filter(this, traversal);
    if (filtered != null)
      page.visit(filtered);
  }

  @Override
  public void visit(StyledText text)
      throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
  {
    page.visit(text);
  }

  @Override
  public void visit(DrawingGroup group)
      throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
  {
    page.visit(group);
  }

  @Override
  public void endVisit(DrawingGroup group)
  {
    page.endVisit();
  }

  @Override
  public void visitEmbedded(AffineTransform embedded)
      throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
  {
    page.visitEmbedded(embedded);
  }

  @Override
  public void endVisit(AffineTransform embedded)
  {
    page.endEmbedded();
  }

  /** A bookmark becomes a link target, once per document, and an outline entry at its level. */
  @Override
  public void visit(EffectElement bookmark)
  {
    // A name seen before, on this or an earlier page, is ignored, so only its first position
    // becomes a target; the list lookup is linear in the bookmarks placed.
    if (seenKeys.contains(bookmark.getName()))
      return;
    ListUtils.add(seenKeys, bookmark.getName());
    OutlineNode entry = new OutlineNode(bookmark.getName());
    // The target id and the anchor placed on the page both come from resources.getBookmarkName, so
    // the outline entry links to that anchor.
    entry.setTargetId(resources.getBookmarkName(bookmark.getName()));
    page.addImage(resources.getBookmarkName(bookmark.getName()), bookmark.getPosition());
    outlineBuilder.match(bookmark, entry);
  }

  /** A heading gets a link target at its anchor and an outline entry one level below its source. */
  @Override
  public void visit(LayoutElement heading)
  {
    // Post-increment, so the first heading is heading_0 and the next heading_1.
    String name = StringUtils.format("heading_{0}", Integer.valueOf(headingCount++));
    OutlineNode entry = new OutlineNode(heading.getTitle());
    entry.setTargetId(name);
    page.addImage(name, heading.getAnchor());
    outlineBuilder.expand(heading, entry);
  }

  /**
   * Completes the package: the document part, the resource parts with the relationships each page
   * needs to them, the outline, the core properties and the sequence at the root.
   */
  public void flush()
      throws IOException
  {
    // The document part is finished before any resource or package part below is added.
    documentXml.close();
    NumberingDocument pkg = resources.getPackage();
    XpsNamespaces2 ns = resources.getNamespaces();
    // After initialize, the parts from this index on are the ones initialize added, and only those
    // are checked against the page markup.
    int first = pkg.getParts().size();
    resources.initialize();
    for (int i = 0; i < pages.size(); i++) {
      OpcPart pagePart = (OpcPart) pages.get(i);
      // Each page's markup is read back from its stream as UTF-8 to search it for resource names.
      String markup = new String(OpcPackage.readAll(pagePart.getStream()), StandardCharsets.UTF_8);
      for (int j = first; j < pkg.getParts().size(); j++) {
        String resource = pkg.getParts().get(j).getName();
        // A resource is related to a page only when its full part name appears between double
        // quotes in the markup, as an attribute value would; the target is written relative to the
        // page part.
        if (markup.contains("\"" + resource + "\""))
          pagePart.getRelationships().addRelationship(ns.getRequiredResourceNamespace(),
              NumberingDocument.getRelativePath(pagePart.getName(), resource), false);
      }
    }
    // Without outline entries no structure part is written, and the FixedDocument part gets no
    // relationship to one.
    if (!outline.getChildren().isEmpty()) {
      XmlWriter xml = startPart(addPart("/Documents/1/Structure/DocStructure.struct",
          "application/vnd.ms-package.xps-documentstructure+xml"), "DocumentStructure", ns.getDocumentStructureNamespace());
      xml.beginElement("DocumentStructure.Outline");
      xml.beginElement("DocumentOutline");
      xml.writeAttributeEscaped("xml:lang", "und");
      outline.writeChildren(xml);
      xml.close();
      // The relationship belongs to the FixedDocument part, so its target is relative to
      // /Documents/1/.
      pkg.getParts().findByName(DOCUMENT).getRelationships().addRelationship(ns.getDocumentStructureNamespace(),
          "Structure/DocStructure.struct", false);
    }
    writeCoreProperties(new XmlWriter(addPart("/docProps/core.xml",
        "application/vnd.openxmlformats-package.core-properties+xml").getStream(), true));
    pkg.getRelationships().addRelationship(ns.getCorePropertiesNamespace(), "/docProps/core.xml", false);
    // The root sequence part refers to the document part by its absolute name and is tied to the
    // package by the relationship below.
    XmlWriter xml = startPart(addPart("/FixedDocumentSequence.fdseq",
        "application/vnd.ms-package.xps-fixeddocumentsequence+xml"), "FixedDocumentSequence", resources.getSettings().xpsNamespace());
    xml.beginElement("DocumentReference");
    xml.writeAttributeEscaped("Source", DOCUMENT);
    xml.close();
    pkg.getRelationships().addRelationship(ns.getFixedRepresentationNamespace(), "/FixedDocumentSequence.fdseq", false);
    // Run once every part and relationship above is in place.
    PackageFinalizer.finish(pkg, false);
    PartRegistrar.register(pkg, false);
  }

  /** The document properties as FixedDocumentSaver fills the style sheet; empty ones are left out. */
  private void writeCoreProperties(XmlWriter xml)
  {
    xml.startTag("cp:coreProperties");
    xml.writeAttributeEscaped("xmlns:cp", "http://schemas.openxmlformats.org/package/2006/metadata/core-properties");
    xml.writeAttributeEscaped("xmlns:dc", "http://purl.org/dc/elements/1.1/");
    // Each property comes from the style sheet getter beside it as the code stands, for example
    // title from getSubtitle and creator from getCaption.
    writeProperty(xml, "dc:title", properties.getSubtitle());
    writeProperty(xml, "dc:subject", properties.getLabel());
    writeProperty(xml, "dc:creator", properties.getCaption());
    writeProperty(xml, "cp:keywords", properties.getHeader());
    writeProperty(xml, "dc:description", properties.getTag());
    writeProperty(xml, "cp:category", properties.getKey());
    writeProperty(xml, "cp:revision", properties.getAltText());
    writeProperty(xml, "cp:lastModifiedBy", properties.getUrl());
    xml.close();
  }

  private static void writeProperty(XmlWriter xml, String name, String value)
  {
    // A value that Strings.isNotEmpty rejects produces no element at all rather than an empty one.
    if (Strings.isNotEmpty(value)) {
      xml.beginElement(name);
      xml.writeText(value);
      xml.endElement();
    }
  }
}
