/*
 * Keeps a gradient brush's transform, centre point, wrap mode and colours. The constructor passes
 * type 4 both to the superclass constructor and to setType. The setters then overwrite single
 * fields in any order.
 */
package app.chart;

public class GradientBrush extends GradientPaint {
	private ArgbColor[] colors;
	private ArgbColor color;
	private AffineTransform transform2;
	// The centre point, and the wrap mode (EMF+ WrapMode) that the path gradient record reads.
	private Point2 center;
	private int spreadMode;

	public GradientBrush(AffineTransform transform2, Point2 center) {
		super(4);
		this.transform2 = transform2;
		this.center = center;
		setType(4);
	}

	public void setTransform(AffineTransform transform2) {
		this.transform2 = transform2;
	}

	/**
	 * The value is stored with no range check and stays 0 until set.
	 */
	public void setSpreadMode(int spreadMode) {
		this.spreadMode = spreadMode;
	}

	public void setColor(ArgbColor color) {
		this.color = color;
	}

	public void setColors(ArgbColor[] colors) {
		this.colors = colors;
	}

	public AffineTransform getTransform2() {
		return transform2;
	}

	public int getSpreadMode() {
		return spreadMode;
	}
}
