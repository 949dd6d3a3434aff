package app.chart;

public class RenderContext2
{

	private StyleProperties labelFactory;
	private Object canvas;
	private DrawingContext owner;
	private FloatRect bounds;

	/**
	 * Constructor for RenderContext2.
	 * 
	 * @param canvas the painter or shape the context draws for
	 * @param context DrawingContext
	 * @param prop StyleProperties
	 */
	public RenderContext2(Object canvas, DrawingContext context,
			StyleProperties prop)
	{
		// Bounds start as an empty rectangle, not null. Shape and colorFunction stay null, and the
		// offsets and zoom stay 0, until they are set.
		super();
		this.bounds = new FloatRect();
		this.labelFactory = prop;
		this.canvas = canvas;
		this.owner = context;
	}

	/**
	 * Returns the painter or shape the context draws for.
	 * 
	 * @return Object
	 */
	public Object getCanvas()
	{
		return canvas;
	}

	/**
	 * Returns the theme.
	 * 
	 * @return FontFactory
	 */
	public FontFactory getTheme()
	{
		// Looked up through the drawing context on every call, as getSettings also is.
		return owner.getRoot();
	}

	/**
	 * Sets the bounds.
	 * @param bounds The bounds to set
	 */
	public void setBounds(FloatRect bounds)
	{
		this.bounds = bounds;
	}

	private AffineTransform shape;

	/**
	 * Sets the shape.
	 * @param diagramElement The shape to set
	 */
	public void setShape(AffineTransform diagramElement)
	{
		this.shape = diagramElement;
	}

	/**
	 * Returns the shape.
	 * @return AffineTransform
	 */
	public AffineTransform getShape()
	{
		return shape;
	}

	/**
	 * Returns the bounds.
	 * @return FloatRect
	 */
	public FloatRect getBounds()
	{
		return bounds;
	}

	private ColorScheme colorFunction;

	private double xOffset;

	private double yOffset;

	private double zoom;

	/**
	 * Sets the colorFunction.
	 * @param colorFunction The colorFunction to set
	 */
	public void setColorFunction(ColorScheme colorFunction)
	{
		this.colorFunction = colorFunction;
	}

	/**
	 * Returns the colorFunction.
	 * @return ColorScheme
	 */
	public ColorScheme getColorFunction()
	{
		return colorFunction;
	}

	/**
	 * Returns the xOffset.
	 * @return double
	 */
	public double getXOffset()
	{
		return xOffset;
	}

	/**
	 * Returns the yOffset.
	 * @return double
	 */
	public double getYOffset()
	{
		return yOffset;
	}

	/**
	 * Returns the zoom.
	 * @return double
	 */
	public double getZoom()
	{
		return zoom;
	}

	/**
	 * Sets the xOffset.
	 * @param offset The xOffset to set
	 */
	public void setXOffset(double offset)
	{
		xOffset = offset;
	}

	/**
	 * Sets the yOffset.
	 * @param offset The yOffset to set
	 */
	public void setYOffset(double offset)
	{
		yOffset = offset;
	}

	/**
	 * Sets the zoom.
	 * @param d The zoom to set
	 */
	public void setZoom(double d)
	{
		zoom = d;
	}

	/**
	 * Returns the label factory.
	 * @return StyleProperties
	 */
	public StyleProperties getLabelFactory()
	{
		return labelFactory;
	}

	/**
	 * Returns the settings.
	 * @return TextSource
	 */
	public TextSource getSettings()
	{
		return owner.getOptions();
	}

}
