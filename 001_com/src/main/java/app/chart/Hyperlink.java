package app.chart;

/**
 * A hyperlink over an area of a page. A target that starts with '#' names a bookmark in the
 * document; any other target is an external address.
 */
public class Hyperlink {
	private FloatRect bounds;
	private final String target;
	private final boolean local;

	public Hyperlink(FloatRect bounds, String target) {
		this.bounds = bounds;
		this.local = target != null && target.startsWith("#");
		this.target = local ? target.substring(1) : target;
	}

	/**
	 * The area the link covers.
	 */
	public FloatRect getOrigin() {
		return bounds;
	}

	public void setBounds(FloatRect bounds) {
		this.bounds = bounds;
	}

	/**
	 * The bookmark name for a local link, else the address.
	 */
	public String getTarget() {
		return target;
	}

	public boolean isLocal() {
		return local;
	}
}
