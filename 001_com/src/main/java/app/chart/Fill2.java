package app.chart;

/**
 * Fill override effect. Settings are forwarded to a fill node built in the constructor.
 */
class Fill2 extends AbstractEffect
{

  private OverrideFillNode fill;

  /**
   * Initializes an instance of this class.
   *
   * @param context
   *          Drawing context
   */
  Fill2(DrawingContext context)
  {
    this(context, 12700);
  }

  Fill2(DrawingContext context, int emuDpi)
  {
    super(context, emuDpi);
    // Created here so setFillIndex and setFill work right after construction.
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
