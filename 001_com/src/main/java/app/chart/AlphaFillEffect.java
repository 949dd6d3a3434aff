package app.chart;

/**
 * Replaces a matched color with another color
 */
class AlphaFillEffect extends BaseEffect implements PictureEffect {
	/**
	 * Initializes a new instance of the AlphaFillEffect class
	 */
	public AlphaFillEffect(TextSource blob) {
		super(blob);
	}

	/**
	 * Adds a color range filter and fills the background
	 */
	private void addColorStops(Pipeline builder, ArgbColor startColor, ArgbColor endColor) {

		// Type 5 uses a range filter around the start color and a background fill instead of an
		// exact color mapping.
		builder.getFilters().addRange(new ColorRange(startColor, 10));
		builder.fillBackground(endColor);
	}

	private ArgbColor computeFillColor(ColorScheme theme) {
		// context is inherited from BaseEffect.
		ArgbColor computedColor = getFillColor().resolve(context, theme);
		ArgbColor c = computedColor;
		if (!isUseAlpha()) {
			// Without useAlpha, the fill color is rebuilt with 255 in the first argument. This
			// discards the resolved alpha before matching.
			c = new ArgbColor(255, c);
		}
		return c;
	}

	private ArgbColor computeAlphaColor(ColorScheme theme) {
		return getAlphaColor().resolve(context, theme);
	}

	/**
	 * Gets the kind of effect
	 */
	@Override
	public int kind() {
		return 2;
	}

	/**
	 * Replaces the fill color with the alpha color
	 */
	@Override
	protected SolidColorBrush transform(SolidColorBrush source, ColorScheme mapping) {

		ArgbColor origColor = source.getColor();
		ArgbColor fillColor = computeFillColor(mapping);
		ArgbColor resultColor = origColor;
		// Only an exact match is replaced. Every other color passes through unchanged in a new
		// brush.
		if (ArgbColor.sameColor(origColor, fillColor)) {
			resultColor = computeAlphaColor(mapping);
		}
		return new SolidColorBrush(resultColor);
	}

	/**
	 * Transforms the source image based on a graphic effect
	 */
	@Override
	public void applyTo(Pipeline builder, int type, ColorScheme mapping) {
		ColorMap[] map;
		ArgbColor fillColor = computeFillColor(mapping);
		ArgbColor alphaColor = computeAlphaColor(mapping);

		if (type == 5) {
			addColorStops(builder, fillColor, alphaColor);
		} else {
			// A single pair maps the fill color to the alpha color.
			map = new ColorMap[] { new ColorMap(fillColor, alphaColor) };
			builder.getFilters().addColorMaps(map);
		}
	}

	/**
	 * Sets a value indicating what color is matched for the effect
	 */
	public void setFillColor(ColorResolver value) {
		fillColor = value;
	}

	/**
	 * Sets a value that determines if the alpha channel of the fill color is kept
	 */
	public void setUseAlpha(boolean value) {
		useAlpha = value;
	}

	/**
	 * Gets a value indicating what color is matched for the effect
	 */
	public ColorResolver getFillColor() {
		return fillColor;
	}

	/**
	 * Sets a value indicating what color is applied
	 */
	public void setAlphaColor(ColorResolver value) {
		alphaColor = value;
	}

	/**
	 * Gets a value indicating what color is applied
	 */
	public ColorResolver getAlphaColor() {
		return alphaColor;
	}

	/**
	 * Gets a value that determines if the alpha channel of the fill color is kept
	 */
	public boolean isUseAlpha() {
		return useAlpha;
	}

	private ColorResolver fillColor;
	private ColorResolver alphaColor;
	private boolean useAlpha;
}
