/*
 * Builds the paragraph view of a SeriesData once, at construction. Each ChartParagraph becomes a
 * ShapeLineSet for the given context, in the same order, and positions come from a ModeResolver
 * over the data's options.
 */
package app.chart;

import java.util.ArrayList;

class SeriesModel implements ParagraphSource {

	private ArrayList items;
	private ModeResolver modeResolver;

	public SeriesModel(SeriesData data, ContextSource renderContext) {
		modeResolver = new ModeResolver (data.getOptions ());
		// The list is built once here, so items added to the data afterwards do not appear in
		// getItems.
		items = buildItems (data, renderContext);
	}

	@Override
	public ArrayList getItems() {
		return items;
	}

	/**
	 * Wraps each ChartParagraph in a new ShapeLineSet, keeping the list order.
	 */
	private static ArrayList buildItems(SeriesData data,
			ContextSource renderContext) {
		ArrayList result = new ArrayList ();
		ArrayList itemList = data.getItemList ();
		for (ChartParagraph item : (ArrayList<ChartParagraph>)itemList) {
			ListUtils.add (result, new ShapeLineSet (item, renderContext));
		}
		return result;
	}

	@Override
	public PositionProvider getPositionSource() {
		return modeResolver;
	}
}
