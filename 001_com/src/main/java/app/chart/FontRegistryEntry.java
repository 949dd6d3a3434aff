/*
 * Holds one registered font: its data source, display and PostScript names, two metric sets, a
 * face index, and flags for embedding and subsetting. Every field is set once in the constructor
 * and only read afterwards.
 */
package app.chart;

class FontRegistryEntry {
	private FontProgram fontSource;
	private String fontName;
	private String psName;
	private Metrics primaryMetrics, secondaryMetrics;
	private int index;
	private boolean embedded;
	private boolean subsetable;

	/**
	 * The name argument is stored as fontName and returned by getName.
	 */
	public FontRegistryEntry(FontProgram fontSource, String name, String psName, Metrics primaryMetrics,
			Metrics secondaryMetrics, int index, boolean embedded, boolean subsetable) {
		this.fontSource = fontSource;
		this.fontName = name;
		this.psName = psName;
		this.primaryMetrics = primaryMetrics;
		this.secondaryMetrics = secondaryMetrics;
		this.index = index;
		this.embedded = embedded;
		this.subsetable = subsetable;
	}

	public FontProgram getSource() {
		return this.fontSource;
	}

	public Metrics getPrimaryMetrics() {
		return this.primaryMetrics;
	}

	public Metrics getSecondaryMetrics() {
		return this.secondaryMetrics;
	}

	public boolean isEmbedded() {
		return this.embedded;
	}

	public boolean isSubsetable() {
		return this.subsetable;
	}

	public int getIndex() {
		return this.index;
	}

	public String getName() {
		return this.fontName;
	}

	public String getPostScriptName() {
		return this.psName;
	}
}
