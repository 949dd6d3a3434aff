package app.chart;

/**
 * Mutable holder for one drawing state. Setters keep the passed references and getters return them
 * unchanged, so an object stored in two states, or changed after being stored, is seen the same
 * way through both. Object fields start null except background, which starts at Point2.ZERO.
 * The window origin, window extents and text alignment start at 0 until set.
 */
class DeviceContextState {
	private ExtendedPathState clip;
	private MapModeState pen;
	private ArgbColor brush;
	private int windowOrgX;
	private int windowOrgY;
	private int windowExtX;
	private int windowExtY;
	private ArgbColor font;
	private int textAlign;
	private BrushRecord textFormat;
	private Brush stringFormat;
	private FontRecord image;
	private FontMetricsInfo matrix;
	private ClipRegion path;
	private Pen region;
	private Point2 background = Point2.ZERO;

	public ExtendedPathState getClip() {
		return clip;
	}

	public void setWindowOrgX(int windowOrgX) {
		this.windowOrgX = windowOrgX;
	}

	public void setBackground(Point2 background) {
		this.background = background;
	}

	public void setPath(ClipRegion path) {
		this.path = path;
	}

	public void setImage(FontRecord image) {
		this.image = image;
	}

	public void setTextFormat(BrushRecord textFormat) {
		this.textFormat = textFormat;
	}

	public void setPen(MapModeState pen) {
		this.pen = pen;
	}

	public void setClip(ExtendedPathState clip) {
		this.clip = clip;
	}

	public void setRegion(Pen region) {
		this.region = region;
	}

	public void setMatrix(FontMetricsInfo matrix) {
		this.matrix = matrix;
	}

	public void setBrush(ArgbColor brush) {
		this.brush = brush;
	}

	public void setStringFormat(Brush stringFormat) {
		this.stringFormat = stringFormat;
	}

	public MapModeState getPen() {
		return pen;
	}

	public void setWindowOrgY(int windowOrgY) {
		this.windowOrgY = windowOrgY;
	}

	public void setFont(ArgbColor font) {
		this.font = font;
	}

	public ArgbColor getBrush() {
		return brush;
	}

	public void setWindowExtX(int windowExtX) {
		this.windowExtX = windowExtX;
	}

	public Point2 getBackground() {
		return background;
	}

	public void setWindowExtY(int windowExtY) {
		this.windowExtY = windowExtY;
	}

	public int getWindowOrgX() {
		return windowOrgX;
	}

	public int getWindowOrgY() {
		return windowOrgY;
	}

	public int getWindowExtX() {
		return windowExtX;
	}

	public int getWindowExtY() {
		return windowExtY;
	}

	public ArgbColor getFont() {
		return font;
	}

	public void setTextAlign(int align) {
		this.textAlign = align;
	}

	public int getTextAlign() {
		return textAlign;
	}

	public BrushRecord getTextFormat() {
		return textFormat;
	}

	public Brush getStringFormat() {
		return stringFormat;
	}

	public FontRecord getImage() {
		return image;
	}

	public FontMetricsInfo getMatrix() {
		return matrix;
	}

	public ClipRegion getPath() {
		return path;
	}

	public Pen getRegion() {
		return region;
	}
}
