/*
 * Numeric data point with an optional format label and a divisor scale, from which getText builds
 * its display text.
 */
package app.chart;

class LabeledValueItem extends DataPoint {
	private String label;
	private double value;
	private double scale;

	/**
	 * Scale defaults to 1, so the text shows the raw value.
	 */
	public LabeledValueItem(int index, double value, String label) {
		this(index, value, label, 1.0D);
	}

	public LabeledValueItem(int index, double value, String label, double scaleFactor) {
		super(index, 2);
		this.value = value;
		setLabel(label);
		this.scale = scaleFactor;
	}

	private String formatLabel() {
		DateTimeValue d = DateTimeValue.of(getRawValue());
		String format = getLabel();
		// With no label set, the pattern falls back to Formats.nowFormatted before it is
		// normalized.
		if (!Strings.isNotEmpty(format)) {
			format = Formats.nowFormatted();
		}
		return d.format(ChartHelper.normalizeDatePattern(format));
	}

	void setScale(double factor) {
		this.scale = factor;
	}

	public void setLabel(String label) {
		// A null or empty label, or "general" or "standard" in any letter case, is ignored and the
		// previous label stays.
		if (Strings.isNotEmpty(label)) {
			if ((!Strings.equalsIgnoreCase(label, "general")) && 
				(!Strings.equalsIgnoreCase(label, "standard"))) {
				this.label = label;
			}
		}
	}

	@Override
	String getText() {
		// With a label, missing items are formatted as a date from the raw value and others
		// through Formatter. Without a label, magnitudes from 1e-7 to 9.9999999999e8, or zero, use
		// high precision and the rest use the short form. For example, value 500 with scale 1000
		// gives 0.5 in high precision.
		double v = this.value / this.scale;
		return Strings.isNotEmpty(this.label) ? 
			(isMissing() ? formatLabel() : Formatter.format(v, this.label)) : 
				((!(Math.abs(v) < 1.E-007D) && !(Math.abs(v) > 9.9999999999E08D)) || (MathUtil.isZero(v)) ? 
					Formats.formatDoubleHighPrecision(v) : 
					Formats.formatDoubleShort(v));
	}

	@Override
	float getValue() {
		return (float) this.value;
	}

	@Override
	boolean isMissing() {
		return ChartHelper.matchesFormat(getLabel());
	}

	public double getRawValue() {
		return this.value;
	}

	public String getLabel() {
		return this.label;
	}
}
