/*
 * Holds a snapshot of a mapper's map mode, window and viewport origins and extents, and transform,
 * as built by MapperBase.getState and read back by restoreState. The constructor goes through the
 * setters, which assign without checks, so the stored objects are the ones passed in.
 */
package app.chart;

/**
 * Map mode state.
 */
class MapModeState {
	private int mapMode;
	private Point2 windowOrg;
	private FloatSize windowExt;
	private Point2 viewportOrg;
	private FloatSize viewportExt;
	private AffineMatrix transform;

	public MapModeState(int mapMode, Point2 windowOrg, FloatSize windowExt, Point2 viewportOrg, FloatSize viewportExt, AffineMatrix transform) {
		this.setMapMode(mapMode);
		setWindowOrg(windowOrg);
		setWindowExt(windowExt);
		setViewportOrg(viewportOrg);
		setViewportExt(viewportExt);
		// The transform has no setter, so it is fixed at construction.
		this.transform = transform;
	}

	public int getMapMode() {
		return this.mapMode;
	}

	public void setMapMode(int mode) {
		this.mapMode = mode;
	}

	public void setWindowExt(FloatSize size) {
		this.windowExt = size;
	}

	public void setWindowOrg(Point2 windowOrg) {
		this.windowOrg = windowOrg;
	}

	public Point2 getWindowOrg() {
		return windowOrg;
	}

	public void setViewportExt(FloatSize size) {
		this.viewportExt = size;
	}

	public void setViewportOrg(Point2 pt) {
		this.viewportOrg = pt;
	}

	public FloatSize getWindowExt() {
		return windowExt;
	}

	public Point2 getViewportOrg() {
		return viewportOrg;
	}

	public FloatSize getViewportExt() {
		return viewportExt;
	}

	public AffineMatrix getTransform() {
		return transform;
	}
}
