/*
 * Describes a stroke: its width, brush, dash pattern, caps, joins, alignment and a ColorPair
 * transform. Every constructor runs the no-argument one for defaults (miter limit 10, width 1),
 * and the brush constructors reject null. Dash style and dash array stay linked: setDashStyle
 * replaces the array with a fixed pattern for styles 0–4, while setDashArray switches the style to
 * 5 so that the custom array is kept. copy goes through cloneCore.
 */
package app.chart;

public class Pen implements Cloneable {
	/**
	 * Dash and gap lengths alternate. For example, DASH_DOT {3,1,1,1} is a dash of 3, a gap of 1,
	 * a dot of 1 and a gap of 1.
	 */
	private static final float[] DASH = {3, 1};
	private static final float[] DASH_DOT = {3, 1, 1, 1};
	private static final float[] DASH_DOT_DOT = {3, 1, 1, 1, 1, 1};
	private static final float[] DOT = {1,1};
	private static final float[] SOLID = new float[0];
	private float[] compoundArray = SOLID;
	private float dashOffset;
	private float miterLimit;
	private float width;
	private int alignment;
	private int dashStyle;
	private int endCap;
	private int lineJoin;
	private int penType;
	private int startCap = 0;
	private Brush brush;
	private ColorPair transform;
	private float[] dashArray = SOLID;

	public Pen() {
		dashStyle = 0;
		lineJoin = 0;
		endCap = 0;
		miterLimit = 10;
		alignment = 0;
		width = 1.0F;
		transform = new ColorPair();
	}

	public Pen(ArgbColor color) {
		this(color, 1.0F);
	}

	public Pen(ArgbColor color, float width) {
		this(new SolidColorBrush(color), width);
	}

	public Pen(Brush brush) {
		this(brush, 1.0F);
	}

	public Pen(Brush brush, float width) {
		this();
		// A null brush throws here, although the no-argument constructor on its own leaves brush
		// null.
		if (brush == null) {
			throw new IllegalArgumentException("brush");
		} else {
			this.brush = brush;
			this.width = width;
		}
	}

	public Pen copy() {
		return (Pen) cloneCore();
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public void setPenType(int penType) {
		this.penType = penType;
	}

	public void setBrush(Brush brush) {
		this.brush = brush;
	}

	/**
	 * The array is stored by reference, and style 5 marks it as custom so that setDashStyle(5)
	 * keeps it.
	 */
	public void setDashArray(float[] dashArray) {
		if (dashArray == null) {
			throw new IllegalArgumentException("value");
		} else {
			this.dashArray = dashArray;
			this.dashStyle = 5;
		}
	}

	public ColorPair getTransform() {
		return transform;
	}

	public void setMiterLimit(float miterLimit) {
		this.miterLimit = miterLimit;
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	public void setCompoundArray(float[] compoundArray) {
		if (compoundArray == null) {
			throw new IllegalArgumentException("value");
		} else {
			this.compoundArray = compoundArray;
		}
	}

	public int getPenType() {
		return penType;
	}

	public void setDashOffset(float dashOffset) {
		this.dashOffset = dashOffset;
	}

	public void setLineJoin(int lineJoin) {
		this.lineJoin = lineJoin;
	}

	public float getWidth() {
		return width;
	}

	public void setEndCap(int endCap) {
		this.endCap = endCap;
	}

	public int getAlignment() {
		return alignment;
	}

	public void setStartCap(int startCap) {
		this.startCap = startCap;
	}

	public int getLineJoin() {
		return lineJoin;
	}

	/**
	 * For example, setDashStyle(3) sets dashArray to DASH_DOT, while 5 leaves whatever
	 * setDashArray stored.
	 */
	public void setDashStyle(int dashStyle) {
		this.dashStyle = dashStyle;
		switch(this.dashStyle) {
			case 0:
				dashArray = SOLID;
				break;
			case 1:
				dashArray = DASH;
				break;
			case 2:
				dashArray = DOT;
				break;
			case 3:
				dashArray = DASH_DOT;
				break;
			case 4:
				dashArray = DASH_DOT_DOT;
				break;
			case 5:
				// custom style: keeps the current dash array
				break;
			default:
				throw new IllegalArgumentException("Unknown dash style.");
		}

	}

	public int getEndCap() {
		return endCap;
	}

	public Brush getBrush() {
		return brush;
	}

	public float getMiterLimit() {
		return miterLimit;
	}

	public float getDashOffset() {
		return dashOffset;
	}

	public int getStartCap() {
		return startCap;
	}

	public int getDashStyle() {
		return dashStyle;
	}

	public float[] getDashArray() {
		return dashArray;
	}

	public float[] getCompoundArray() {
		return compoundArray;
	}

	/**
	 * Object.clone copies the fields one by one, so the copy shares brush, transform and both
	 * arrays with this pen. Because Pen implements Cloneable, the catch only wraps the checked
	 * exception.
	 */
	protected Object cloneCore() {
		try {
			return this.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
