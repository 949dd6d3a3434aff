package app.chart;

import java.util.ArrayList;

class SeriesFormat {

	private ChartOptions textProperties;

	private ListStyleLevels shapeProperties;
	private ArrayList series;

	public SeriesFormat() {
		series = new ArrayList();
	}

	/**
	 * Created on first access and kept.
	 */
	public ChartOptions getTextProperties() {
		if (textProperties == null) {
			textProperties = new ChartOptions();
		}
		return textProperties;
	}

	public void addSeries(ChartParagraph shape) {
		ListUtils.add(series, shape);
	}

	public ListStyleLevels getShapeProperties() {
		if (shapeProperties == null) {
			shapeProperties = new ListStyleLevels();
		}
		return shapeProperties;
	}

	public ShapeProperties getLayout() {
		return getFirstSeries().getProperties().getExtras();
	}

	/**
	 * An empty list first gets a default ChartParagraph, so this method and getLayout never fail on it.
	 * The created shape stays in the list.
	 */
	public ChartParagraph getFirstSeries() {
		if (series.size() == 0) {
			addSeries(new ChartParagraph());
		}
		return (ChartParagraph)series.get(0);
	}

}
