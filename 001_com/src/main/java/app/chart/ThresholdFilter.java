/*
 * Replaces solid-color paints with pure black or white, chosen from the red channel alone and
 * keeping alpha.
 */
package app.chart;

public class ThresholdFilter extends ElementTransformer {

  @Override
  protected Brush transformPaint(Brush paint) {
    // Paints with id 0 are cast to SolidColorBrush and all others pass through unchanged; a red
    // value below the threshold gives black even when green is 255.
    if (paint.getId() == 0) {
      int luminanceThreshold = MathUtil.truncateToInt(127.5D);
      SolidColorBrush solidBrush = (SolidColorBrush) paint;
      ArgbColor source = solidBrush.getColor();
      ArgbColor result;
      if (source.getRed() < luminanceThreshold) {
        result = new ArgbColor(source.getAlpha(), 0, 0, 0);
      } else {
        result = new ArgbColor(source.getAlpha(), 255, 255, 255);
      }

      paint = new SolidColorBrush(result);
    }

    return paint;
  }

  @Override
  void transformElement(AffineTransform page) {
    // A fresh DefaultTransformer handles the page before the superclass does; onDocumentStart
    // likewise runs its default step before setting the amount to 0.5.
    DefaultTransformer defaultTransformer = new DefaultTransformer();
    defaultTransformer.transformElement(page);
    super.transformElement(page);
  }

  @Override
  void onDocumentStart(Pipeline processor) {
    DefaultTransformer defaultTransformer = new DefaultTransformer();
    defaultTransformer.onDocumentStart(processor);
    processor.getFilters().setAmount(0.5F);
  }
}
