package app.chart;

/**
 * A text form field: its name, size and text, the font and line spacing its appearance is drawn
 * with from topY down, and the limit on the text length (0 for none). The point is the bottom
 * left of the field. The text is drawn in the text colour.
 */
public class TextFormField extends ShapeBase
{
	/**
	 * The characters that end a line of the text: paragraph marks, line feeds and line breaks.
	 */
	public static final char[] LINE_BREAKS = { '\r', '\n', '\u000b' };

	private FloatSize size;
	private String value;
	private String defaultValue;
	private boolean richText;
	private FontMetricsInfo font;
	private float lineSpacing;
	private float topY;
	private int maxLength;

	/**
	 * A rich text field: value is its rich text and text the plain text it shows, one line per
	 * field height.
	 */
	public TextFormField(String name, Point2 point, FloatSize size, String value, String text, ArgbColor textColor)
	{
		this(name, point, size, null, size.getHeight(), size.getHeight(), text, textColor);
		this.value = value;
		this.richText = true;
	}

	public TextFormField(String name, Point2 point, FloatSize size, FontMetricsInfo font, float lineSpacing, float topY,
			String text, ArgbColor textColor)
	{
		super(point, name, textColor, textColor);
		this.size = size;
		this.font = font;
		this.lineSpacing = lineSpacing;
		this.topY = topY;
		this.value = text;
		this.defaultValue = text;
	}

	public void setLimit(int maxLength)
	{
		this.maxLength = maxLength;
	}

	public int getMaxLength()
	{
		return maxLength;
	}

	public String getValue()
	{
		return value;
	}

	public String getDefaultValue()
	{
		return defaultValue;
	}

	public boolean isRichText()
	{
		return richText;
	}

	/**
	 * A text with a paragraph mark spans several lines.
	 */
	public boolean isMultiline()
	{
		return defaultValue != null && defaultValue.indexOf('\r') >= 0;
	}

	public FontMetricsInfo getFont()
	{
		return font;
	}

	public float getLineSpacing()
	{
		return lineSpacing;
	}

	public float getTopY()
	{
		return topY;
	}

	@Override
	public FloatRect getBounds()
	{
		return new FloatRect(getPoint().getX(), getPoint().getY() - size.getHeight(), size.getWidth(), size.getHeight());
	}
}
