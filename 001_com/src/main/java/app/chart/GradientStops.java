package app.chart;

import java.util.List;

/**
 * Holds the keyframes of a gradient. A gradient might consist of more than two
 * colors, and this class holds all the necessary bookkeeping to keep the
 * keyframes organized.
 * <p>
 * Note: One special case to consider is when the given keyframe array does not
 * begin with offset=0 or end with offset=1. In this case, we artificially add
 * these endpoints in since our gradient implementation assumes that they
 * exist. In this case, the colors for these new endpoints are identical to the
 * nearest user-specified keyframe.
 */
public final class GradientStops {
	private int colors[];
	private float fractions[];

	/**
	 * Constructs a <code>GradientStops</code> with the specified fractions and
	 * corresponding colors. A check is performed to ensure that any user
	 * arguments are valid. The input values are copied into new arrays.
	 *
	 * @param fractions numbers ranging from 0.0 to 1.0 specifying the
	 * distribution of colors along the gradient
	 * @param colorsList list of colors corresponding to each fractional value
	 *
	 * @throws <code>NullPointerException</code> if either of the array
	 * parameters are null
	 * @throws <code>IllegalArgumentException</code> if the array parameters are
	 * of unequal size, if there are fewer than 2 colors, if there are any
	 * elements within the fractions array that aren't in the range 0 to 1, or
	 * if fractions are not increasing in value
	 */
	public GradientStops(float fractions[], List colorsList) {
		int[] colors = ArrayUtils.toIntArray(colorsList);
		if (fractions == null) {
			throw new NullPointerException("Fractions array cannot be null");
		}

		if (colors == null) {
			throw new NullPointerException("Colors array cannot be null");
		}

		if (fractions.length != colors.length) {
			throw new IllegalArgumentException(
					"Colors and positions must have equal size");
		}

		if (colors.length < 2) {
			throw new IllegalArgumentException(
					"User must specify at least 2 colors");
		}

		// Check that input fraction/color combinations are properly specified
		float prev = -1.0f;
		for (float f : fractions) {
			if ((f < 0.0f) || (f > 1.0f)) {
				throw new IllegalArgumentException(
						"Fraction values must be in the range 0 to 1: " + f);
			}
			if (f <= prev) {
				throw new IllegalArgumentException(
						"Keyframe positions must be increasing: " + f);
			}
			prev = f;
		}

		int size = fractions.length;
		int startOffset = 0;
		boolean addStart = false;
		boolean addEnd = false;
		// If the user does not specify gradient values/colors with offset 0
		// or 1, then we need to artificially add those in since our gradient
		// implementation expects them:
		if (fractions[0] != 0.0f) {
			addStart = true;
			startOffset = 1;
			++size;
		}
		if (fractions[fractions.length - 1] != 1.0f) {
			addEnd = true;
			++size;
		}
		this.fractions = new float[size];
		System.arraycopy(fractions, 0, this.fractions, startOffset,
				fractions.length);
		this.colors = new int[size];
		System.arraycopy(colors, 0, this.colors, startOffset, colors.length);

		// Now that the arrays have been set up we can safely initialize
		// some values to match the input:
		if (addStart) {
			this.fractions[0] = 0.0f;
			this.colors[0] = colors[0];
		}
		if (addEnd) {
			this.fractions[size - 1] = 1.0f;
			this.colors[size - 1] = colors[colors.length - 1];
		}
	}

	/**
	 * Returns the fractions of the <code>GradientStops</code>.
	 *
	 * @return the internal fraction values array.
	 */
	public float[] getFractions() {
		return fractions;
	}

	/**
	 * Returns the colors of the <code>GradientStops</code>.
	 *
	 * @return the internal colors array.
	 */
	public int[] getColors() {
		return colors;
	}
}
