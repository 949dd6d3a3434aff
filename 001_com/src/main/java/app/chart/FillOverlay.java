/*
 * Wraps an OverrideFillNode created from the context's options and forwards fill index and fill
 * changes to it; reports effect type 0.
 */
package app.chart;

class FillOverlay extends AbstractEffect
{

  private OverrideFillNode fill;

  /**
   * Initializes an instance of this class.
   *
   * @param context
   *          Drawing context
   */
  FillOverlay(DrawingContext context)
  {
    this(context, 12700);
  }

  FillOverlay(DrawingContext context, int emuDpi)
  {
    super(context, emuDpi);
    // The node is built once here, so both setters below update the same node.
    this.fill = new OverrideFillNode(context.getOptions());
  }

  void setFillIndex(int value)
  {
    fill.setIndex(value);
  }

  void setFill(Fill value)
  {
    fill.setFill(value);
  }

  @Override
  public int getType()
  {
    return 0;
  }

}
