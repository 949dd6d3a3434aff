package app.chart;

/**
 * Abstraction for loading fonts.
 */
public abstract class FontFaceLoader {

	/**
	 * Load font face for the given font descriptor, face index and style.
	 *
	 * @return the font face
	 */
	public abstract FontFile loadFace(String fontDesc, int index, String style);

	/**
	 * Create a font instance without a style.
	 *
	 * @return the font instance
	 */
	public FontMetricsInfo createFont(String font_desc, float size, int charLevel) {
		return createFont(font_desc, size, charLevel, null);
	}

	/**
	 * Create a font instance, using the character level as face index.
	 *
	 * @return the font instance
	 */
	public FontMetricsInfo createFont(String font_desc, float size, int charLevel, String style) {
		return createFont(font_desc, size, charLevel, style, charLevel);
	}

	/** Create a font instance from the face with the given index. */
	public FontMetricsInfo createFont(String font_desc, float size, int charLevel, String style, int faceIndex) {
		FontFile face = loadFace(font_desc, faceIndex, style);
		FontMetricsInfo font = new FontMetricsInfo(size, charLevel, face);
		return font;
	}
}
