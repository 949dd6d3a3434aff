package app.chart;

/**
 * Turns cubic Bezier curves into quadratic ones.
 */
public final class CurveConverter {
    // Pieces per cubic; each is matched by one quadratic.
    private static final int PIECES = 4;

    private CurveConverter() {
    }

    /**
     * Splits the cubic into equal parameter pieces and gives each the quadratic that meets the
     * piece at both ends and at its middle.
     */
    public static QuadraticPath cubicToQuadratic(Point2 start, Point2 control1, Point2 control2, Point2 end) {
        QuadraticPath path = new QuadraticPath();
        Point2 from = start;
        for (int i = 1; i <= PIECES; i++) {
            float t0 = (float) (i - 1) / PIECES;
            float t1 = (float) i / PIECES;
            Point2 to = i == PIECES ? end : GeometryUtils.bezierPoint(start, control1, control2, end, t1);
            Point2 mid = GeometryUtils.bezierPoint(start, control1, control2, end, (t0 + t1) / 2.0F);
            // The quadratic through from, mid and to at t = 0.5 has control 2 * mid - (from + to) / 2.
            Point2 control = new Point2(2.0F * mid.getX() - (from.getX() + to.getX()) / 2.0F,
                    2.0F * mid.getY() - (from.getY() + to.getY()) / 2.0F);
            path.add(from, control, to);
            from = to;
        }
        return path;
    }
}
