/*
 * A cmap table that keeps the given platform and encoding IDs, reports legacy only for platform 3
 * with encoding 0, and builds one format 4 subtable.
 */
package app.chart;

class GenericCmapTable extends CmapTable {
	private int platformId;
	private int encodingId;

	public GenericCmapTable(IndexMap chars, int languageID, int platformId, int encodingId) {
		super(chars, languageID);
		this.platformId = platformId;
		this.encodingId = encodingId;
	}

	@Override
	public boolean isLegacy() {
		return this.platformId == 3 && this.encodingId == 0;
	}

	@Override
	protected FontTable[] getSubtables() {
		// The inherited format value is passed as the language ID; the format 4 constructor drops
		// mappings from the first supplementary code point on.
		return new FontTable[] {
				new CmapFormat4Subtable(this.platformId, this.encodingId, this.header, this.format)
		};
	}
}
