/*
 * Mapper that starts in mode 0x08 with its viewport origin and extent equal to the window's.
 * Whenever a mode resets the extents, it multiplies the viewport extent by scaleX and scaleY.
 * setViewportOrg and setViewportExt do nothing here, so viewport changes go through
 * transformWindowOrg. In mode 0x07, that method adjusts the window extent to match the viewport's
 * aspect ratio.
 */
package app.chart;

class ScaledMapper extends MapperBase {
	private FloatSize scaleFactor;
	private float scaleX;
	private float scaleY;

	public ScaledMapper(FloatSize scaleFactor, Point2 windowOrg, FloatSize windowExt, float scaleX, float scaleY) {
		this.mapMode = 0x08;
		this.windowExt = windowExt;
		this.viewportExt = windowExt;
		this.windowOrg = windowOrg;
		this.viewportOrg = windowOrg;
		this.scaleFactor = scaleFactor;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	private void setScaledExt(float scale) {
		this.viewportExt = new FloatSize(this.scaleFactor.getWidth(), - this.scaleFactor.getHeight());
		// For example, scaleFactor 100 by 50 with scale 0.05 gives a window of 2000 by 1000 and a
		// viewport of 100 by -50, before scaleX and scaleY are applied.
		this.windowExt = new FloatSize(this.scaleFactor.getWidth() / scale, this.scaleFactor.getHeight() / scale);
		computeTransform();
	}

	private void transformViewportExt(FieldNames trf) {
		this.viewportExt = trf.apply(this.viewportExt);
		constrainExt(this.windowExt);
	}

	private void constrainExt(FloatSize size) {
		// The window takes the viewport's ratio ry; for example, a size of 200 by 100 with a
		// viewport of 100 by 100 gives a window of 200 by 200.
		float rx = Math.abs(size.getWidth() / size.getHeight());
		float ry = Math.abs(this.viewportExt.getWidth() / this.viewportExt.getHeight());

		if (ry < rx) {
			this.windowExt = new FloatSize(size.getWidth(), //
			    Math.signum(size.getHeight()) * Math.abs(size.getWidth()) / ry);
		} else {
			this.windowExt = new FloatSize(ry * (Math.signum(size.getWidth()) * Math.abs(size.getHeight())), //
			    size.getHeight());
		}
	}

	private void computeTransform() {
		// Multiplies the current viewport extent, so each call scales it again; the callers here
		// set the extent just before.
		this.viewportExt = new FloatSize(this.viewportExt.getWidth() * scaleX, //
		    this.viewportExt.getHeight() * scaleY);
	}

	@Override
	protected void applyTextMode() {
		this.viewportExt = new FloatSize(1f, 1f);
		this.windowExt = new FloatSize(1f, 1f);
		computeTransform();
	}

	@Override
	public void setWindowExt(FloatSize size) {
		switch (this.mapMode) {
			case 0x07:
				constrainExt(size);
				break;
			case 0x08:
				this.windowExt = size;
				break;
		}
		notifyListener();
	}

	@Override
	public void setWindowOrg(Point2 pt) {
		this.windowOrg = pt;
		notifyListener();
	}

	@Override
	public void setViewportOrg(Point2 pt) {
	}

	@Override
	protected void applyLoMetricMode() {
		setScaledExt(0.28346458F);
	}

	@Override
	public void transformWindowOrg(FieldNames trf) {
		switch (this.mapMode) {
			case 0x07:
				transformViewportExt(trf);
				break;
			case 0x08:
				this.viewportExt = trf.apply(this.viewportExt);
				break;
		}
		notifyListener();
	}

	@Override
	public void setViewportExt(FloatSize size) {
	}

	@Override
	protected void applyHiMetricMode() {
		setScaledExt(0.028346457F);
	}

	@Override
	protected void applyLoEnglishMode() {
		setScaledExt(0.71999997F);
	}

	@Override
	protected void applyHiEnglishMode() {
		setScaledExt(0.072000004F);
	}

	@Override
	protected void applyTwipsMode() {
		setScaledExt(0.05f);
	}
}
