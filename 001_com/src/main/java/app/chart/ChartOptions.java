/*
 * Gives typed access to numbered option slots in an InheritingPropertyStore. Each setter writes
 * its own slot and each getter reads that slot back, falling through to the shared
 * ChartOptionDefaults parent when the slot was never set locally.
 */
package app.chart;

class ChartOptions {
	private InheritingPropertyStore store;
	private static PropertySource defaultStore = new StateHolder (ChartOptionDefaults.getDefaults ());
	private BodyInsets layout;
	
	public ChartOptions () {
		store = new InheritingPropertyStore ();
		store.setParent (defaultStore);
	}
	
	private void putRaw (int id, Object value) {
		store.setValue (id, value);
	}
	
	private Object getRaw (int id) {
		return store.getValue (id);
	}

	public BodyInsets getLayout() {
		// The layout is created on first request and the same instance is returned afterwards.
		if (layout == null)
			layout = new BodyInsets ();
		return layout;
	}

	public void setCount(int value) {
		putRaw (0, value);
	}

	public void setStyle(Angle style) {
		putRaw (8, style);
	}

	void copyFrom(ChartOptions c) {
		// Only the parent changes: unset slots now resolve through the other instance's store
		// instead of the shared defaults.
		store.setParent (new StateHolder (c.store));
	}

	public void setVisible(boolean b) {
		putRaw (1, b);
	}

	/**
	 * Slots 0, 3, 9 and 12 hold Integer values, both in the defaults and in the setters, so these
	 * casts match.
	 */
	public int getCount () { return (Integer)getRaw (0); }
	public void setMinimum(int min) { putRaw (10, min); }
	public void setInverted(boolean inv) { putRaw (14, inv); }
	public int getSpacing() { return (Integer)getRaw (3); }

	/**
	 * Spacing is clamped to at least 1, so 0 or -3 is stored as 1.
	 */
	public void setSpacing(int spacing) { putRaw (3, spacing < 1 ? 1 : spacing); }

	public void setLabelsShown(boolean labels) { putRaw (5, labels); }
	public Angle getStyle() { return (Angle)getRaw (8); }
	public void setOffset(int offset) { putRaw (4, offset); }
	public void setClipped(boolean clipped) { putRaw (6, clipped); }
	public int getMaximum() { return (Integer)getRaw (9); }
	public void setMaximum(int max) { putRaw (9, max); }
	
	public void setSmooth(boolean smooth) {
		putRaw (2, smooth);
	}

	public int getPadding() {
		return (Integer)getRaw (12);
	}

	public void setPadding(int padding) { putRaw (12, padding); }
	public void setDashed(boolean dashed) { putRaw (7, dashed); }
	public void setPrecision(int precision) { putRaw (11, precision); }
	public void setRotation(int angle) { putRaw (13, angle); }
}
