/*
 * Walks chart elements as a SwfVisitor and hands each one to the current exporter of a
 * SectionRenderer. A FixedDocument drives the section: visiting it calls renderSection and ending
 * it calls finishSection. flush and finish bracket the whole run with beginSection and endSection.
 * Text, shapes, annotations and embedded transforms each map onto one exporter call, and groups
 * are handed over again on endVisit. Filtered elements first pass through an ImageCacheLoader
 * built from the context's image options.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public abstract class AbstractPageWriter extends SwfVisitor
 {
  private ResourceWriter context;
  /**
   * Protected so subclasses can reach the renderer; every visit method looks up
   * getCurrentExporter() at call time, so a renderer that switches exporters redirects later
   * elements.
   */
  protected SectionRenderer target;
  private ImageCacheLoader visitor;

  protected AbstractPageWriter(ResourceWriter context, SectionRenderer target)
  {
    this.context = context;
    this.target = target;
    // Built once per writer from the context's image options with the flag off, and reused for
    // every ElementFilter.
    visitor = new ImageCacheLoader(context.getOptions().getImageOptions(), false);
  }

  /**
   * Calls beginSection only; pair it with finish, which calls endSection.
   */
  public void flush()
  {
    target.beginSection();
  }

  @Override
  public void visit(FixedDocument fixedDocument)
      throws IOException
  {
    target.renderSection(fixedDocument);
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
    // The filter gets this writer and the shared loader; a null result sends nothing to the
    // exporter.
    ElementFilter filtered = filter.filter(this, visitor);

    if (filtered != null) {
      target.getCurrentExporter().visitImage(filtered);
    }
  }

  @Override
  public void visit(StyledText text)
      throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
  {
    target.getCurrentExporter().visitParagraph(text);
  }

  @Override
  public void visit(DrawingGroup result)
      throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
  {
    target.getCurrentExporter().visitShape(result);
  }

  @Override
  public void visit(EffectElement effect)
      throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
  {
    target.getCurrentExporter().visitAnnotation(effect);
  }

  @Override
  public void visitEmbedded(AffineTransform embedded)
      throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
  {
    target.getCurrentExporter().visitTextRun(embedded);
  }

  public void finish()
      throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
  {
    target.endSection();
  }

  @Override
  public void endVisit(AffineTransform embedded)
  {
    // Ends the embedded scope with the argument-less endDocument, while a group is closed by
    // visitGroup with the result.
    target.getCurrentExporter().endDocument();
  }

  @Override
  public void endVisit(FixedDocument fixedDocument)
      throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
  {
    target.finishSection();
  }

  @Override
  public void endVisit(DrawingGroup result)
      throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
  {
    // The group reaches visitGroup on the way out of the traversal, after visit(DrawingGroup)
    // already passed it to visitShape on entry.
    target.getCurrentExporter().visitGroup(result);
  }

  /**
   * Package-private accessors; context and the loader are never reassigned after construction,
   * unlike target.
   */
  ResourceWriter getContext()
  {
    return context;
  }

  ImageCacheLoader getVisitor()
  {
    return this.visitor;
  }
}
