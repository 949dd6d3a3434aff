package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * The GDI drawing state of an EMF: the selected pen, brush and font, the colours and modes, the
 * current point, the clip (in device units) and the mapping from logical to device units.
 * Objects are selected from the object table by index; an index with the high bit set names a
 * stock object. Starts as GDI does: white brush, black pen, black text on an opaque white
 * background, alternate filling, and the current point at the origin.
 */
class DeviceContext {
	private ObjectTable objects;
	private ClipPathRecorder clip;
	private MapperBase mapper;
	private BrushRecord brushRecord;
	private Brush brush = new SolidColorBrush(ArgbColor.WHITE);
	private Pen pen = new Pen(ArgbColor.BLACK);
	private FontRecord fontRecord = new FontRecord();
	private FontMetricsInfo font;
	private ArgbColor textColor = ArgbColor.BLACK;
	private ArgbColor backgroundColor = ArgbColor.WHITE;
	private int backgroundMode = 2;
	private int fillMode = 1;
	private int textAlign;
	private int rop2 = 13;
	private Point2 currentPoint = Point2.ZERO;

	/**
	 * A metafile drawn for a display maps to its pixels at its resolution and honours the
	 * viewport records; one drawn for a printer keeps its frame and maps the metric modes through
	 * points.
	 */
	DeviceContext(ObjectTable objects, Metafile metafile) {
		this.objects = objects;
		FloatRect bounds = metafile.getBounds();
		FloatSize size = new FloatSize(bounds.getWidth(), bounds.getHeight());
		this.clip = new ClipPathRecorder(bounds);
		if (objects.isDisplay()) {
			this.mapper = new IsotropicMapper(size, (float) metafile.getWidth(), (float) metafile.getHeight());
		} else {
			this.mapper = new ScaledMapper(metafile.getPhysicalSize(), new Point2(bounds.getX(), bounds.getY()), size,
					(float) (metafile.getWidth() / 72.0), (float) (metafile.getHeight() / 72.0));
		}
	}

	ClipPathRecorder getClip() {
		return clip;
	}

	MapperBase getTransformState() {
		return mapper;
	}

	DeviceContextState saveState() {
		DeviceContextState state = new DeviceContextState();
		state.setClip(clip.saveState());
		state.setPen(mapper.getState());
		state.setRegion(pen);
		state.setStringFormat(brush);
		state.setTextFormat(brushRecord);
		state.setImage(fontRecord);
		state.setMatrix(font);
		state.setFont(textColor);
		state.setBrush(backgroundColor);
		state.setWindowOrgX(backgroundMode);
		state.setWindowOrgY(fillMode);
		state.setWindowExtX(rop2);
		state.setTextAlign(textAlign);
		state.setBackground(currentPoint);
		return state;
	}

	void restoreState(DeviceContextState state) {
		clip.restoreState(state.getClip());
		mapper.restoreState(state.getPen());
		pen = state.getRegion();
		brush = state.getStringFormat();
		brushRecord = state.getTextFormat();
		fontRecord = state.getImage();
		font = state.getMatrix();
		textColor = state.getFont();
		backgroundColor = state.getBrush();
		backgroundMode = state.getWindowOrgX();
		fillMode = state.getWindowOrgY();
		rop2 = state.getWindowExtX();
		textAlign = state.getTextAlign();
		currentPoint = state.getBackground();
	}

	/**
	 * EMR_SELECTOBJECT. A pen, brush or font from the table replaces the selected one; other
	 * objects and unknown indexes leave the state as it is.
	 */
	void selectObject(int index) {
		if ((index & 0x80000000) != 0) {
			selectStockObject(index & 0x7FFFFFFF);
			return;
		}
		Object object = objects.getObject(index);
		if (object instanceof PenRecord) {
			pen = ((PenRecord) object).createPen();
		} else if (object instanceof BrushRecord) {
			brushRecord = (BrushRecord) object;
			brush = brushRecord.createBrush(new AffineMatrix());
		} else if (object instanceof FontRecord) {
			fontRecord = (FontRecord) object;
			font = null;
		}
	}

	private void selectStockObject(int id) {
		if (id <= 5) {
			brushRecord = null;
			brush = getStockBrush(id);
		} else if (id <= 8) {
			pen = id == 8 ? null : new Pen(id == 6 ? ArgbColor.WHITE : ArgbColor.BLACK);
		} else if (id >= 10 && id <= 17 && id != 15) {
			fontRecord = new FontRecord();
			font = null;
		}
	}

	/**
	 * Stock brushes 0 to 5: white, light grey, grey, dark grey, black and the null brush.
	 */
	private static Brush getStockBrush(int id) {
		switch (id) {
			case 0:
				return new SolidColorBrush(ArgbColor.WHITE);
			case 1:
				return new SolidColorBrush(new ArgbColor(192, 192, 192));
			case 2:
				return new SolidColorBrush(new ArgbColor(128, 128, 128));
			case 3:
				return new SolidColorBrush(new ArgbColor(64, 64, 64));
			case 4:
				return new SolidColorBrush(ArgbColor.BLACK);
			default:
				return null;
		}
	}

