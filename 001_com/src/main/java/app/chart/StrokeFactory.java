/*
 * Builds affine matrices rotated by the details' x offset after MathUtil.toDegrees, either with no
 * pivot argument or about a given start point.
 */
package app.chart;

class StrokeFactory {
    public static AffineMatrix createFromWidth(RenderContext2 details)
    {
        AffineMatrix result = new AffineMatrix();
        result.rotate((float)MathUtil.toDegrees(details.getXOffset()));
        return result;
    }

    public static AffineMatrix createFromWidthAndColor(RenderContext2 details, Point2 startPoint)
    {
        AffineMatrix transform = new AffineMatrix();
        transform.rotate((float)MathUtil.toDegrees(details.getXOffset()),startPoint);
        return transform;

    }


}
