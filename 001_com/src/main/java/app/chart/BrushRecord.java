/*
 * Holds the settings of one fill brush and turns them into a Brush object on demand. Several
 * readers fill the record, and each one sets kind along with the fields that kind needs: kind 0
 * uses colorA, kind 2 uses hatch with colorA and colorB, and kind 240 uses the bytes in brushData.
 * createBrush then switches on kind and keeps the result in brushObject. Through IntProperty,
 * setValue and getLimit share styleId, while getValue always returns 1.
 */
package app.chart;

import java.io.IOException;

class BrushRecord implements IntProperty {
	private Brush brushObject;

	private int kind = 0x0000;

	private ArgbColor colorA = ArgbColor.WHITE;
	private ArgbColor colorB = ArgbColor.TRANSPARENT;
	private int hatch = 0x0000;
	private int styleId;
	private byte[] brushData;
	private int dataLength;

	BrushRecord() {
	}

	@Override
	public int getValue() {
		return 1;
	}

	/**
	 * Kind 1 returns null without touching brushObject. Any kind outside the listed cases also
	 * leaves brushObject alone, so the brush from an earlier call, or null, comes back.
	 */
	Brush createBrush(AffineMatrix pageTransform) {
		switch (this.kind) {
			case 0:
				this.brushObject = new SolidColorBrush(this.colorA);
				break;
			case 1:
				return null;
			case 2:
				this.brushObject = new FlagMasks(this.hatch, this.colorA, this.colorB);
				break;
			case 240: // brush built from stored image data
				ImageBrush fillBrush;
				fillBrush = new ImageBrush(this.brushData, this.dataLength);
				fillBrush.setTransform(pageTransform);
				this.brushObject = fillBrush;
				break;
		}

		return this.brushObject;
	}

	@Override
	public void setValue(int v) {
		this.styleId = v;
	}

	void readBasic(FontTableReader r) {
		this.kind = r.readShort();
		this.colorA = r.readRgb();

		this.hatch = r.readShort();
	}

	void read(RecordReader reader) {
		this.styleId = reader.readInt();
		this.kind = (int) reader.readUnsignedInt();
		this.colorA = reader.readColor();
		this.hatch = reader.readInt();
	}

	void readPattern(RecordReader reader, ArgbColor colorA, ArgbColor colorB) throws IOException {
		// The offsets read below are counted from eight bytes before the current stream position,
		// so this must be called with the stream just past those eight bytes.
		int startPos = (int) reader.getStream().getPosition() - 8;

		this.styleId = reader.readInt();
		reader.readInt();
		int imageOffset = reader.readInt();
		reader.readInt();
		int paletteOffset = reader.readInt();
		int imgSize = reader.readInt();

		reader.getStream().seek(startPos + imageOffset);

		BitmapInfoHeader info = StructuredHeaderReader.readMetadata(reader);
		int bitCount = info.getBitCount() & 0xFFFF;
		// only 1-bit pattern bitmaps are decoded
		if (1 == bitCount) {
			ArgbColor[] colors = new ArgbColor[] {
			        colorA,
			        colorB
			};
			this.kind = 240;
			this.dataLength = 0;
			reader.getStream().seek(startPos + paletteOffset);
			this.brushData = ImageProbe.readPaletteImage(info, colors, reader, imgSize);
		}
	}

	void setColor(ArgbColor color) {
		this.colorA = color;
	}

	@Override
	public int getLimit() {
		return this.styleId;
	}

	void setKind(int kind) {
		this.kind = kind;
	}

	void readBrushData(FontTableReader reader) {
		this.kind = 240;
		this.dataLength = 0;
		this.brushData = reader.readBytes((int) reader.getStream().getSize());
	}

	void readDib(RecordReader reader) throws IOException {
		// As in readPattern, both offsets are taken relative to startPos, and the stream is moved
		// to the brush data before ImageProbe reads it.
		int startPos = (int) reader.getStream().getPosition() - 8;

		this.styleId = reader.readInt();
		this.kind = 240;
		this.dataLength = 0;

		reader.readInt();
		int brushDataOffset = reader.readInt();
		int bitmapSize = reader.readInt();
		reader.readInt();
		int imgHeaderOffset = reader.readInt();
		reader.getStream().seek(startPos + brushDataOffset);
		this.brushData = ImageProbe.readImageWithOffset(reader, bitmapSize, imgHeaderOffset);
	}

	void setColorB(ArgbColor colorB) {
		this.colorB = colorB;
	}

	int getKind2() {
		return this.kind;
	}

	void readDibFromStream(FontTableReader reader) throws IOException {
		this.kind = 240;
		this.dataLength = 0;
		// This is everything from the current position to the end of the stream; for example, size
		// 1000 at position 40 gives 960.
		int remaining = (int) (reader.getStream().getSize() - reader.getStream().getPosition());
		this.brushData = ImageProbe.readImageWithPadding(reader, remaining);
	}
}
