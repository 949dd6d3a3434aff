/*
 * Style override for one point of a series, keyed by index; its marker and label style are created
 * on demand.
 */
package app.chart;

class SlotStyle {

	private boolean enabled;
	private NodeState renderer;
	/**
	 * -1 marks the order as unset for SlotRegistry.
	 */
	private int order = -1;
	private boolean filled;
	private int index;
	private MarkerSpec marker;
	private ChartRelations labelStyle;

	int getIndex() {
		return index;
	}

	void setIndex( int index ) {
		this.index = index;
	}

	void setRenderer( NodeState renderer ) {
		this.renderer = renderer;
	}

	void setMarker( MarkerSpec marker ) {
		this.marker = marker;
	}

	void setEnabled( boolean enabled ) {
		this.enabled = enabled;
	}

	int getOrder() {
		return order;
	}

	void setOrder( int order ) {
		this.order = order;
	}

	void setFilled( boolean filled ) {
		this.filled = filled;
	}

	boolean isFilled() {
		return filled;
	}

	/**
	 * Creates an empty marker if there is none, so use hasMarker to test for a marker without
	 * creating one.
	 */
	MarkerSpec getMarker() {
		if ( marker == null ) {
			marker = new MarkerSpec();
		}
		return marker;
	}

	boolean hasMarker() {
		return marker != null;
	}

	ChartRelations getLabelStyle() {
		if ( labelStyle == null ) {
			labelStyle = new ChartRelations();
		}
		return labelStyle;
	}

	NodeState getRenderer() {
		return renderer;
	}

}
