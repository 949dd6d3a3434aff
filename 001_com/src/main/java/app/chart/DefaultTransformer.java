/*
 * Converts output to grayscale: a brush with id 0 is treated as a solid color and its color is run
 * through the grayscale matrix, and each document start adds that matrix as a filter.
 */
package app.chart;

public class DefaultTransformer extends ElementTransformer {

    @Override
    protected Brush transformPaint(Brush brush) {
        if (brush.getId() == 0) {
            SolidColorBrush scbrush = (SolidColorBrush) brush;
            ArgbColor color = ColorTransformMatrix.transformColor(scbrush.getColor(), ColorMatrices.grayscale());
            brush = new SolidColorBrush(color);
        }
        return brush;
    }

    @Override
    void onDocumentStart(Pipeline document) {
        document.getFilters().add(ColorMatrices.grayscale());
    }
}
