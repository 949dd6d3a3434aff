/*
 * Models an elliptical arc as the bounding rectangle of its ellipse plus a start angle and a
 * sweep, both in degrees, and turns it into cubic Bezier curves. toPath cuts the sweep into pieces
 * and hands each one to appendArc. appendArc uses pointAt and toEccentric for the end points and
 * tangents. Semi-axes and centre are rebuilt from the fields on every call, so setters take effect
 * at once.
 */
package app.chart;

public class ArcGeometry
{
	/**
	 * Holds the origin of the bounding rectangle, not the ellipse's middle; cornerPoint adds half
	 * the size to reach it.
	 */
	private Point2 center = new Point2();
	/**
	 * Full width and height of the rectangle; halfRadii halves them into the semi-axes.
	 */
	private FloatSize radii = new FloatSize();
	private double startAngle;
	private double sweepAngle;
	
	public ArcGeometry( FloatRect boundingRectangle )
	{
		this(boundingRectangle, 0.0, 360.0);
	}

	public ArcGeometry( FloatRect boundingRectangle, double startAngle,
			double sweepAngle )
	{
		this.center = boundingRectangle.getOrigin();
		this.radii = boundingRectangle.getSize();
		this.startAngle = startAngle;
		this.sweepAngle = sweepAngle;
	}

	private void appendArc( BezierPath gp, double startAngle, double sweepAngle )
	{
		double startAngleRadians = MathUtil.toRadians(startAngle);
		double sweepAngleRadians = MathUtil.toRadians(sweepAngle);
		// Eccentric angles are needed because an ellipse's parameter differs from its polar angle
		// unless width equals height.
		double beta1 = toEccentric(startAngleRadians);
		double beta2 = toEccentric(startAngleRadians + sweepAngleRadians);
		double etaDiff = beta2 - beta1;
		double sin_eta1 = Math.sin(etaDiff);
		double tanDiff2 = Math.tan(etaDiff / 2);
		// alpha scales the end tangents. Each control point is its end point plus or minus alpha
		// times the derivative (-a sin, b cos) at that eccentric angle.
		double alpha = sin_eta1
				* (Math.sqrt(4 + 3 * Math.pow(tanDiff2, 2)) - 1) / 3;
		Point2 p1 = pointAt(startAngleRadians);
		Point2 p2 = pointAt(startAngleRadians + sweepAngleRadians);
		Point2 q1 = new Point2((float) (p1.getX() - alpha
				* halfRadii().getWidth() * Math.sin(beta1)), (float) (p1.getY() + alpha
				* halfRadii().getHeight() * Math.cos(beta1)));
		Point2 q2 = new Point2((float) (p2.getX() + alpha
				* halfRadii().getWidth() * Math.sin(beta2)), (float) (p2.getY() - alpha
				* halfRadii().getHeight() * Math.cos(beta2)));
		gp.cubicTo(p1, q1, q2, p2);
	}

	private Point2 pointAt( double radianAngle )
	{
		double beta = toEccentric(radianAngle);

		return new Point2((float) (cornerPoint().getX() + halfRadii().getWidth() * Math.cos(beta)),
				(float) (cornerPoint().getY() + halfRadii().getHeight() * Math.sin(beta)));
	}

	/**
	 * Maps polar angle t to the eccentric angle whose ellipse point lies on the ray at t, by
	 * scaling sine and cosine by the inverse semi-axes; for a circle it returns t.
	 */
	private double toEccentric( double t )
	{
		return Math.atan2(1.0 / halfRadii().getHeight() * Math.sin(t), 1.0
				/ halfRadii().getWidth() * Math.cos(t));
	}

	public Point2 startPoint()
	{
		return pointAt(MathUtil.toRadians(getStartAngle()));
	}

	public ArcGeometry()
	{
		super();
	}

	public void setStartAngle( double startAngle )
	{
		this.startAngle = startAngle;
	}

	public void setRadii( FloatSize radii )
	{
		this.radii = radii;
	}

	public void setCenter( Point2 center )
	{
		this.center = center;
	}

	/**
	 * Origin of the bounding rectangle, the same field as setCenter.
	 */
	public void setLocation( Point2 location )
	{
		this.center = location;
	}

	/**
	 * Full size of the bounding rectangle, the same field as setRadii.
	 */
	public void setSize( FloatSize size )
	{
		this.radii = size;
	}

	public Point2 endPoint()
	{
		return pointAt(MathUtil.toRadians(getStartAngle() + getSweepAngle()));
	}

	public void setSweepAngle( double sweepAngle )
	{
		this.sweepAngle = sweepAngle;
	}

	/**
	 * Approximates the arc by at most eight cubic Bezier segments of up to
	 * 45 degrees each.
	 */
	public BezierPath toPath()
	{
		BezierPath gp;
		int numSteps;
		// Example: a sweep of 100 gives 2 full steps plus 1 for the remainder, pieces of 45, 45
		// and 10; -100 gives -45, -45 and -10; 0 gives an empty path.
		numSteps = (int)(Math.abs(getSweepAngle()) / 45);
		if (getSweepAngle() % 45 != 0)
			numSteps += 1;
		// Sweeps past 360 degrees are capped at eight pieces, so only the first 360 degrees are
		// emitted.
		numSteps = (int)Math.min(numSteps, 8);
		gp = new BezierPath(numSteps);
		double stepStart = this.getStartAngle();
		double sign = Math.signum(getSweepAngle());
		for( int i = 0; i < numSteps; i++ )
		{
			// Each piece takes what remains up to the end angle, at most 45, with the sweep's
			// sign.
			double stepSweep = Math.min(45, Math.abs(getStartAngle() + getSweepAngle() - stepStart)) * sign;
			appendArc(gp, stepStart, stepSweep);
			stepStart = stepStart + stepSweep;
		}
		return gp;
	}

	public Point2 getCenter()
	{
		return center;
	}

	public FloatSize getRadii()
	{
		return radii;
	}

	public double getStartAngle()
	{
		return startAngle;
	}

	public double getSweepAngle()
	{
		return sweepAngle;
	}

	public FloatSize halfRadii()
	{
		return new FloatSize(getRadii().getWidth() / 2.0f, getRadii().getHeight() / 2.0f);
	}

	public Point2 cornerPoint()
	{
		return new Point2(getCenter().getX() + halfRadii().getWidth(),
				getCenter().getY() + halfRadii().getHeight());
	}
}
