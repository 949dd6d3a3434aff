/*
 * Holds one series' points keyed by index in an IntObjectMap, with a separately set point count, a
 * grouping code, a stacked flag and an optional number format.
 */
package app.chart;

class Series {

	private int pointCount;
	private String numberFormat;
	private int grouping;
	private boolean stacked;
	private IntObjectMap points;

	public Series(int grouping, boolean stacked) {
		this.grouping = grouping;
		this.stacked = stacked;
		points = new IntObjectMap();
	}

	void upgradeLegacyPoints() {
		// Only grouping 2 is converted: each point becomes a StringCategory with the same key,
		// index and text, and grouping becomes 1.
		if (grouping == 2) {
			grouping = 1;
			// rebuild every point as a plain category entry
			IntObjectMap newPoints = new IntObjectMap();
			IntObjectMapEnumerator enumerator = points.enumerator();
			while (enumerator.moveNext()) {
				DataPoint point = (DataPoint) enumerator.currentValue();
				newPoints.add(enumerator.currentKey(),
						new StringCategory(point.getIndex(),
								point.getText()));
			}
			points = newPoints;
		}
	}


	public void setPointCount(int pointCount) {
		this.pointCount = pointCount;
	}

	public void addPoint(DataPoint point) {
		if (point != null) {
			points.add(point.getIndex(), point);
		}
	}

	public void setNumberFormat(String numberFormat) {
		// Empty values, and "general" or "standard" in any case, leave the previous format
		// unchanged.
		if (Strings.isNotEmpty(numberFormat)
				&& !Strings.equalsIgnoreCase(numberFormat,
				"general")
				&& !Strings.equalsIgnoreCase(numberFormat,
				"standard")) {
			this.numberFormat = numberFormat;
		}
	}

	void removeNaNPoints() {
		IntObjectMap newPoints = new IntObjectMap();
		int count = 0;
		// Walks keys 0 to pointCount - 1, drops NaN points and renumbers from 0, while null slots
		// still take a number. Values 1, NaN, null, 4 over a count of 4 give keys 0 and 2 and a
		// count of 3; keys at or above the count are lost.
		for (int index = 0; index < getPointCount(); index++) {
			if (points.get(index) != null
					&& Float.isNaN(
							((DataPoint) points.get(index)).getValue())) {
				continue;
			}
			if (points.get(index) != null) {
				newPoints.add(count, points.get(index));
			}
			count++;
		}
		pointCount = count;
		points = newPoints;
	}

	public IntObjectMap getPoints() {
		return points;
	}

	public String getNumberFormat() {
		return numberFormat;
	}

	public int getGrouping() {
		return grouping;
	}

	public int getPointCount() {
		return pointCount;
	}
}
