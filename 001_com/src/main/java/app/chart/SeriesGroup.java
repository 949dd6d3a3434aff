/*
 * Collects the drawn parts for one band into a DrawingGroup. Switching to a different group number
 * resets the insert position to 0, and later elements go in at successive positions from there;
 * null elements are skipped and do not advance the position.
 */
package app.chart;

class SeriesGroup {
	private DrawingGroup data;
	private int index;
	private int currentGroup;
	final SettingsXmlReader owner;

	SeriesGroup (SettingsXmlReader owner) {
		this.owner = owner;
		data = new DrawingGroup ();
	}
	
	public DrawingGroup getData () { return data; }

	public void setGroup(int i) {
		if (i != currentGroup) {
			currentGroup = i;
			index = 0;
		}
	}

	public void addPoint(ChartElement result) {
		if (result != null) {
			data.insert (index, result);
			index++;
		}	
	}
}
