/*
 * Label spec with an extra numeric offset. The shorter constructors wrap a single orientation or
 * color into one-element arrays and default the offset to 0, and all of them end in the
 * five-argument constructor.
 */
package app.chart;

class OffsetNumericStyle extends LabelSpec {
	private double offset;

	OffsetNumericStyle(int alignment, int orientation, ColorScheme color) {
		// A null color still gives a one-element array holding null, not a null array.
		this(alignment, new int[] { orientation }, new ColorScheme[] { color }, 0.0D);
	}

	OffsetNumericStyle(int alignment, int orientation, ColorScheme color, double offsetValue) {
		this(alignment, new int[] { orientation }, new ColorScheme[] { color }, offsetValue);
	}

	OffsetNumericStyle(int alignment, int[] rotationAngles, ColorScheme color) {
		this(alignment, rotationAngles, new ColorScheme[] { color }, 0.0D);
	}

	OffsetNumericStyle(int alignment, int[] rotationAngles, ColorScheme[] colors) {
		this(alignment, rotationAngles, colors, 0.0D);
	}

	OffsetNumericStyle(int alignment, int[] rotationAngles, ColorScheme[] colors, double offsetValue) {
		super(alignment, rotationAngles, colors);
		this.offset = offsetValue;
	}

	double getOffset() {
		return this.offset;
	}
}
