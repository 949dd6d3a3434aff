/*
 * Holds a title and an index, both written only through package-level setters.
 */
package app.chart;

class IndexedTitle {
	private String title;
	private int index;

	void setIndex(int index) {
		this.index = index;
	}

	void setTitle(String title) {
		this.title = title;
	}
}
