package app.chart;

/**
 * The slots of the theme colors: dk1, lt1, dk2, lt2, accent1 to accent6, hlink and folHlink, then
 * tx1, tx2, bg1 and bg2, which stand for dk1, dk2, lt1 and lt2.
 */
public class SchemeColor {
	private static final AttributeIndex NAMES = new AttributeIndex("dk1", "lt1", "dk2", "lt2", "accent1",
			"accent2", "accent3", "accent4", "accent5", "accent6", "hlink", "folHlink", "tx1", "tx2", "bg1", "bg2");

	private SchemeColor() {
	}

	/**
	 * The slot of a scheme color name, or -1 for an unknown name.
	 */
	public static int fromName(String name) {
		return NAMES.indexOf(name);
	}
}
