package app.chart;

/**
 * Map of shape properties by index.
 */
class SeriesPropertyMap {
	/** The backing map. */
	private IntObjectMap entries;

	/**
	 * Initializes the property map.
	 */
	SeriesPropertyMap() {
		entries = new IntObjectMap();
	}

	/**
	 * Retrieve the properties for the given index.
	 * 
	 * @param index the index to retrieve.
	 * @return the stored properties or new empty properties.
	 */
	ChartRelations get(int index) {
		// A missing index yields a fresh ChartRelations that is not stored, so changes to it are
		// lost unless it is passed to put.
		ChartRelations relations = (ChartRelations) entries.get(index);
		return relations == null ? new ChartRelations() : relations;
	}

	/**
	 * Store the properties for the given index.
	 * 
	 * @param index     the index to store under.
	 * @param relations the properties to store.
	 */
	void put(int index, ChartRelations relations) {
		entries.add(index, relations);
	}
}
