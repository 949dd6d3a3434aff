package app.chart;

import java.io.IOException;

/**
 * Builds document outline (bookmarks) tree.
 */
class OutlineBuilder
{
  private PdfDocument document;
  private OutlineEntry rootEntry;
  private TreeBuilder builder;
  private OutlineItem rootNode;

  OutlineBuilder(PdfDocument document)
  {
    this.document = document;
    this.rootEntry = new OutlineEntry("Root", null);
    this.builder = new TreeBuilder(document.getOptions().getFontSet(), rootEntry);
  }

  /**
   * Build the structure tree.
   */
  void build()
  {
    rootNode = rootEntry.toItem(document);
  }

  /**
   * Add item to the outline tree
   *
   * @param element the element as the tree builder start point
   * @param destination destination the bookmark points to
   */
  void addItem(LayoutElement element, ExplicitDestination destination)
  {
    OutlineEntry item = new OutlineEntry(element.getTitle(), destination);
    builder.expand(element, item);
  }

  /**
   * Write the outline tree to the output
   *
   * @param objects the pdf object writer that accumulates objects
   */
  void write(XrefTable objects) throws IOException
  {
    objects.writeObject(rootNode);
    objects.beginDictionary();
    {
      objects.writeNamedValue("/Type", "/Outlines");
      if (rootNode.first != null)
      {
        objects.writeNamedValue("/First", rootNode.first.getLayoutName());
      }
      if (rootNode.last != null)
      {
        objects.writeNamedValue("/Last", rootNode.last.getLayoutName());
      }
    }
    objects.endDictionary();
    objects.writeEnd();

    rootNode.writeChildren(objects);
  }

  /**
   * Add item to the outline tree
   *
   * @param effectElement  the element as the tree builder start point
   * @param destination destination the bookmark points to
   */
  void addItem(EffectElement effectElement, ExplicitDestination destination)
  {
    OutlineEntry item = new OutlineEntry(effectElement.getName(), destination);
    builder.match(effectElement, item);
  }

  /**
   * Checks if the outline is empty.
   * @return {@code true} if the outline has no items
   */
  boolean isEmpty()
  {
    return rootEntry.children().size() == 0;
  }

  String getRootReference()
  {
    return rootNode.getLayoutName();
  }
}
