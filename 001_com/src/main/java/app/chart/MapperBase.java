/*
 * Base for mappers that keep a map mode, window and viewport origins and extents, and an extra
 * transform, and combine them into one matrix. buildRecord builds the window-to-viewport matrix
 * from the current fields, concatenates the extra transform, and returns the result, which
 * setPoints applies to points. Subclasses decide how each mode sets the extents and whether the
 * setters take effect. Changes are reported through notifyListener, and getState and restoreState
 * save and bring back all six fields.
 */
package app.chart;

/**
 * Mapper function.
 */
abstract class MapperBase extends RenderSink {
	protected int mapMode;
	protected FloatSize windowExt;
	protected FloatSize viewportExt;
	protected Point2 windowOrg = new Point2();
	protected Point2 viewportOrg = new Point2();
	protected AffineMatrix transform = new AffineMatrix();

    protected MapperBase() {
	}

    private AffineMatrix computeTransform() {
		checkViewport();
        // A zero window extent yields a scale of 0 rather than a division by zero. For example, a
        // viewport width of 50 over a window width of 100 gives 0.5.
        float scaleX = this.windowExt.getWidth() == 0.0F ? 0.0F : this.viewportExt.getWidth() / this.windowExt.getWidth();
        float scaleY = this.windowExt.getHeight() != 0.0F ? this.viewportExt.getHeight() / this.windowExt.getHeight() : 0.0F;

		AffineMatrix result = new AffineMatrix();
		// The matrix is built as a shift by the negated window origin, then the scale, then a
		// shift to the viewport origin.
		result.translate(- this.windowOrg.getX(), - this.windowOrg.getY(), 1);
		result.scale(scaleX, scaleY, 1);
		result.translate(this.viewportOrg.getX(), this.viewportOrg.getY(), 1);
		return result;
	}

	private void checkViewport() {
        if (this.viewportExt.getWidth() == 0.0F) {
			throw new IllegalStateException("Viewport width is invalid.");
		}
        if (this.viewportExt.getHeight() == 0.0F) {
			throw new IllegalStateException("Viewport height is invalid.");
		}
    }

	protected abstract void applyTextMode();

	public void setMapMode(int modeIndex) {
		// When the mode is unchanged, nothing happens, not even a notify. mapMode is assigned
		// before the switch, so an unexpected value stays stored even though the exception is
		// thrown. Mode 0x07 starts from the same extents as 0x02, and 0x08 keeps the current ones.
		if (this.mapMode != modeIndex) {
			this.mapMode = modeIndex;
			switch (this.mapMode) {
				default:
					throw new IllegalStateException("Unexpected map mode.");
				case 0x08: // MM_ANISOTROPIC
					break;
				case 0x01: // MM_TEXT
					applyTextMode();
					break;
				case 0x07: // MM_ISOTROPIC = 7
					applyLoMetricMode();
					break;
				case 0x02: // MM_LOMETRIC
					applyLoMetricMode();
					break;
				case 0x03: // MM_HIMETRIC
					applyHiMetricMode();
					break;
				case 0x04: // MM_LOENGLISH
					applyLoEnglishMode();
					break;
				case 0x05: // MM_HIENGLISH
					applyHiEnglishMode();
					break;
				case 0x06: // MM_TWIPS
					applyTwipsMode();
					break;
			}
			notifyListener();
		}
	}

	public abstract void setWindowExt(FloatSize size);

	public abstract void setWindowOrg(Point2 pos);

	public void transformWindowOrg(FieldNames trf) {
		// Applies trf to the current viewport extent and hands the result to setViewportExt, so
		// the subclass's rules for that setter apply.
		setViewportExt(trf.apply(this.viewportExt));
	}

	public void restoreState(MapModeState mapState) {
		this.mapMode = mapState.getMapMode();
		this.windowOrg = mapState.getWindowOrg();
		this.windowExt = mapState.getWindowExt();
		this.viewportOrg = mapState.getViewportOrg();
		this.viewportExt = mapState.getViewportExt();
		this.transform = mapState.getTransform();
		notifyListener();
	}

	public void applyTransform(AffineMatrix mat, int mode) {
		// Mode 1 resets to a new matrix, modes 2 and 3 concatenate mat with order argument 0 or 1,
		// and mode 4 stores mat itself. Any other mode changes nothing but still notifies.
		switch (mode) {
			default:
				break;
			case 1:
				this.transform = new AffineMatrix();
				break;
			case 2:
				this.transform.concatenate(mat, 0);
				break;
			case 3:
				this.transform.concatenate(mat, 1);
				break;
			case 4:
				this.transform = mat;
				break;
		}
		notifyListener();
	}

	public void setPoints(Point2[] points) {
		AffineMatrix mat = buildRecord();
		mat.transformPoints(points);
	}

	protected abstract void applyLoMetricMode();

	public abstract void setViewportExt(FloatSize size);

	public abstract void setViewportOrg(Point2 pos);

	public void transformWindowExt(FieldNames trf) {
		setWindowExt(trf.apply(this.windowExt));
	}

	protected abstract void applyHiMetricMode();

	public void offsetWindowOrg(FloatSize offset) {
		setWindowOrg(Strings.offsetPoint(this.windowOrg, offset));
	}

	protected abstract void applyLoEnglishMode();

	public void offsetViewportOrg(FloatSize offset) {
		setViewportOrg(Strings.offsetPoint(this.viewportOrg, offset));
	}

	protected abstract void applyHiEnglishMode();

	protected abstract void applyTwipsMode();

	public MapModeState getState() {
		// Only the transform goes through copy(); the origins and extents are stored as the same
		// objects.
		return new MapModeState(this.mapMode, this.windowOrg, this.windowExt, this.viewportOrg, this.viewportExt,
		                        this.transform.copy());
	}

	@Override
	public AffineMatrix buildRecord() {
		AffineMatrix result = computeTransform();
		result.concatenate(this.transform, 0);
		return result;
	}
}
