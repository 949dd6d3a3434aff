/*
 * Pairs a built drawing group with its bounds and adjusts both together. Each transforming method
 * changes the group and then recomputes the stored bounds through the same transform. The bounds
 * therefore stay matched to the group only while changes go through these methods.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public class ShapePlacement {
	private FloatRect bounds;
	private DrawingGroup source;

	ShapePlacement(DrawingGroup source, FloatRect bounds) {
		this.source = source;
		this.bounds = bounds;
	}

	/**
	 * Fits by whichever ratio keeps the height within the container. For example, 100x100 into
	 * 200x300 keeps the width ratio of 2, while 100x100 into 200x100 falls back to the height
	 * ratio of 1. A zero-size original gives 1.
	 */
	private static double computeScale(FloatSize originalSize,
			FloatSize containerSize) {
		double scale;
		if (originalSize.isZero() || ((double) originalSize.getWidth()) == 0.0
				|| ((double) originalSize.getHeight()) == 0.0) {
			scale = 1;
		} else {
			scale = containerSize.getWidth() / originalSize.getWidth();
			double fitHeight = containerSize.getHeight()
					/ originalSize.getHeight();
			if (!(originalSize.getHeight() * scale < containerSize.getHeight())) {
				scale = fitHeight;
			}
		}
		return scale;
	}

	private static FloatRect transformBounds(FloatRect bounds,
			AffineMatrix transform) {
		// Only the top-left and bottom-right corners are mapped, and the new size is the
		// difference between them.
		Point2[] points = new Point2[] {
				new Point2(bounds.getLeft(), bounds.getTop()),
				new Point2(bounds.getRight(), bounds.getBottom()) };
		transform.transformPoints(points);
		float width = points[1].getX() - points[0].getX();
		float height = points[1].getY() - points[0].getY();
		return new FloatRect(points[0], new FloatSize(width, height));
	}

	private static AffineMatrix scaleMatrix(FloatRect current,
			FloatSize newSize) {
		// The new size goes through pointsToEmuRounded before it is divided by the current bounds,
		// so the current bounds are in those units. For example, a converted 200 over a current
		// 100 gives a factor of 2.
		double scaleX = Units.pointsToEmuRounded(newSize.getWidth())
				/ (double) current.getWidth();
		double scaleY = Units.pointsToEmuRounded(newSize.getHeight())
				/ (double) current.getHeight();
		return new AffineMatrix((float) scaleX, 0F, 0F, (float) scaleY, 0F, 0F);
	}

	public DrawingGroup getSource() {
		return source;
	}

	public void rotate(double angle)
			throws IOException,
			IllegalAccessException,
			InstantiationException,
			NoSuchMethodException,
			InvocationTargetException {
		ResourceTracker transform = new ResourceTracker();
		transform.setEnabled(true);
		transform.scale(this.getSource(), (float) angle);
		this.setBounds(transform.apply(this.getBounds()));
	}

	public void resize(float originalWidth, float originalHeight,
			FloatSize size)
			throws IOException,
			IllegalAccessException,
			InstantiationException,
			NoSuchMethodException,
			InvocationTargetException {
		FloatSize originalSize = new FloatSize(originalWidth, originalHeight);
		double scale = computeScale(originalSize, size);
		// Passes the fit factor to rotate, which applies it through ResourceTracker.scale and then
		// maps the bounds.
		this.rotate(scale);
	}

	public void setRotation(int angle)
			throws IOException,
			IllegalAccessException,
			InstantiationException,
			NoSuchMethodException,
			InvocationTargetException {
		OutlineTransform transform = new OutlineTransform();
		transform.setEnabled(true);
		transform.apply(this.getSource(), 12700, angle);
		this.setBounds(transform.apply(this.getBounds()));
	}

	public void scaleTo(FloatSize size) {
		AffineMatrix scale = scaleMatrix(this.getBounds(), size);
		// The matrix is appended to the group's resources, and the same matrix maps the bounds so
		// the two stay in step.
		this.getSource().getResources().concatenate(scale, 1);
		this.setBounds(transformBounds(this.getBounds(), scale));
	}

	public void setBounds(FloatRect value) {
		this.bounds = value;
	}

	public FloatRect getBounds() {
		return this.bounds;
	}

}