	/**
	 * The brush of a brush object in the table, as the region records name it.
	 */
	Brush getBrush(int index) {
		if ((index & 0x80000000) != 0) {
			return getStockBrush(index & 0x7FFFFFFF);
		}
		Object object = objects.getObject(index);
		return object instanceof BrushRecord ? ((BrushRecord) object).createBrush(new AffineMatrix()) : null;
	}

	Brush getBrush() {
		return brush;
	}

	Pen getPen() {
		return pen;
	}

	/**
	 * The selected font, created on first use after a selection.
	 */
	FontMetricsInfo getFont() {
		if (font == null) {
			font = fontRecord.createFont();
		}
		return font;
	}

	ArgbColor getTextColor() {
		return textColor;
	}

	void setTextColor(ArgbColor color) {
		this.textColor = color;
	}

	ArgbColor getBackgroundColor() {
		return backgroundColor;
	}

	void setBackgroundColor(ArgbColor color) {
		this.backgroundColor = color;
	}

	void setBackgroundMode(int mode) {
		this.backgroundMode = mode;
	}

	/**
	 * The colour behind text: the background colour in opaque mode (2), else transparent.
	 */
	ArgbColor getColor() {
		return backgroundMode == 2 ? backgroundColor : ArgbColor.TRANSPARENT;
	}

	int getFillMode() {
		return fillMode;
	}

	void setPolyFillMode(int mode) {
		this.fillMode = mode;
	}

	void setRop2(int rop2) {
		this.rop2 = rop2;
	}

	int getTextFlags() {
		return textAlign;
	}

	void setTextAlign(int align) {
		this.textAlign = align;
	}

	Point2 getCurrentPoint() {
		return currentPoint;
	}

	void setCurrentPoint(Point2 point) {
		this.currentPoint = point;
	}

	/**
	 * EMR_SELECTCLIPPATH: the path, in logical units, combined into the clip with mode (1 and, 2
	 * or, 3 xor, 4 diff, 5 copy).
	 */
	void addPath(AffineTransform path, int mode)
			throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		AndroidPathBuilder builder = new AndroidPathBuilder();
		path.applyTo(builder);
		ClipRegion region = new ClipRegion(builder.getPath());
		region.transform(MatrixConverter.toMatrix(mapper.buildRecord()));
		clip.applyPath(region, mode);
	}

	/**
	 * EMR_EXTSELECTCLIPRGN: the region's rectangles are in device units already.
	 */
	void applyClipRegion(PathRecord region, int mode) {
		ClipRegion clipRegion = new ClipRegion(new FloatRect(0, 0, 0, 0));
		for (int i = 0; i < region.getRects().size(); i++) {
			clipRegion.unionRect(region.getRects().getAt(i));
		}
		clip.applyPath(clipRegion, mode);
	}

	/**
	 * EMR_INTERSECTCLIPRECT (mode 1) and EMR_EXCLUDECLIPRECT (mode 4), with a logical rectangle.
	 */
	void applyClipRect(FloatRect rect, int mode) {
		clip.applyPath(new ClipRegion(mapper.buildRecord().transformRectangle(rect)), mode);
	}

	/**
	 * EMR_OFFSETCLIPRGN: the offset is in logical units.
	 */
	void offsetClip(FloatSize offset) {
		AffineMatrix m = mapper.buildRecord();
		Point2 origin = m.transformPoint(Point2.ZERO);
		Point2 moved = m.transformPoint(new Point2(offset.getWidth(), offset.getHeight()));
		clip.addPoint(new Point2(moved.getX() - origin.getX(), moved.getY() - origin.getY()));
	}

	/**
	 * Places one glyph of a text run at its offset from the run's baseline start.
	 */
	AffineMatrix computeTransform(Point2 point, int flags, float xScale, float yScale) {
		AffineMatrix m = new AffineMatrix();
		m.translate(point.getX(), point.getY());
		return m;
	}

	/**
	 * Maps a text run whose baseline starts at origin and whose box has the given size to device
	 * units. The text alignment moves the box: 2 right and 6 centre horizontally, 8 bottom and 24
	 * baseline vertically, top otherwise. The glyphs keep upright whatever the signs of the
	 * mapping.
	 */
	AffineMatrix computeTextTransform(Point2 origin, FloatSize size, int flags, float xScale, float yScale) {
		float dx = 0;
		if ((textAlign & 6) == 6) {
			dx = -size.getWidth() / 2;
		} else if ((textAlign & 2) != 0) {
			dx = -size.getWidth();
		}
		float ascent = getFont().getAscent();
		float dy;
		if ((textAlign & 24) == 24) {
			dy = 0;
		} else if ((textAlign & 8) != 0) {
			dy = ascent - size.getHeight();
		} else {
			dy = ascent;
		}
		AffineMatrix mapping = mapper.buildRecord();
		Point2 device = mapping.transformPoint(origin);
		AffineMatrix m = new AffineMatrix();
		m.translate(dx, dy);
		m.scale(Math.abs(mapping.getScaleX()), Math.abs(mapping.getScaleY()), 1);
		m.translate(device.getX(), device.getY(), 1);
		return m;
	}
}
