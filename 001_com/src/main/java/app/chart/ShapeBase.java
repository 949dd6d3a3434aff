package app.chart;

/**
 * A form field drawn on a page: its anchor point, field name, text and border colours. The PDF
 * form widgets are built from it.
 */
public abstract class ShapeBase extends ChartElement
{
	private Point2 point;
	private String name;
	private ArgbColor textColor;
	private ArgbColor borderColor;
	private Point2 borderStyle = Point2.ZERO;

	protected ShapeBase(Point2 point, String name, ArgbColor textColor, ArgbColor borderColor)
	{
		this.point = point;
		this.name = name;
		this.textColor = textColor;
		this.borderColor = borderColor;
	}

	public Point2 getPoint()
	{
		return point;
	}

	public String getName()
	{
		return name;
	}

	public ArgbColor getTextColor()
	{
		return textColor;
	}

	public ArgbColor getBorderColor()
	{
		return borderColor;
	}

	/**
	 * The border width of the widget and its distance from the text (setStyle); none by default.
	 */
	public Point2 getBorderStyle()
	{
		return borderStyle;
	}

	public void setStyle(Point2 value)
	{
		this.borderStyle = value;
	}

	public boolean isVisible()
	{
		return true;
	}

	public abstract FloatRect getBounds();

	/**
	 * The widget rectangle: the bounds of the field on the page.
	 */
	public FloatRect getRect()
	{
		return getBounds();
	}
}
