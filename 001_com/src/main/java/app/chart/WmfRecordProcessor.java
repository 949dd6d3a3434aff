package app.chart;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Walks the records of a WMF (placeable or standard) and, through process(), draws them into a
 * vector graphic in the metafile's logical coordinates. Subclasses that only look for some
 * records override processNextRecord(); it returns true to go on with the next record.
 */
class WmfRecordProcessor {
	private Metafile metafile;
	private FlagResourceProvider context;
	private BinaryReader stream;
	private WmfRecord record = new WmfRecord();
	// drawing state of process()
	private DrawingGroup root;
	private ArrayList<Object> objects = new ArrayList<Object>();
	private ArrayList<Object[]> saved = new ArrayList<Object[]>();
	private Pen pen = new Pen(ArgbColor.BLACK);
	private Brush brush = new SolidColorBrush(ArgbColor.WHITE);
	private FontMetricsInfo font;
	private ArgbColor textColor = ArgbColor.BLACK;
	private int fillMode = 1;
	private int textAlign;
	private Point2 current = new Point2();

	WmfRecordProcessor(Metafile metafile) {
		this(metafile, new FlagResourceProvider());
	}

	WmfRecordProcessor(Metafile metafile, FlagResourceProvider context) {
		this.metafile = metafile;
		this.context = context;
	}

	/** The header of the current record: its function and the size of its parameters in bytes. */
	static class WmfRecord {
		private int recordType;
		private int recordSize;

		int getRecordType() {
			return recordType;
		}

		int getRecordSize() {
			return recordSize;
		}
	}

	protected BinaryReader getStream() {
		return stream;
	}

	protected WmfRecord getRecordIterator() {
		return record;
	}

	/**
	 * Walks the records from the first one after the headers up to META_EOF (function 0), until
	 * processNextRecord() gives false, or, with stopOnError, until a record could not be drawn.
	 */
	void iterateRecords(boolean stopOnError) {
		this.stream = new BinaryReader(this.metafile.getStream());
		DataStream data = this.stream.getStream();
		data.seek(this.metafile.getRecordCount());
		try {
			while (data.getPosition() + 6 <= data.getLength() && !(stopOnError && this.context.getEnabled())) {
				long start = data.getPosition();
				long words = this.stream.readUnsignedInt();
				this.record.recordType = this.stream.readUnsignedShort();
				this.record.recordSize = (int) (words * 2 - 6);
				if (words < 3 || this.record.recordType == 0 || !this.processNextRecord()) {
					break;
				}
				data.seek(start + words * 2);
			}
		} catch (IOException | RuntimeException e) {
			this.context.getLogger().log(0, 3, "WMF record cannot be read: {0}", e.getMessage());
			this.context.setEnabled(true);
		}
	}

	/**
	 * Draws the whole metafile; the result is in the metafile's logical coordinates.
	 */
	DrawingGroup process(boolean stopOnError) {
		this.root = new DrawingGroup();
		this.iterateRecords(stopOnError);
		return this.root;
	}

