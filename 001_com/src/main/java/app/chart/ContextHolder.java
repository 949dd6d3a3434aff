/*
 * Holds a ResourceWriter given at construction and exposes it and its XmlWriter to subclasses and
 * callers.
 */
package app.chart;

public abstract class ContextHolder
 {
  private ResourceWriter context;

  protected ContextHolder(ResourceWriter context)
  {
    this.context = context;
  }

  public ResourceWriter getContext()
  {
    return context;
  }

  public XmlWriter getSettings()
  {
    return context.getXmlWriter();
  }
}
