package app.chart;

/**
 * Copies x and y out of the FloatPoint and keeps the value that decides its band.
 */
final class GridPoint {
	public float x, y;
	public float value;
	final SettingsXmlReader owner;

	public GridPoint (SettingsXmlReader owner, FloatPoint point, float value) {
		this.owner = owner;
		x = point.getX ();
		y = point.getY ();
		this.value = value;
	}
}
