/*
 * Stores one int as an IntProperty, returned by getLimit, with getValue fixed at 0x0b.
 */
package app.chart;

class IntRecord implements IntProperty {
	private int itemIndex;

	IntRecord() {
	}

	@Override
	public int getValue() {
		return 0x0b;
	}

	@Override
	public void setValue(int v) {
		this.itemIndex = v;
	}

	@Override
	public int getLimit() {
		return this.itemIndex;
	}
}
