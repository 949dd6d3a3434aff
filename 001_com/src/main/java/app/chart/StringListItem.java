package app.chart;

import java.util.ArrayList;

/**
 * Data point holding a list of strings; the whole list becomes its label and the first string its
 * text.
 */
class StringListItem extends DataPoint {
	private ArrayList items = new ArrayList();

	public StringListItem(int index) {
		super(index, 3);
	}

	@Override
	protected SeriesTitle createLabel(int index) {
		return ChartHelper.fromStrings(this.items);
	}

	void addItem(String item) {
		ListUtils.append(this.items, item);
	}

	@Override
	String getText() {
		// The text is the first added string; with no items, get(0) throws
		// IndexOutOfBoundsException.
		return (String) this.items.get(0);
	}

	@Override
	float getValue() {
		// One-based position: index 0 gives 1.
		return getIndex() + 1;
	}

	@Override
	boolean isMissing() {
		return false;
	}
}