	/**
	 * Draws the current record into the result of process(). A record that is not supported is
	 * logged and flags the options.
	 */
	protected boolean processNextRecord() throws IOException {
		BinaryReader r = this.stream;
		switch (this.record.recordType) {
			case 0x0106: // SETPOLYFILLMODE
				this.fillMode = r.readUnsignedShort() == 2 ? 2 : 1;
				break;
			case 0x0209: // SETTEXTCOLOR
				this.textColor = readColor(r);
				break;
			case 0x012E: // SETTEXTALIGN
				this.textAlign = r.readUnsignedShort();
				break;
			case 0x001E: // SAVEDC
				this.saved.add(new Object[] {this.pen, this.brush, this.font, this.textColor, this.fillMode, this.textAlign});
				break;
			case 0x0127: // RESTOREDC
				if (!this.saved.isEmpty()) {
					Object[] s = this.saved.remove(this.saved.size() - 1);
					this.pen = (Pen) s[0];
					this.brush = (Brush) s[1];
					this.font = (FontMetricsInfo) s[2];
					this.textColor = (ArgbColor) s[3];
					this.fillMode = (Integer) s[4];
					this.textAlign = (Integer) s[5];
				}
				break;
			case 0x02FA: // CREATEPENINDIRECT
				this.addObject(this.readPen(r));
				break;
			case 0x02FC: // CREATEBRUSHINDIRECT
				this.addObject(this.readBrush(r));
				break;
			case 0x02FB: // CREATEFONTINDIRECT
				this.addObject(this.readFont(r));
				break;
			case 0x00F7: // CREATEPALETTE
			case 0x06FF: // CREATEREGION
			case 0x0142: // DIBCREATEPATTERNBRUSH
				this.addObject(new Object());
				break;
			case 0x012D: // SELECTOBJECT
				this.selectObject(r.readUnsignedShort());
				break;
			case 0x01F0: // DELETEOBJECT
				int index = r.readUnsignedShort();
				if (index < this.objects.size()) {
					this.objects.set(index, null);
				}
				break;
			case 0x0214: // MOVETO
				this.current = readPoint(r);
				break;
			case 0x0213: { // LINETO
				Point2 to = readPoint(r);
				this.draw(PathFactory.polygon(new Point2[] {this.current, to}, false), false);
				this.current = to;
				break;
			}
			case 0x041B: // RECTANGLE
				this.draw(PathFactory.fromRect(readRect(r)), true);
				break;
			case 0x061C: { // ROUNDRECT
				float h = r.readShort();
				float w = r.readShort();
				this.draw(PathFactory.roundedRect(readRect(r), w / 2, h / 2), true);
				break;
			}
			case 0x0418: // ELLIPSE
				this.draw(PathFactory.ellipseShape(readRect(r), 0, 360), true);
				break;
			case 0x0324: // POLYGON
				this.draw(PathFactory.polygon(readPoints(r, r.readShort()), true), true);
				break;
			case 0x0325: // POLYLINE
				this.draw(PathFactory.polygon(readPoints(r, r.readShort()), false), false);
				break;
			case 0x0538: { // POLYPOLYGON
				int[] counts = new int[r.readUnsignedShort()];
				for (int i = 0; i < counts.length; i++) {
					counts[i] = r.readUnsignedShort();
				}
				Point2[][] polygons = new Point2[counts.length][];
				for (int i = 0; i < counts.length; i++) {
					polygons[i] = readPoints(r, counts[i]);
				}
				this.draw(PathFactory.polygons(polygons, true), true);
				break;
			}
			case 0x0521: { // TEXTOUT
				int length = r.readShort();
				String text = readText(r, length);
				if ((length & 1) != 0) {
					r.readByte();
				}
				this.drawText(readPoint(r), text);
				break;
			}
			case 0x0A32: { // EXTTEXTOUT
				Point2 at = readPoint(r);
				int length = r.readShort();
				int options = r.readUnsignedShort();
				if ((options & 0x0006) != 0) {
					r.skip(8);
				}
				this.drawText(at, readText(r, length));
				break;
			}
			case 0x0F43: { // STRETCHDIB: raster operation, colour usage, source rectangle
				r.skip(4 + 2 + 8);
				FloatRect dest = readRect16(r);
				this.drawDib(dest, r.readBytes(this.record.recordSize - 22));
				break;
			}
			case 0x0B41: { // DIBSTRETCHBLT
				r.skip(4 + 8);
				FloatRect dest = readRect16(r);
				if (this.record.recordSize > 20) {
					this.drawDib(dest, r.readBytes(this.record.recordSize - 20));
				}
				break;
			}
			case 0x020B: // SETWINDOWORG
			case 0x020C: // SETWINDOWEXT
			case 0x0103: // SETMAPMODE
			case 0x0102: // SETBKMODE
			case 0x0201: // SETBKCOLOR
			case 0x0104: // SETROP2
			case 0x0107: // SETSTRETCHBLTMODE
			case 0x0626: // ESCAPE
			case 0x0234: // SELECTPALETTE
			case 0x0035: // REALIZEPALETTE
				break;
			default:
				this.context.getLogger().log(4, 3, "Record with '{0}' type is not supported.", MetafileRecordNames.wmfRecordName(this.record.recordType));
				this.context.setEnabled(true);
				break;
		}
		return true;
	}

	private void addObject(Object value) {
		// A new object takes the lowest free index.
		int index = this.objects.indexOf(null);
		if (index < 0) {
			this.objects.add(value);
		} else {
			this.objects.set(index, value);
		}
	}

	private void selectObject(int index) {
		Object value = index < this.objects.size() ? this.objects.get(index) : null;
		if (value instanceof Pen[]) {
			this.pen = ((Pen[]) value)[0];
		} else if (value instanceof Brush[]) {
			this.brush = ((Brush[]) value)[0];
		} else if (value instanceof FontMetricsInfo) {
			this.font = (FontMetricsInfo) value;
		}
	}

	// A null pen or brush (style PS_NULL or BS_NULL) is kept in a one-element array, so that
	// selecting it can be told from an unknown object.
	private Pen[] readPen(BinaryReader r) {
		int style = r.readUnsignedShort();
		int width = r.readShort();
		r.readShort();
		ArgbColor color = readColor(r);
		return new Pen[] {(style & 0xF) == 5 ? null : new Pen(color, Math.max(width, 1))};
	}

	private Brush[] readBrush(BinaryReader r) {
		int style = r.readUnsignedShort();
		ArgbColor color = readColor(r);
		return new Brush[] {style == 1 ? null : new SolidColorBrush(color)};
	}

