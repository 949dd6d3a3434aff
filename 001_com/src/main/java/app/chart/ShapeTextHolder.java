/*
 * Holds a shape's text body data and list-style transform. Both are created on first get, so the
 * getters never return null. buildText hands the body data and bounds to a PlotPainter to produce
 * the chart element.
 */
package app.chart;

class ShapeTextHolder {
  private SeriesData bodyProperties;
  private boolean txBox;

  /**
   * Builds a fresh context and painter on each call; setup runs before render so the painter has
   * the body and bounds.
   */
  public ChartElement buildText(ShapeBuildContext context2, FloatRect bounds, ShapeGeometry geometry) {
    ChartContext context = new ChartContext(context2.getOwner(), geometry);
    PlotPainter renderer = new PlotPainter(context);
    renderer.setup(getBodyProperties(), bounds);
    return renderer.render();
  }

  private Transform2D listStyles;
  
  
  public Transform2D getListStyles() {
    if (listStyles == null)
      listStyles = new Transform2D();
    return listStyles;
  }

  public void setListStyles(Transform2D listStyles) {
    this.listStyles = listStyles;
  }

  public void setBodyProperties(SeriesData bodyProperties) {
    this.bodyProperties = bodyProperties;
  }

  public void setTxBox(boolean flag) {
    txBox = flag;
  }
  public SeriesData getBodyProperties() {
    if (bodyProperties == null)
      bodyProperties = new SeriesData();
    return bodyProperties;
  }
}
