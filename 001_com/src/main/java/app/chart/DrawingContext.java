package app.chart;

/**
 * What the drawing parsers share: the text source, the file loader and the settings.
 */
public interface DrawingContext {

	/**
	 * The source of theme colors and fonts.
	 */
	TextSource getOptions();

	/**
	 * Loads fonts, images and related parts by name.
	 */
	FontFactory getRoot();

	/**
	 * The mode and logger of this parse.
	 */
	ContextSettings getContext();

	/**
	 * The logger of the settings.
	 */
	Logger getSettings();
}
