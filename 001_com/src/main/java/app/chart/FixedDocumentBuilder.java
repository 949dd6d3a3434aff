/*
 * Writes a FixedDocument XML stream page by page and gathers shared resources for separate files.
 * beginPage opens a PageContent element and a fresh PageWriter numbered from pageCount, endPage
 * flushes and closes it, and finish closes the XML and then writes out the resources.
 */
package app.chart;

import java.io.IOException;
import java.util.ArrayList;

public class FixedDocumentBuilder
 {
  private PageWriter pageWriter;
  private int pageCount = 1;
  private ArrayList seenKeys = new ArrayList();
  private XmlWriter xmlWriter;
  private ResourceFileWriter resources;

  public FixedDocumentBuilder(DataStream output, String outputDirectory, String partBaseName, Logger logger)
      throws IOException
  {
    xmlWriter = new XmlWriter(output, true);
    resources = new ResourceFileWriter(outputDirectory, partBaseName, logger);
    writeHeader();
  }

  private void writeHeader()
  {
    xmlWriter.startTag("FixedDocument");
    xmlWriter.writeAttributeEscaped("xmlns", "http://schemas.microsoft.com/winfx/2006/xaml/presentation");
  }

  public void finish()
      throws IOException
  {
    xmlWriter.close();
    resources.initialize();
  }

  public void beginPage(float width, float height)
  {
    xmlWriter.beginElement("PageContent");
    pageWriter = new PageWriter(resources, xmlWriter);
    pageWriter.start(pageCount, width, height);
  }

  public void addImage(EffectElement effect)
  {
    // seenKeys spans the whole document, so an image name is added only on the first page that
    // uses it; the contains check is linear in the number of names.
    if (!seenKeys.contains(effect.getName())) {
      pageWriter.addImage(resources.getBookmarkName(effect.getName()), effect.getPosition());
      ListUtils.add(seenKeys, effect.getName());
    }
  }

  public void endPage()
  {
    pageWriter.flush();
    xmlWriter.endElement();
    pageCount++;
  }

  /**
   * Returns null before the first beginPage, and after endPage still returns the last page's
   * writer.
   */
  public PageWriter currentPage()
  {
    return pageWriter;
  }
}
