package app.chart;

/**
 * Per-series style record. Its marker, format and fill are created on first get, so those getters
 * never return null. EditDispatcher stores the record under its count.
 */
class SeriesStyleEntry {
	private int count;
	private DataLabelProperties config;
	private MarkerSpec marker;
	private ChartRelations format;
	private SeriesFormat fill;

	int getCount() {
		return this.count;
	}

	void setCount(int count) {
		this.count = count;
	}

	void setConfig(DataLabelProperties config) {
		this.config = config;
	}

	MarkerSpec getMarker() {
		if (this.marker == null) {
			this.marker = new MarkerSpec();
		}
		return this.marker;
	}

	ChartRelations getFormat() {
		if (this.format == null) {
			this.format = new ChartRelations();
		}
		return this.format;
	}

	SeriesFormat getFill() {
		if (this.fill == null) {
			this.fill = new SeriesFormat();
		}
		return this.fill;
	}
}
