/*
 * Filters and copies the segments of a scene group for drawing. visitGroup starts a fresh output
 * group and judges the first and last segments once, and each visitSegment then decides whether
 * that segment is kept. The visitPrimitive and visitPoint calls that follow rebuild its polygons
 * into the pending copy, and endSegment adds that copy. endGroup orders the result by depth from
 * pointTarget, so getOutput is only complete after the group has ended.
 */
package com.solteto.writer;

import app.chart.SceneGroup;
import app.chart.Point3;
import app.chart.Polygon;
import app.chart.Shape;
import app.chart.Vector3;
import app.chart.Visitor;

class ClipTracker extends Visitor {

	private Point3 pointTarget;

	private Vector3 matrix;

	private boolean filterEnabled;

	private boolean useBounds;

	private Shape pendingShape;

	private SceneGroup output;

	private boolean clipsX;

	private boolean clipsY;

	ClipTracker(boolean filterEnabled, Vector3 matrix, Point3 pointTarget,
			boolean useBounds) {
		this.filterEnabled = filterEnabled;
		this.matrix = matrix;
		// normalize is called on the caller's own Vector3 object, not on a copy.
		this.matrix.normalize();
		this.pointTarget = pointTarget;
		this.useBounds = useBounds;
	}

	/**
	 * A segment with no polygons, or whose first polygon has no points, is never visible.
	 * Otherwise its material vector is tested either against the fixed matrix direction or against
	 * a direction built from pointTarget and the first point.
	 */
	private boolean isVisibleSegment(Shape segment) {

		if (segment.getChildCount() == 0) {
			return false;
		}

		if (segment.polygonAt(0).getChildCount() == 0) {
			return false;
		}

		if (useBounds) {
			return !segment.getMaterial().isFacing(matrix);
		}

		Vector3 testNormal = new Vector3(pointTarget, segment.polygonAt(0)
				.pointAt(0));
		testNormal.normalize();

		return !testNormal.isFacing(segment.getMaterial());
	}

	public SceneGroup getOutput() {
		return output;
	}

	@Override
    public void visitGroup(SceneGroup group) {
		output = new SceneGroup();
		clipsX = isVisibleSegment(group.getFirstSegment());
		clipsY = isVisibleSegment(group.getLastSegment());
	}

	@Override
    public void visitPoint(Point3 point) {
		if (pendingShape != null) {
			pendingShape.polygonAt(pendingShape.getChildCount() - 1)
					.indexOfPoint(point);
		}
	}

	@Override
    public void visitPrimitive(Polygon primitive) {
		if (pendingShape != null) {
			pendingShape.indexOfPolygon(new Polygon());
		}
	}

	@Override
    public void visitSegment(Shape segment) {

		// Segments that pass the filter are copied into the output group.
		boolean success = !filterEnabled
				|| ((segment.getLayer() == 3) && clipsX)
				|| ((segment.getLayer() == 4) && clipsY)
				|| ((segment.getLayer() != 3 && segment
						.getLayer() != 4) && isVisibleSegment(segment));
		pendingShape = success ? new Shape(segment.getMaterial(), segment
				.getLayer()) : null;
	}

	@Override
    public void endGroup(SceneGroup group) {
		output.sortByDepth(pointTarget);
	}

	@Override
    public void endSegment(Shape segment) {
		if (pendingShape != null) {
			output.addSegment(pendingShape);
		}
	}

}
