package app.chart;

/**
 * A drawing node whose points can be mapped through a matrix.
 */
public interface Transformable {
    void transform(AffineMatrix matrix);
}
