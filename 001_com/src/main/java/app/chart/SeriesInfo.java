/*
 * Collects one series' title, values and categories through setters, and creates its properties
 * and format on first access so those getters do not return null.
 */
package app.chart;

class SeriesInfo {

	private SeriesTitle label;
	private NamedOption values;
	private TransformState categories;
	private ChartRelations properties;
	private SeriesFormat format;

	SeriesInfo() {

	}

	ChartRelations getProperties() {
		if(properties == null) {
			properties = new ChartRelations();
		}
		return properties;
	}

	void setLabel(SeriesTitle label) {
		this.label = label;
	}

	void setValues(NamedOption values) {
		this.values = values;
	}

	void setCategories(TransformState categories) {
		this.categories = categories;
	}

	SeriesFormat getFormat() {
		if(format == null) {
			format = new SeriesFormat();
		}
		return format;
	}

}
