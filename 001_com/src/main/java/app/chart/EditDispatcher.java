/*
 * Stores each series style entry in an integer-keyed map, keyed by the entry's count.
 */
package app.chart;

class EditDispatcher {
	private IntObjectMap store = new IntObjectMap();

	void dispatchChange(SeriesStyleEntry entry) {
		store.add(entry.getCount(), entry);
	}
}
