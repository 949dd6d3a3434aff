package app.chart;

/**
 * A numbered label of a layout line, placed at the line's origin on the page: the number and the
 * label text of the line.
 */
public class LabelElement extends ChartElement {
	private Point2 point;
	private int number;
	private String text;

	public LabelElement(Point2 point, int number, String text) {
		this.point = point;
		this.number = number;
		this.text = text;
	}

	public Point2 getPoint() {
		return point;
	}

	public int getNumber() {
		return number;
	}

	public String getText() {
		return text;
	}
}
