/*
 * Computes the 2D rectangle covered by a shape's 3D extrusion. A box of the shape's size, deep by
 * its fore and back depths, is rotated about its centre and then projected in parallel or in
 * perspective. computeBounds sizes the box from the shape's absolute bounds.
 * computeUntransformedBounds uses a zero-size box, so only the projection of the depth remains.
 */
package com.solteto.writer;

import app.chart.Point2;
import app.chart.FloatRect;
import app.chart.Point3;
import app.chart.Transform;
import app.chart.Units;

class BoundsCalculator {
	static FloatRect computeBounds(Shape shape) {
		// Only the size of the absolute bounds is used; its position plays no part, so the box is
		// laid out from the origin.
		FloatRect bounds = shape.getAbsoluteBounds();
		return computeBoundsFor(shape, bounds.getWidth(), bounds.getHeight());
	}

	// Projects the eight corners of the extruded box and returns their 2D extent.
	private static FloatRect computeBoundsFor(Shape shape, float width, float height) {
		int i = 0;
		// Starts at -Float.MAX_VALUE, like maxX below, so the first projected corner always
		// replaces it.
		float maxY = -3.4028235E38F;
		FloatRect bounds;
		// A shape without extrusion, or render mode 2, yields FloatRect.EMPTY.
		if(shape.isFilled() && shape.getRenderMode() != 2) {
			Transform imageTransform = buildImageTransform(shape, width, height);
			Transform baseTransform = buildBaseTransform(shape, width, height);
			// Combines the centre rotation and the projection in place into baseTransform, so each
			// corner needs only one transformPoint call.
			baseTransform.multiply(imageTransform);
			Point3[] corners = new Point3[8];
			float depthBack = (float)Units.emuToPoints(shape.getBackDepth());
			float depthOffset = (float)Units.emuToPoints(shape.getForeDepth());
			// The four front corners sit at z = fore depth and the four back corners at z = -back
			// depth, both converted from EMU to points.
			corners[0] = new Point3(0.0F, 0.0F, depthOffset);
			corners[1] = new Point3(width, 0.0F, depthOffset);
			corners[2] = new Point3(width, height, depthOffset);
			corners[3] = new Point3(0.0F, height, depthOffset);
			corners[4] = new Point3(0.0F, 0.0F, -depthBack);
			corners[5] = new Point3(width, 0.0F, -depthBack);
			corners[6] = new Point3(width, height, -depthBack);
			corners[7] = new Point3(0.0F, height, -depthBack);
			float minY = Float.MAX_VALUE;
			float minX = Float.MAX_VALUE;
			float maxX = -3.4028235E38F;

			// Each corner is overwritten with its projected position while the running minima and
			// maxima are updated, so one pass yields the extent.
			for(; i < corners.length; ++i) {
				corners[i] = baseTransform.transformPoint(corners[i]);
				if(corners[i].getX() < minX) {
					minX = corners[i].getX();
				}

				if(corners[i].getY() < minY) {
					minY = corners[i].getY();
				}

				if(corners[i].getX() > maxX) {
					maxX = corners[i].getX();
				}

				if(corners[i].getY() > maxY) {
					maxY = corners[i].getY();
				}
			}

			bounds = FloatRect.fromBounds(minX, minY, maxX, maxY);
		} else {
			bounds = FloatRect.EMPTY;
		}

		return bounds;
	}

	/**
	 * With width and height 0, all eight corners collapse to (0,0,fore) and (0,0,-back), so the
	 * result holds only the offset that the depth adds after rotation and projection.
	 */
	static FloatRect computeUntransformedBounds(Shape shape) {
		return computeBoundsFor(shape, 0.0F, 0.0F);
	}

	/**
	 * The box is moved so its centre is at the origin, rotated by the two fixed-point angles (the
	 * Y angle negated), then moved back; e.g. width 100 gives translate -50, rotate, translate
	 * +50.
	 */
	private static Transform buildBaseTransform(Shape shape, float width, float height) {
		float scaleX = (float)Units.fixedPointToDouble(shape.getRotationAngleX());
		float scaleY = (float)Units.fixedPointToDouble(shape.getRotationAngleY());
		Transform transform = new Transform();
		transform.translate(-width / 2.0F, -height / 2.0F, 0.0F);
		transform.rotate(scaleX, -scaleY);
		transform.translate(width / 2.0F, height / 2.0F, 0.0F);
		return transform;
	}

	private static Transform buildImageTransform(Shape shape, float width, float height) {
		Transform transform;
		// Parallel shapes get a rotation built from the skew angle; all others get a perspective
		// from the viewpoint in EMU toward a vanishing centre.
		if(shape.isParallel()) {
			transform = Transform.rotationFromAngle((float)Units.fixedPointToDouble(shape.getSkewAngle()));
		} else {
			// The centre is the box middle shifted by the origin fraction times the size; e.g.
			// width 100 and an X origin that converts to 0.25 give 50 + 25 = 75.
			Point2 center = new Point2(width / 2.0F + (float)Units.fixedPointToDouble(shape.getViewpointOriginX()) * width, height / 2.0F + (float)Units.fixedPointToDouble(shape.getViewpointOriginY()) * height);
			transform = Transform.perspectiveFrom(new Point3((float)Units.emuToPoints(shape.getViewpointX()), (float)Units.emuToPoints(shape.getViewpointY()), (float)Units.emuToPoints(shape.getViewpointZ())), center);
		}

		return transform;
	}
}
