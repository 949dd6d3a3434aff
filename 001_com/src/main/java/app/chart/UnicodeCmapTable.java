/*
 * A cmap table that is never legacy; it builds a format 12 subtable with IDs 3 and 10 from all
 * mappings, then a format 4 one with IDs 3 and 1.
 */
package app.chart;

class UnicodeCmapTable extends CmapTable {
	public UnicodeCmapTable(IndexMap chars, int languageID) {
		super(chars, languageID);
	}

	@Override
	public boolean isLegacy() {
		return false;
	}

	@Override
	protected FontTable[] getSubtables() {
		return new FontTable[] {
				new CmapFormat12Subtable(3, 10, this.header, this.format),
				new CmapFormat4Subtable(3, 1, this.header, this.format)
		};
	}
}
