/*
 * Drives a FixedDocumentBuilder from a SwfVisitor traversal. Each FixedDocument becomes a page
 * sized from its width and height, and the elements inside it go to the current PageWriter.
 * EffectElements become image references shared by the whole document. Filtered elements first
 * pass through an ImageCacheLoader built from default RenderOptions2. finish must come after the
 * last page to close the XML and write the resource files.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public class XpsDocumentSink extends SwfVisitor implements LoggerProvider
{
  /**
   * Holds the logger given to the constructor or setColorSpace; getLogger replaces a null with
   * Contexts.DEFAULT_LOGGER and keeps it.
   */
  private Logger colorSpace;
  private FixedDocumentBuilder document;
  private ImageCacheLoader traversal;

  public XpsDocumentSink(DataStream output, String outputDirectory, String partBaseName, Logger logger)
      throws IOException
  {
    this.setColorSpace(logger);
    document = new FixedDocumentBuilder(output, outputDirectory, partBaseName, logger);
    traversal = new ImageCacheLoader(new RenderOptions2(), false);
  }

  public void finish()
      throws IOException
  {
    document.finish();
  }

  @Override
  public void visit(FixedDocument fixedDocument)
  {
    document.beginPage(fixedDocument.getPageWidth(), fixedDocument.getPageHeight());
  }

  public void accept(ChartElement element)
      throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
  {
    element.accept(this);
  }

  @Override
  public void visit(ElementFilter filter)
      throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
  {
    ElementFilter filtered = filter.filter(this, traversal);

    if (filtered != null) {
      // Every page-level call needs a preceding visit(FixedDocument), since currentPage is null
      // until the first beginPage.
      document.currentPage().visit(filtered);
    }
  }

  @Override
  public void visit(StyledText text)
      throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
  {
    document.currentPage().visit(text);
  }

  @Override
  public void visit(DrawingGroup result)
      throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
  {
    document.currentPage().visit(result);
  }

  @Override
  public void visit(EffectElement effect)
  {
    // Goes to the builder, not the page, so an image name already used on an earlier page is
    // skipped.
    document.addImage(effect);
  }

  public void setColorSpace(Logger colorSpace)
  {
    this.colorSpace = colorSpace;
  }

  @Override
  public void visitEmbedded(AffineTransform embedded)
      throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
  {
    document.currentPage().visitEmbedded(embedded);
  }

  @Override
  public void endVisit(AffineTransform embedded)
  {
    document.currentPage().endEmbedded();
  }

  @Override
  public void endVisit(FixedDocument fixedDocument)
  {
    // endPage does not clear the page writer, so element calls after this still reach the last
    // page.
    document.endPage();
  }

  @Override
  public void endVisit(DrawingGroup result)
  {
    document.currentPage().endVisit();
  }

  @Override
  public Logger getLogger()
  {
    if (colorSpace == null) {
      colorSpace = Contexts.DEFAULT_LOGGER;
    }
    return colorSpace;
  }
}
