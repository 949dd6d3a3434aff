/*
 * Turns a scene group into drawable nodes. Each point is mapped through the transform and shifted
 * by the offsets, and each polygon becomes a path. Each segment's paths are wrapped in an
 * AffineTransform that the effect then pens or fills by material and layer. Calls must nest group,
 * segment, polygon, point, since each visit creates the list the next level fills, and getPoints
 * returns null until endGroup has run.
 */
package com.solteto.writer;

import app.chart.AffineTransform;
import app.chart.Point2;
import app.chart.SceneGroup;
import app.chart.GroupElement;
import app.chart.ListUtils;
import app.chart.PointArray;
import app.chart.Point3;
import app.chart.Polygon;
import app.chart.Shape;
import app.chart.Transform;
import app.chart.Visitor;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

class ShapeCollector extends Visitor {
	private Transformer effect;

	private Transform transform;

	private float offsetY;

	private float offsetX;

	private PointArray currentPath;

	private ArrayList currentPoints;

	private ArrayList points;

	private ArrayList paths;

	ShapeCollector(Transform transform, float offsetX, float offsetY,
			Transformer effect) {
		this.transform = transform;
		this.effect = effect;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	public ArrayList getPoints() {
		return points;
	}

	@Override
    public void visitGroup(SceneGroup group) {
		currentPoints = new ArrayList();
	}

	@Override
    public void visitPoint(Point3 point) {
		Point3 transformed = transform.transformPoint(point);
		currentPath.add(new Point2(transformed.getX() + offsetX, transformed
				.getY() + offsetY));
	}

	@Override
    public void visitPrimitive(Polygon primitive) {
		currentPath = new PointArray();
	}

	@Override
    public void visitSegment(Shape segment) {
		paths = new ArrayList();
	}

	@Override
    public void endGroup(SceneGroup group) {
		// getPoints only sees the list once the group has ended; a later visitGroup starts a new
		// list without touching this result.
		points = currentPoints;
		currentPoints = null;
	}

	@Override
    public void endPrimitive(Polygon primitive) {
		ListUtils.add(paths, GroupElement.fromPoints(currentPath.toArray(), false, true));
		currentPath = null;
	}

	@Override
    public void endSegment(Shape segment) throws IOException,
			IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException {
		AffineTransform transform = new AffineTransform();
		transform.setPaths(paths);

		// The effect runs for every layer, but the node is kept only for the layers listed below.
		transform = effect.transformNode(transform, segment.getMaterial(),
				segment.getLayer());

		// Only layers 0 to 5 are collected.
		switch (segment.getLayer()) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
			ListUtils.add(currentPoints, transform);
			break;
		}

	}

}
