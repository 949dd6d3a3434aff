/*
 * Turns a bounding rectangle and two points into an arc. The ellipse center is the rectangle's
 * center, each point becomes an angle around it through atan2, and the start angle plus a sweep in
 * degrees go into an ArcGeometry. Mode 0 forces a positive sweep, mode 1 a negative one, and mode
 * 2, which computeArc uses, folds the raw difference into [-π, π].
 */
package app.chart;

public class ArcCalculator
{
    /**
     * One adjustment is enough, because two atan2 results differ by at most 2π.
     */
    private double normalizeAngle(double angle)
    {
        if (angle > Math.PI)
        {
            angle -= Math.PI * 2;
        }
        else if (angle < -Math.PI)
        {
            angle += Math.PI * 2;
        }

        return angle;
    }

    private double sweepAngle(double start, double end, int mode)
    {
        double sweep = adjustedSweep(start, end, mode);

        // Equal start and end angles give a full 360-degree sweep instead of an empty arc.
        return (sweep == 0)
                ? 360
                : MathUtil.toDegrees((mode == 2) ? normalizeAngle(sweep) : sweep);
    }

    private double adjustedSweep(double start, double end, int mode)
    {
        switch (mode)
        {
            case 0:
                // Example: start π/2 and end -π/2 make end 3π/2, so the sweep is π, which becomes
                // 180 degrees.
                if (end < start)
                {
                    end += Math.PI * 2;
                }
                break;
            case 1:
                if (end > start)
                {
                    start += Math.PI * 2;
                }
                break;
            default:
                break;
        }

        return end - start;
    }

    public ArcGeometry computeArc(FloatRect bounds, Point2 start, Point2 end)
    {
        return computeArcWithMode(bounds, start, end, 2);
    }

    public ArcGeometry computeArcWithMode(FloatRect bounds, Point2 start, Point2 end, int mode)
    {
        float halfWidth = bounds.getWidth() / 2;
        float halfHeight = bounds.getHeight() / 2;

        FloatSize radii = new FloatSize(halfWidth, halfHeight);
        float centerX = bounds.getX() + radii.getWidth();
        float top = bounds.getY();
        float centerY = radii.getHeight() + top;

        Point2 center = new Point2(centerX, centerY);

        double startRad = Math.atan2(start.getY() - center.getY(), start.getX() - center.getX());
        double endRad = Math.atan2(end.getY() - center.getY(), end.getX() - center.getX());

        double sweep = sweepAngle(startRad, endRad, mode);
        double startDeg = MathUtil.toDegrees(startRad);

        return new ArcGeometry(bounds, startDeg, sweep);
    }
}