	private FontMetricsInfo readFont(BinaryReader r) {
		int height = Math.abs(r.readShort());
		r.skip(6);
		int weight = r.readShort();
		boolean italic = r.readUnsignedByte() != 0;
		r.skip(7);
		byte[] name = r.readBytes(Math.min(32, this.record.recordSize - 18));
		int end = 0;
		while (end < name.length && name[end] != 0) {
			end++;
		}
		int style = (weight >= 600 ? 1 : 0) | (italic ? 2 : 0);
		FontFile face = FontRegistry.getInstance().loadFace(new String(name, 0, end, java.nio.charset.StandardCharsets.ISO_8859_1), style, null);
		return new FontMetricsInfo(height == 0 ? 12 : height, style, face);
	}

	private void draw(AffineTransform path, boolean fill) {
		Brush fillBrush = fill ? this.brush : null;
		if (this.pen != null || fillBrush != null) {
			path.setPen(this.pen);
			path.setBrush(fillBrush);
			path.setFillMode(FillModeConverter.fillModeToWinding(this.fillMode));
			this.root.add(path);
		}
	}

	private void drawText(Point2 at, String text) {
		if (this.font == null) {
			this.font = new FontMetricsInfo(12, 0, FontRegistry.getInstance().getDefaultFont(0));
		}
		// TA_BASELINE (24) places the baseline at the point, the default TA_TOP its top edge.
		float y = (this.textAlign & 24) == 24 ? at.getY() - this.font.getAscent() : at.getY();
		this.root.add(new StyledText(this.font, this.textColor, ArgbColor.TRANSPARENT, new Point2(at.getX(), y), text, 0));
	}

	private void drawDib(FloatRect dest, byte[] dib) {
		byte[] bmp = toBmp(dib);
		if (bmp != null) {
			this.root.add(new ElementFilter(new Point2(dest.getX(), dest.getY()), new FloatSize(dest.getWidth(), dest.getHeight()), bmp));
		}
	}

	/**
	 * A DIB becomes a BMP file by putting the 14-byte file header in front of it; null when it is
	 * too short to hold a bitmap header.
	 */
	static byte[] toBmp(byte[] dib) {
		if (dib.length < 40) {
			return null;
		}
		int headerSize = readInt(dib, 0);
		int bitCount = (dib[14] & 0xFF) | (dib[15] & 0xFF) << 8;
		int colors = headerSize >= 40 ? readInt(dib, 32) : 0;
		if (colors == 0 && bitCount <= 8) {
			colors = 1 << bitCount;
		}
		int masks = headerSize == 40 && readInt(dib, 16) == 3 ? 12 : 0;
		int offset = 14 + headerSize + masks + colors * (headerSize == 12 ? 3 : 4);
		byte[] bmp = new byte[14 + dib.length];
		bmp[0] = 'B';
		bmp[1] = 'M';
		writeInt(bmp, 2, bmp.length);
		writeInt(bmp, 10, offset);
		System.arraycopy(dib, 0, bmp, 14, dib.length);
		return bmp;
	}

	private static int readInt(byte[] b, int at) {
		return (b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8 | (b[at + 2] & 0xFF) << 16 | (b[at + 3] & 0xFF) << 24;
	}

	private static void writeInt(byte[] b, int at, int value) {
		for (int i = 0; i < 4; i++) {
			b[at + i] = (byte) (value >> (8 * i));
		}
	}

	private static ArgbColor readColor(BinaryReader r) {
		int red = r.readUnsignedByte();
		int green = r.readUnsignedByte();
		int blue = r.readUnsignedByte();
		r.readUnsignedByte();
		return new ArgbColor(red, green, blue);
	}

	// Points are stored y first in MOVETO, LINETO, TEXTOUT and EXTTEXTOUT.
	private static Point2 readPoint(BinaryReader r) {
		int y = r.readShort();
		int x = r.readShort();
		return new Point2(x, y);
	}

	private static Point2[] readPoints(BinaryReader r, int count) {
		Point2[] points = new Point2[count];
		for (int i = 0; i < count; i++) {
			int x = r.readShort();
			points[i] = new Point2(x, r.readShort());
		}
		return points;
	}

	// bottom, right, top, left
	private static FloatRect readRect(BinaryReader r) {
		int bottom = r.readShort();
		int right = r.readShort();
		int top = r.readShort();
		int left = r.readShort();
		return new FloatRect(Math.min(left, right), Math.min(top, bottom), Math.abs(right - left), Math.abs(bottom - top));
	}

	// height, width, y, x
	private static FloatRect readRect16(BinaryReader r) {
		int height = r.readShort();
		int width = r.readShort();
		int y = r.readShort();
		int x = r.readShort();
		return new FloatRect(x, y, width, height);
	}

	private static String readText(BinaryReader r, int length) {
		return new String(r.readBytes(length), java.nio.charset.StandardCharsets.ISO_8859_1);
	}
}
