package app.chart;

/**
 * Gives chart painters the font and style lookups of the drawing they belong to.
 */
interface ContextSource
{
	FontLookup getHorizontalScale();

	StyleResolver getVerticalScale();
}
