/*
 * Reads a frame header that holds two bounding rectangles and two pairs of extents, and scales the
 * second rectangle into device units. The ratio of widthUnits to refWidth, and of heightUnits to
 * refHeight, gives the scale used by getBounds and by the millimetre getters.
 */
package app.chart;

class FrameRecord {
	private IntRect boundsA = IntRect.EMPTY;
	private IntRect boundsB = IntRect.EMPTY;
	private int widthUnits;
	private int heightUnits;
	private int refWidth;
	private int refHeight;

	FrameRecord() {
	}

	/**
	 * Divides by 100 before scaling, then rounds; for example, v 500 at scale 2 gives 10.
	 */
	private int toDeviceUnits(double v, double scale) {
		return MathUtil.roundToInt(v / 100 * scale);
	}

	private double getScaleX() {
		// A zero refWidth makes this double division infinite or NaN rather than throwing.
		return (double) this.widthUnits / this.refWidth;
	}

	private double getScaleY() {
		return (double) this.heightUnits / this.refHeight;
	}

	FloatRect getBounds() {
		return new FloatRect(toDeviceUnits(this.boundsB.getX(), getScaleX()), toDeviceUnits(this.boundsB.getY(), getScaleY()),
		                     toDeviceUnits(this.boundsB.getWidth(), getScaleX()), toDeviceUnits(this.boundsB.getHeight(), getScaleY()));
	}

	void read(BinaryReader reader) {
		reader.readUnsignedInt();
		// This value is an absolute stream position. read seeks there at the end, so anything
		// after the parsed fields is skipped.
		long skipTo = reader.readUnsignedInt();
		this.boundsA = IntRect.fromBounds(reader.readInt(),
		                                  reader.readInt(),
		                                  reader.readInt(),
		                                  reader.readInt());
		this.boundsB = IntRect.fromBounds(reader.readInt(),
		                                  reader.readInt(),
		                                  reader.readInt(),
		                                  reader.readInt());
		reader.readUnsignedInt();
		reader.readUnsignedInt();
		reader.readUnsignedInt();
		reader.readUnsignedInt();
		reader.readUnsignedShort();
		reader.readUnsignedShort();
		reader.readUnsignedInt();
		reader.readUnsignedInt();
		reader.readUnsignedInt();
		this.widthUnits = reader.readInt();
		this.heightUnits = reader.readInt();
		this.refWidth = reader.readInt();
		this.refHeight = reader.readInt();
		reader.getStream().seek(skipTo);
	}

	float getWidthMm() {
		return (float) (getScaleX() * 25.4);
	}

	float getHeightMm() {
		return (float) (getScaleY() * 25.4);
	}

	FloatSize getSize() {
		return new FloatSize(this.widthUnits, this.heightUnits);
	}
}
