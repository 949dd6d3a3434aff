package app.chart;

/**
 * An angle as DrawingML stores it, in 60000ths of a degree.
 */
public class Angle {

	private static final double UNITS_PER_DEGREE = 60000.0;

	private final double value;

	public Angle() {
		this(0.0);
	}

	/**
	 * @param value the angle in 60000ths of a degree
	 */
	public Angle(double value) {
		this.value = value;
	}

	public static Angle fromDegrees(double degrees) {
		return new Angle(degrees * UNITS_PER_DEGREE);
	}

	/**
	 * An angle from a value in 60000ths of a degree, brought into the range [0, 360) degrees.
	 */
	public static Angle normalized(double value) {
		double full = 360.0 * UNITS_PER_DEGREE;
		double v = value % full;
		return new Angle(v < 0 ? v + full : v);
	}

	/**
	 * The angle as stored, in 60000ths of a degree.
	 */
	public double getValue() {
		return value;
	}

	/**
	 * The angle in degrees.
	 */
	public double getCosine() {
		return value / UNITS_PER_DEGREE;
	}

	/**
	 * The angle in radians.
	 */
	public double getSine() {
		return Math.toRadians(getCosine());
	}
}
