package app.chart;

public class TagValidator
{

	private DrawingContext context;

	/**
	 * Current tag being parsed
	 */
	protected XmlStreamReader tag;

	/**
	 * setTag must be called before the check or report methods, since they read the tag.
	 */
	public TagValidator(DrawingContext parser)
	{
		this.context = parser;
	}

	/**
	 * Reports the current tag as unsupported and skips it
	 */
	protected void checkStart()
	{
		reportUnsupportedTag();
		// The tag is skipped even when no reporter is set.
		tag.skipToEnd();
	}

	/**
	 * Reports the current tag as unexpected and skips it
	 */
	protected void checkEnd()
	{
		reportUnexpectedTag();
		tag.skipToEnd();
	}

	/**
	 * Generate a message for an unsupported tag
	 */
	protected void reportUnsupportedTag()
	{
		if (getContext().getSettings() != null)
			getContext().getSettings()
					.log(0,
							2,
							"Tag with name '{0}' is not supported.",
							tag.getElementName());
	}

	/**
	 * Generate a message for an unexpected tag
	 */
	protected void reportUnexpectedTag()
	{
		if (getContext().getSettings() != null)
			getContext().getSettings().log(
					4,
					2,
					"Tag or attribute with name '{0}' is unexpected.",
					tag.getElementName());
	}

	/**
	 * Returns the context.
	 * 
	 * @return DrawingContext
	 */
	public DrawingContext getContext()
	{
		return context;
	}

	/**
	 * Sets the tag to parse
	 * @param tag tag to parse
	 */
	protected void setTag(XmlStreamReader tag)
	{
		this.tag = tag;
	}
}
