/*
 * Holds a paragraph list whose options, item list and layout are each created on first access.
 * addItem lets each item initialise itself from this container before appending it.
 */
package app.chart;

import java.util.ArrayList;

class SeriesData {
	private ChartOptions options;
	private ArrayList items;
	private ListStyleLevels layout;

	public ListStyleLevels getLayout() {
		if (layout == null)
			layout = new ListStyleLevels ();
		return layout;
	}

	public void addItem(ChartParagraph item) {
		item.initFrom (this);
		ListUtils.add (getItemList (), item);
	}

	public ChartOptions getOptions() {
		if (options == null)
			options = new ChartOptions ();
		return options;
	}

	public ArrayList getItemList() {
		if (items == null)
			items = new ArrayList ();
		return items;
	}

}
