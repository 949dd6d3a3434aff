/*
 * Label settings that hold alignment, unit, title and format. The format is created on first
 * request, and the title reads as an empty string while it is unset.
 */
package app.chart;

class LabelConfig extends ShapeStyleBinder {
	private BlipHeader alignment = BlipHeader.DEFAULT;
	private String unit, title;
	private ShapeProperties2 format;

	public ShapeProperties2 getFormat() {
		if (format == null)
			format = new ShapeProperties2 ();
		return format;
	}

	public void setAlignment(BlipHeader blipHeader) {
		alignment = blipHeader;		
	}	

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getTitle() {
		if (title == null)
			title = "";
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
