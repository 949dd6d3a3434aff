/*
 * Marker settings. The type defaults to 0, and the size to -1, which marks automatic and is
 * reported as 7.
 */
package app.chart;

class MarkerSpec {
	private int type;
	private ChartRelations format;
	private int size;

	{
		this.type = 0;
		this.size = -1;
	}

	int getType() {
		return this.type;
	}

	void setType(int type) {
		this.type = type;
	}

	int getSize() {
		return isAutoSize() ? 7 : this.size;
	}

	void setSize(int size) {
		// Sizes outside 2 to 72 are ignored, so the previous size, or automatic, remains.
		if ((size < 2) || (size > 72))
			return;
		this.size = size;
	}

	ChartRelations getFormat() {
		// The format is created on first access, so the getter never returns null.
		if (this.format == null) {
			this.format = new ChartRelations();
		}
		return this.format;
	}

	boolean isAutoSize() {
		return this.size < 0;
	}
}
