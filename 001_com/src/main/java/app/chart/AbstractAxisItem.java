/*
 * Base class for a plotted area with two axes. It decides which axis model acts as abscissa and
 * which as ordinate, and tracks four margins. It turns series data into points through the
 * subclass's toPoint and adds line paths to the context's current state. growMargins widens the
 * margins, applyInsets trims them against the bounds and the context size, and getBounds reports
 * the area left inside them. initialize and render each run at most once: initialize builds the
 * axes and then calls onInitialize and onFinish, and render lays the axes out and then calls
 * onRender.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

abstract class AbstractAxisItem implements DataProvider {
	/**
	 * Set by render after its first full pass, so later render calls do nothing.
	 */
	private boolean finished;
	/**
	 * Set by initialize after its first full pass; it is kept apart from finished, so initialize
	 * and render are guarded independently.
	 */
	private boolean prepared;
	protected float bottom;
	protected AxisModel abscissa;
	protected RenderContext context;
	protected FloatRect bounds;
	/**
	 * True when the second constructor argument is circular; the two axis models then swap roles.
	 */
	protected boolean reversed;
	protected float left;
	protected float right;
	protected boolean autoFit;
	protected AxisModel ordinate;
	protected float top;

	/**
	 * Requires left's cross value to equal right's precision; otherwise it throws
	 * IllegalArgumentException before any field is set. If right is circular, left becomes the
	 * abscissa and right the ordinate; otherwise right is the abscissa and left the ordinate.
	 */
	AbstractAxisItem(AxisModel left, AxisModel right, RenderContext context, FloatRect bounds, boolean autoFit)
			throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		if (left.getCrossValue() != right.getPrecision()) {
			throw new IllegalArgumentException("Abscissa must cross ordinate.");
		}
		this.context = context;
		this.reversed = right.isCircular();
		this.abscissa = reversed ? left : right;
		this.ordinate = !reversed ? left : right;
		this.bounds = bounds;
		this.autoFit = autoFit;
	}

	private void drawSegments(Point2[] points, ChartRelations relations, boolean primary) throws IOException, IllegalAccessException, 
			InstantiationException, NoSuchMethodException, InvocationTargetException {
		// primary true takes the bar factory's style and false takes the font factory's; the pen
		// is then rendered from relations at index 0.
		AbstractSeriesPainter style = primary ? context.getPainter().getBarFactory() : context.getPainter().getFontFactory();
		AffineTransform path = AffineTransform.fromPoints(points, false, false);
		path.setPen(ChartHelper.renderAt(relations, style, 0));
		context.currentState().add((ChartElement) path);
	}

	protected void applyInsets() throws IOException, IllegalAccessException, InstantiationException, 
			NoSuchMethodException, InvocationTargetException {
		float noChange = 0.0F;
		// applyPreLayout runs first, so the margins it sets are the ones trimmed below.
		applyPreLayout();
		// With autoFit, each margin keeps only the part that exceeds the room already available,
		// and otherwise drops to 0. For example, left 30 against a bounds x of 10 becomes 20, and
		// left 8 becomes 0. Top and bottom are measured against the gap between the bounds' right
		// or bottom edge and the context width or height.
		if (this.autoFit) {
			this.left = this.left > this.bounds.getX() ? this.left - this.bounds.getX() : 0.0F;
			this.right = this.right > this.bounds.getY() ? this.right - this.bounds.getY() : 0.0F;
			this.top = this.top > this.context.getBounds().getWidth() - this.bounds.getRight() ? 
				this.top - (this.context.getBounds().getWidth() - this.bounds.getRight()) : 0.0F;
			this.bottom = this.bottom > this.context.getBounds().getHeight() - this.bounds.getBottom() ? 
				this.bottom - (this.context.getBounds().getHeight() - this.bounds.getBottom()) : noChange;
		}
	}

	/**
	 * Subtracts the left and top margins from the bounds width; the result goes negative when the
	 * margins exceed the width.
	 */
	float getInnerWidth() {
		return this.bounds.getWidth() - (getLeft() + getTop());
	}

	/**
	 * Subtracts the right and bottom margins from the bounds height, the counterpart of
	 * getInnerWidth.
	 */
	float getInnerHeight() {
		return this.bounds.getHeight() - (getRight() + getBottom());
	}

	protected float getHalfAbscissaSize() {
		return this.abscissa.getLabelHeight() / 2.0F;
	}

	protected float getHalfOrdinateSize() {
		return this.ordinate.getLabelHeight() / 2.0F;
	}

	@Override
	public abstract Point2 toPoint(float x, float y) throws IOException, IllegalAccessException, InstantiationException, 
		NoSuchMethodException, InvocationTargetException;

	@Override
	public void growMargins(float left, float top, float right, float bottom) {
		// Each margin only grows to the larger of its current value and the requested one, so
		// repeated calls keep the widest request.
		this.left = Math.max(this.left, left);
		this.top = Math.max(this.top, top);
		this.right = Math.max(this.right, right);
		this.bottom = Math.max(this.bottom, bottom);
		if (this.autoFit) {
			if (this.top == 0.0F) {
				this.top -= this.left;
			}
			if (this.bottom == 0.0F) {
				this.bottom -= this.right;
			}
		}
	}

	protected abstract void drawItem(DataPoint item, boolean b) throws IOException, IllegalAccessException, 
		InstantiationException, NoSuchMethodException, InvocationTargetException;

	protected void drawLine(Point2 from, Point2 to, ChartRelations relations) throws IOException, IllegalAccessException, 
			InstantiationException, NoSuchMethodException, InvocationTargetException {
		AffineTransform path = AffineTransform.fromPoints(from, to);
		path.setPen(ChartHelper.renderAt(relations, context.getPainter().getAxisFactory(), 0));
		context.currentState().add((ChartElement) path);
	}

	protected void drawStyledLine(Point2 from, Point2 to, ChartRelations relations, boolean orientationPrimary) 
			throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		drawPolyline(new Point2[] {from, to}, relations, orientationPrimary);
	}

	protected void drawPolyline(Point2[] points, ChartRelations relations, boolean orientationPrimary) 
			throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		drawSegments(points, relations, orientationPrimary);
	}

	@Override
	public Point2[] samplePoints(ChartSeries series) throws IOException, IllegalAccessException, InstantiationException, 
			NoSuchMethodException, InvocationTargetException {
		// The array is sized to the full point count, but a pair is skipped when its category or
		// value is null. The returned array can therefore be shorter, and positions then no longer
		// match series indices.
		PointArray result = new PointArray(series.getPointCount());
		for (int i = 0; i < series.getPointCount(); i++) {
			DataPoint category = series.getCategories().getItem(i);
			DataPoint value = series.getValues().getItem(i);
			if ((category != null) && (value != null)) {
				result.add(toPoint(category.getValue(), value.getValue()));
			}
		}
		return result.toArray();
	}

	@Override
	public void initialize() throws IOException, IllegalAccessException, InstantiationException, 
			NoSuchMethodException, InvocationTargetException {
		// An axis is built only when its isLabelEnabled returns false. onInitialize and onFinish
		// then run in that order, once.
		if (!this.prepared) {
			if (!this.abscissa.isLabelEnabled()) {
				buildAbscissa();
			}
			if (!this.ordinate.isLabelEnabled()) {
				buildOrdinate();
			}
			onInitialize();
			onFinish();
			this.prepared = true;
		}
	}

	protected void renderItem(DataPoint item, boolean showGridLines) throws IOException, IllegalAccessException, 
		InstantiationException, NoSuchMethodException, InvocationTargetException {
		// With showGridLines the ordinate is tested, otherwise the abscissa. The item is drawn
		// only when that axis is not logarithmic and the item's text is non-empty.
		boolean skip = (showGridLines ? this.ordinate : this.abscissa).isLogarithmic();
		if ((!skip && Strings.isNotEmpty(item.getText()))) {
			drawItem(item, showGridLines);
		}
	}

	/**
	 * The default does nothing.
	 */
	@Override
	public void drawWalls() throws IOException, IllegalAccessException, InstantiationException, 
			NoSuchMethodException, InvocationTargetException {
	}

	protected abstract DrawingGroup buildAbscissa() throws IOException, IllegalAccessException, 
		InstantiationException, NoSuchMethodException, InvocationTargetException;

	@Override
	public void render() throws IOException, IllegalAccessException, InstantiationException, 
			NoSuchMethodException, InvocationTargetException {
		// Lays the axes out under the same isLabelEnabled test that initialize uses, then calls
		// onRender; the prepared flag is not checked.
		if (!this.finished) {
			if (!this.abscissa.isLabelEnabled()) {
				layoutAbscissa();
			}
			if (!this.ordinate.isLabelEnabled()) {
				layoutOrdinate();
			}
			onRender();
			this.finished = true;
		}
	}

	protected abstract DrawingGroup buildOrdinate() throws IOException, IllegalAccessException, 
		InstantiationException, NoSuchMethodException, InvocationTargetException;

	@Override
	public FloatRect getBounds() {
		// The origin comes from the left and right margins, and the size from the inner width and
		// height.
		return new FloatRect(this.left, this.right, getInnerWidth(), getInnerHeight());
	}

	protected abstract void layoutAbscissa() throws IOException, IllegalAccessException, InstantiationException, 
		NoSuchMethodException, InvocationTargetException;

	@Override
	public float getLeft() {
		return this.left;
	}

	protected abstract void layoutOrdinate() throws IOException, IllegalAccessException, InstantiationException, 
		NoSuchMethodException, InvocationTargetException;

	@Override
	public float getTop() {
		return this.top;
	}

	protected abstract void applyPreLayout() throws IOException, IllegalAccessException, InstantiationException, 
		NoSuchMethodException, InvocationTargetException;

	@Override
	public float getRight() {
		return this.right;
	}

	@Override
	public float getBottom() {
		return this.bottom;
	}

	/**
	 * Hooks with empty defaults: initialize calls onInitialize and then onFinish, and render calls
	 * onRender.
	 */
	protected void onInitialize() throws IOException, IllegalAccessException, InstantiationException, 
		NoSuchMethodException, InvocationTargetException {
	}

	protected void onRender() throws IOException, IllegalAccessException, InstantiationException, 
		NoSuchMethodException, InvocationTargetException {
	}

	protected void onFinish() throws IOException, IllegalAccessException, InstantiationException, 
		NoSuchMethodException, InvocationTargetException {
	}
}
