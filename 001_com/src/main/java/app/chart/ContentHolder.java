package app.chart;

/**
 * Holds one Glyph, and content stays null until it is set.
 */
public abstract class ContentHolder {

	private Glyph content;

	public Glyph getContent() {
		return content;
	}
	public void setContent(Glyph content) {
		this.content = content;
	}
}
