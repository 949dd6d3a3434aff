/*
 * Holds the flags that decide which grid lines, markers and labels a section layout draws, plus
 * its text and line styles.
 */
package app.chart;

class RenderOptions {

	private boolean showLabels;
	private boolean showMarkers;
	private boolean showLines;
	/**
	 * The layout reads this flag to draw separators between columns.
	 */
	private boolean showAxis;
	private SeriesFormat textStyle;
	private ChartRelations lineStyle;

	void setShowLabels( boolean showLabels ) {
		this.showLabels = showLabels;
	}

	boolean isShowLabels() {
		return showLabels;
	}

	void setShowMarkers( boolean showMarkers ) {
		this.showMarkers = showMarkers;
	}

	boolean isShowMarkers() {
		return showMarkers;
	}

	void setShowLines( boolean showLines ) {
		this.showLines = showLines;
	}

	boolean isShowLines() {
		return showLines;
	}

	void setShowAxis( boolean showAxis ) {
		this.showAxis = showAxis;
	}

	boolean isShowAxis() {
		return showAxis;
	}

	/**
	 * Created on first request and kept, so edits made through the returned object stay in effect.
	 */
	ChartRelations getLineStyle() {
		if ( lineStyle == null ) {
			lineStyle = new ChartRelations();
		}
		return lineStyle;
	}

	SeriesFormat getTextStyle() {
		if ( textStyle == null ) {
			textStyle = new SeriesFormat();
		}
		return textStyle;
	}
}
