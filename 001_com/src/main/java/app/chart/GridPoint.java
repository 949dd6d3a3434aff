package app.chart;

/**
 * Copies x and y out of the Point2 and keeps the value that decides its band.
 */
final class GridPoint {
	public float x, y;
	public float value;
	final SettingsXmlReader owner;

	public GridPoint (SettingsXmlReader owner, Point2 point, float value) {
		this.owner = owner;
		x = point.getX ();
		y = point.getY ();
		this.value = value;
	}
}
