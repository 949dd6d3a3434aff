/*
 * Maps window extents to viewport extents by map mode, starting in mode 0x01 with both extents 1
 * by 1. Modes 0x07 and 0x08 take the caller's extents, and 0x07 forces the viewport to the
 * window's aspect ratio. The fixed-scale modes size both extents from scaleFactor, scaleX, scaleY
 * and a per-mode factor. Each public setter calls notifyListener afterwards.
 */
package app.chart;

class IsotropicMapper extends MapperBase {
	private FloatSize scaleFactor;
	private float scaleX;
	private float scaleY;

	public IsotropicMapper(FloatSize scaleFactor, float scaleX, float scaleY) {
		this.scaleFactor = scaleFactor;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.mapMode = 0x01;
		applyTextMode();
	}

	private void setScaled(float scale) {
		// The viewport height is negated. For example, scaleFactor 800 by 600 with scaleX and
		// scaleY of 1 and scale 0.01 gives a viewport of 800 by -600 and a window of 80000 by
		// 60000.
		this.viewportExt = new FloatSize(this.scaleFactor.getWidth(), - this.scaleFactor.getHeight());
		this.windowExt = new FloatSize(this.scaleFactor.getWidth() / this.scaleX / scale,
		                               this.scaleFactor.getHeight() / this.scaleY / scale);
	}

	private void setWindowExt2(FloatSize size) {
		this.windowExt = size;
		constrainExtTo(this.viewportExt);
	}

	private void constrainExtTo(FloatSize size) {
		float rx = Math.abs(this.windowExt.getWidth() / this.windowExt.getHeight());
		float ry = Math.abs(size.getWidth() / size.getHeight());

		// Fits the window's ratio rx inside size while keeping the signs of size. For example, a
		// window of 200 by 100 (rx 2) and a size of 100 by 100 (ry 1) give a viewport of 100 by
		// 50.
		if (ry < rx) {
			this.viewportExt = new FloatSize(size.getWidth(), //
			    Math.signum(size.getHeight()) * Math.abs(size.getWidth()) / rx);
		} else {
			this.viewportExt = new FloatSize(rx * (Math.signum(size.getWidth()) * Math.abs(size.getHeight())), //
			    size.getHeight());
		}
	}

	/**
	 * MM_TEXT.
	 */
	@Override
	protected void applyTextMode() {
		this.viewportExt = new FloatSize(1f, 1f);
		this.windowExt = new FloatSize(1f, 1f);
	}

	@Override
	public void setWindowExt(FloatSize ext) {
		// Other modes ignore the new extent but still notify.
		switch (this.mapMode) {
			case 0x07:
				setWindowExt2(ext);
				break;
			case 0x08:
				this.windowExt = ext;
				break;
		}
		notifyListener();
	}

	@Override
	public void setWindowOrg(Point2 pos) {
		this.windowOrg = pos;
		notifyListener();
	}

	@Override
	protected void applyLoMetricMode() {
		setScaled(0.003937008F);
	}

	@Override
	public void setViewportExt(FloatSize ext) {
		switch (this.mapMode) {
			case 0x07:
				constrainExtTo(ext);
				break;
			case 0x08:
				this.viewportExt = ext;
				break;
		}
		notifyListener();
	}

	@Override
	public void setViewportOrg(Point2 pos) {
		this.viewportOrg = pos;
		notifyListener();
	}

	@Override
	protected void applyHiMetricMode() {
		setScaled(0.0003937008F);
	}

	@Override
	protected void applyLoEnglishMode() {
		setScaled(0.01f);
	}

	@Override
	protected void applyHiEnglishMode() {
		setScaled(0.001f);
	}

	@Override
	protected void applyTwipsMode() {
		setScaled(0.00069444446F);
	}
}
