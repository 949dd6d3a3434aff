package app.chart;

/**
 * Mutable holder of two position values, a size and integer settings. The scale, thickness,
 * opacity and rotation integers start at 1, and the doubles start at 0.
 */
class TransformState {
	private double xValue;
	private int xScale;
	private int yScale;
	private double yValue;
	private int thickness;
	private double height;
	private double width;
	private int rotation;
	private int opacity;

	{
		this.xScale = 1;
		this.yScale = 1;
		this.thickness = 1;
		this.opacity = 1;
		this.rotation = 1;
	}

	public double getXValue() {
		return this.xValue;
	}

	public void setXValue(double value) {
		this.xValue = value;
	}

	public void setXScale(int value) {
		this.xScale = value;
	}

	public int getXScale() {
		return this.xScale;
	}

	public void setYValue(double value) {
		this.yValue = value;
	}

	public void setYScale(int value) {
		this.yScale = value;
	}

	public int getYScale() {
		return this.yScale;
	}

	public void setWidth(double value) {
		this.width = value;
	}

	public void setThickness(int value) {
		this.thickness = value;
	}

	public double getYValue() {
		return this.yValue;
	}

	public void setHeight(double value) {
		this.height = value;
	}

	public void setOpacity(int value) {
		this.opacity = value;
	}

	public int getThickness() {
		return this.thickness;
	}

	public void setRotation(int value) {
		this.rotation = value;
	}

	public double getWidth() {
		return this.width;
	}

	public double getHeight() {
		return this.height;
	}

	public boolean isValid() {
		// True only when width, height and both values are all zero by MathUtil.isZero, as in a
		// new instance. Any non-zero position or size makes it false, and the integer fields are
		// not checked.
		return (MathUtil.isZero(getWidth())) && (MathUtil.isZero(getHeight())) && 
			(MathUtil.isZero(getYValue())) && (MathUtil.isZero(getXValue()));
	}
}
