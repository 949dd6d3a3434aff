/*
 * Provides a shared layer of default values beneath a chart property store. A static block fills
 * slots 0 to 28 once, each with a Boolean, Integer, Double or null, and wraps them in one
 * StateHolder. Every new instance installs that holder as its parent store.
 */
package app.chart;

/**
 * Store chart properties in a way that provides the default and assigned value.
 */
class SeriesDefaults extends InheritingPropertyStore {
	/** Default values. */
	private static StateHolder defaults;

	static {
		InheritingPropertyStore values = new InheritingPropertyStore();
		values.setValue(0, Boolean.FALSE);
		values.setValue(1, Integer.valueOf(0));
		values.setValue(2, Integer.valueOf(0));
		values.setValue(3, Integer.valueOf(0));
		values.setValue(4, Integer.valueOf(0));
		values.setValue(5, Integer.valueOf(0));
		values.setValue(6, Integer.valueOf(0));
		values.setValue(7, Double.valueOf(0.0));
		values.setValue(8, Boolean.FALSE);
		// Slots 9, 12, 14, 21, 22, 23, 27 and 28 are explicitly set to null, and slots 17 and 19
		// to NaN.
		values.setValue(9, null);
		values.setValue(10, Integer.valueOf(1));
		values.setValue(11, Integer.valueOf(100));
		values.setValue(12, null);
		values.setValue(13, Integer.valueOf(3));
		values.setValue(14, null);
		values.setValue(15, Integer.valueOf(3));
		values.setValue(16, Integer.valueOf(0));
		values.setValue(17, Double.valueOf(Double.NaN));
		values.setValue(18, Integer.valueOf(0));
		values.setValue(19, Double.valueOf(Double.NaN));
		values.setValue(20, Boolean.FALSE);
		values.setValue(21, null);
		values.setValue(22, null);
		values.setValue(23, null);
		values.setValue(24, Integer.valueOf(2));
		values.setValue(25, Integer.valueOf(0));
		values.setValue(26, Integer.valueOf(0));
		values.setValue(27, null);
		values.setValue(28, null);
		defaults = new StateHolder(values);
	}

	/**
	 * Initializes the chart group defaults.
	 */
	public SeriesDefaults() {
		super();
		// All instances share the single defaults holder built in the static block, which is not
		// rebuilt per instance.
		setParent(defaults);
	}
}
