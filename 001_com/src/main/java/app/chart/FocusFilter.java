package app.chart;

/**
 * Recolours a picture's vector content by its two tune values (0.5 each leaves colours as they
 * are), through the same matrix that raster images get.
 */
public class FocusFilter extends ElementTransformer {
    private final ColorTransformMatrix matrix;

    public FocusFilter(float focusX, float focusY) {
        this.matrix = ColorMatrices.brightnessContrast(focusX, focusY);
    }

    @Override
    protected Brush transformPaint(Brush brush) {
        if (brush.getId() == 0) {
            SolidColorBrush solid = (SolidColorBrush) brush;
            brush = new SolidColorBrush(ColorTransformMatrix.transformColor(solid.getColor(), this.matrix));
        }
        return brush;
    }

    @Override
    void onDocumentStart(Pipeline document) {
        document.getFilters().add(this.matrix);
    }
}
