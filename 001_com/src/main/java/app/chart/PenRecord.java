package app.chart;

/**
 * A GDI pen object of an EMF: style (dash in the low bits, end cap in 0x0F00, join in 0xF000),
 * width in logical units and colour. Style 5 is the null pen.
 */
class PenRecord implements IntProperty {
	private int styleId;
	private int style;
	private float width;
	private ArgbColor color = ArgbColor.BLACK;
	private float[] styleEntries;

	PenRecord() {
	}

	@Override
	public int getValue() {
		return 2;
	}

	@Override
	public void setValue(int v) {
		this.styleId = v;
	}

	@Override
	public int getLimit() {
		return this.styleId;
	}

	/**
	 * EMR_CREATEPEN: index, style, width as a point (only x counts) and colour.
	 */
	void read(RecordReader reader) {
		this.styleId = reader.readInt();
		this.style = reader.readInt();
		this.width = reader.readIntPoint().getX();
		this.color = reader.readColor();
	}

	/**
	 * EMR_EXTCREATEPEN: index, the offsets and sizes of an unused pattern bitmap, then style,
	 * width, brush style, colour, hatch and the user dash entries.
	 */
	void readExt(RecordReader reader) {
		this.styleId = reader.readInt();
		for (int i = 0; i < 4; i++) {
			reader.readInt();
		}
		this.style = reader.readInt();
		this.width = reader.readInt();
		reader.readInt();
		this.color = reader.readColor();
		reader.readInt();
		int count = reader.readInt();
		this.styleEntries = new float[count];
		for (int i = 0; i < count; i++) {
			this.styleEntries[i] = reader.readInt();
		}
	}

	/**
	 * The null pen gives null. A width of 0 draws one unit wide.
	 */
	Pen createPen() {
		int dash = this.style & 0x0F;
		if (dash == 5) {
			return null;
		}
		Pen pen = new Pen(this.color, Math.max(this.width, 1f));
		if (dash == 7 && this.styleEntries != null && this.styleEntries.length > 0) {
			pen.setDashArray(this.styleEntries);
		} else if (dash <= 4) {
			pen.setDashStyle(dash);
		}
		switch (this.style & 0x0F00) {
			case 0x0100:
				pen.setStartCap(1);
				pen.setEndCap(1);
				break;
			case 0x0200:
				break;
			default:
				pen.setStartCap(2);
				pen.setEndCap(2);
				break;
		}
		switch (this.style & 0xF000) {
			case 0x1000:
				pen.setLineJoin(1);
				break;
			case 0x2000:
				break;
			default:
				pen.setLineJoin(2);
				break;
		}
		return pen;
	}
}
