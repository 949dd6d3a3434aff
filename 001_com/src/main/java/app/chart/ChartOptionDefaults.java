/*
 * Shared single instance that holds a default for each option slot from 0 through 14, filled once
 * in the private constructor. ChartOptions wraps it as the parent store, so any slot never set
 * falls back to these values.
 */
package app.chart;

class ChartOptionDefaults extends InheritingPropertyStore {

	private static ChartOptionDefaults defaults = new ChartOptionDefaults ();

	private ChartOptionDefaults () {
		setValue (0, 0);
		setValue (1, false);		
		setValue (2, false);
		setValue (3, 1);
		setValue (4, 0);
		setValue (5, false);
		setValue (6, false);
		setValue (7, false);
		setValue (8, new Angle ());
		setValue (9, 0);
		setValue (10, 0);
		setValue (11, 0);
		setValue (12, 0);
		setValue (13, 1);
		setValue (14, false);
	}

	public static ChartOptionDefaults getDefaults () { return defaults; }
}
