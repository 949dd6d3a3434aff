package app.chart;

/**
 * Holds one ColorResolver, and content stays null until it is set.
 */
public abstract class ContentHolder {

	private ColorResolver content;

	public ColorResolver getContent() {
		return content;
	}
	public void setContent(ColorResolver content) {
		this.content = content;
	}
}
