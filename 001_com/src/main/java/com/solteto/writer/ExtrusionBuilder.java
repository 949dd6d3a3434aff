/*
 * Turns the 2D outlines in a drawing group into an extruded 3D scene, lights or shades it, and
 * sets the projected result as the group's clipping. start sets the options and visits a copy of
 * the group. Each embedded transform opens a fresh scene whose first shape collects scaled outline
 * points as front-face polygons. Its endVisit orients the contours, then adds side walls, a back
 * face and a pivot rotation. It then runs the scene through SceneBuilder, ClipTracker and
 * ShapeCollector. The shared fields carry state between visits, so the calls must come in the
 * visitor's order.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import app.chart.AffineMatrix;
import app.chart.AffineTransform;
import app.chart.Brush;
import app.chart.ElementC;
import app.chart.Point2;
import app.chart.FloatRect;
import app.chart.FloatSize;
import app.chart.GeometryUtils;
import app.chart.SceneGroup;
import app.chart.DrawingGroup;
import app.chart.GroupElement;
import app.chart.ListUtils;
import app.chart.MathUtil;
import app.chart.Point3;
import app.chart.Polygon;
import app.chart.RayHit;
import app.chart.SceneBuilder;
import app.chart.SolidColorBrush;
import app.chart.SwfVisitor;
import app.chart.Transform;
import app.chart.Vector3;

class ExtrusionBuilder extends SwfVisitor {
	/**
	 * Scene for the current embedded transform; it is replaced in visitEmbedded and again by the
	 * output of each stage in buildOutline.
	 */
	private SceneGroup paths;
	/**
	 * The group passed to start, not the visited copy; it is cleared when visited and receives the
	 * clipping.
	 */
	private DrawingGroup context;
	/**
	 * Set once in the constructor and applied to every visited element.
	 */
	private AffineMatrix scale;
	/**
	 * Chooses the rotated (parallel) path with a light from the rotation angle, rather than the
	 * perspective path with a light from the viewpoint.
	 */
	private boolean mirrored;
	/**
	 * 0 builds solid side walls with joins and a lighting effect; 1 builds vertex strokes and a
	 * shadow effect; other values add no side walls.
	 */
	private int mode;
	private Brush style;
	/**
	 * Elements of the current group element, reset each time one is entered.
	 */
	private ArrayList items;
	private RenderSettings geometry;
	/**
	 * X shift passed to ShapeCollector, set only when the untransformed bounds start at a negative
	 * x, so that offset is cancelled.
	 */
	private float marginX;
	private float marginY;

	ExtrusionBuilder(ShapeRenderState renderState) {
		float zero = 0.0F;
		Shape shape = renderState.getShape();
		// Must run first, because the size given to RenderSettings below is multiplied by the
		// scale it sets.
		this.initScale(shape);
		FloatRect bounds = shape.getAbsoluteBounds();
		this.geometry = new RenderSettings(shape, new FloatSize(bounds.getWidth() * this.scale.getScaleX(), bounds.getHeight() * this.scale.getScaleY()));
		FloatRect offsetBounds = BoundsCalculator.computeUntransformedBounds(shape);
		if(shape.getLineScaleProperty() != null && ((Integer)shape.getLineScaleProperty()).intValue() != 0) {
			// E.g. an untransformed x of -12 gives marginX 12; a non-negative x leaves 0.
			this.marginX = offsetBounds.getX() < 0.0F?-offsetBounds.getX():0.0F;
		}

		if(shape.getMarginProperty() != null && ((Integer)shape.getMarginProperty()).intValue() != 0) {
			this.marginY = offsetBounds.getY() < 0.0F?-offsetBounds.getY():zero;
		}

	}

	// Side wall between two points, extruded back along z.
	private app.chart.Shape buildCorner(Point3 start, Point3 end) {
		Point3 startBack = start.duplicate();
		Point3 endBack = end.duplicate();
		// The back edge lies at z = -geometry.getOpacity(), the same depth the back face and the
		// vertex strokes use.
		startBack.setZ(-this.geometry.getOpacity());
		endBack.setZ(-this.geometry.getOpacity());
		Vector3 edge = new Vector3(start, end);
		// Crossing the depth direction with the edge direction gives a normal that is
		// perpendicular to the wall.
		Vector3 normal = (new Vector3(start, startBack)).cross(edge);
		normal.normalize();
		app.chart.Shape corner = new app.chart.Shape(normal, 2);
		Polygon polygon = new Polygon();
		polygon.indexOfPoint(start);
		polygon.indexOfPoint(end);
		polygon.indexOfPoint(endBack);
		polygon.indexOfPoint(startBack);
		corner.indexOfPolygon(polygon);
		return corner;
	}

	// Small bevel face that smooths the seam between two adjacent side walls.
	private app.chart.Shape joinSegments(app.chart.Shape first, app.chart.Shape second) {
		// Adding the two wall normals and normalizing gives the direction halfway between them.
		Vector3 sum = new Vector3(first.getMaterial().getX() + second.getMaterial().getX(), first.getMaterial().getY() + second.getMaterial().getY(), first.getMaterial().getZ() + second.getMaterial().getZ());
		sum.normalize();
		app.chart.Shape joined = new app.chart.Shape(sum, 5);
		Polygon polygon = new Polygon();
		// p1 to p2 is the first wall's front edge and p3 is its back point at p2. p4 is the end of
		// the second wall's front edge.
		Point3 p1 = first.polygonAt(0).pointAt(0);
		Point3 p2 = first.polygonAt(0).pointAt(1);
		Point3 p3 = first.polygonAt(0).pointAt(2);
		Point3 p4 = second.polygonAt(0).pointAt(1);
		float dx1 = p2.getX() - p1.getX();
		float dy1 = p2.getY() - p1.getY();
		float len1 = (float)Math.sqrt(Math.pow((double)dx1, 2.0D) + Math.pow((double)dy1, 2.0D));
		float ux1 = dx1 / len1;
		float uy1 = dy1 / len1;
		float dx2 = p4.getX() - p2.getX();
		float dy2 = p4.getY() - p2.getY();
		float len2 = (float)Math.sqrt(Math.pow((double)dx2, 2.0D) + Math.pow((double)dy2, 2.0D));
		float ux2 = dx2 / len2;
		float uy2 = dy2 / len2;
		// The inset is at most 0.5 and never longer than either edge; e.g. lengths 0.2 and 3 give
		// 0.2.
		float min = Math.min(0.5F, Math.min(len1, len2));
		// The four corners step back from the shared edge p2 to p3 along the first wall, then
		// forward along the second.
		polygon.indexOfPoint(new Point3(p2.getX() - min * ux1, p2.getY() - min * uy1, p2.getZ()));
		polygon.indexOfPoint(new Point3(p3.getX() - ux1 * min, p3.getY() - uy1 * min, p3.getZ()));
		polygon.indexOfPoint(new Point3(p3.getX() + min * ux2, p3.getY() + min * uy2, p3.getZ()));
		polygon.indexOfPoint(new Point3(p2.getX() + min * ux2, uy2 * min + p2.getY(), p2.getZ()));
		joined.indexOfPolygon(polygon);
		return joined;
	}

	private ArrayList buildOutline(Transform transform) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		float offsetY = 0.0F;
		new Vector3();
		Vector3 light;
		if(this.mirrored) {
			float cos;
			if(this.geometry.getRotation() != 0.0F) {
				// E.g. a rotation of 90 degrees gives angle pi/2 and a light of (-0, -0.5, -1);
				// rotation 0 gives (0, 0, -1).
				float angle = (float)(3.141592653589793D - MathUtil.toRadians(this.geometry.getRotation()));
				cos = (float)Math.cos((double)angle) / 2.0F;
				offsetY = (float)Math.sin((double)angle) / 2.0F;
			} else {
				cos = 0.0F;
			}

			light = new Vector3(-cos, -offsetY, -1.0F);
		} else {
			// Points from the shifted centre toward the position, with z set to minus the shadow
			// offset's z.
			light = new Vector3(this.geometry.getPosition().getX() - (this.geometry.getCenter().getX() + this.geometry.getShadowOffset().getX()), this.geometry.getPosition().getY() - (this.geometry.getCenter().getY() + this.geometry.getShadowOffset().getY()), -this.geometry.getShadowOffset().getZ());
		}

		Point3 eye = new Point3(this.geometry.getPosition().getX() + this.geometry.getShadowOffset().getX(), this.geometry.getPosition().getY() + this.geometry.getShadowOffset().getY(), this.geometry.getShadowOffset().getZ());
		SceneBuilder builder = new SceneBuilder();
		// Order matters: markCorners works on the rebuilt scene, and the ClipTracker output feeds
		// the ShapeCollector that produces the returned points.
		this.paths.accept(builder);
		this.paths = builder.getRoot();
		this.markCorners();
		ClipTracker projector = new ClipTracker(this.mode == 0, light, eye, this.mirrored);
		this.paths.accept(projector);
		this.paths = projector.getOutput();
		ShapeCollector collector = new ShapeCollector(transform, this.marginX, this.marginY, this.createStrategy());
		this.paths.accept(collector);
		return collector.getPoints();
	}

	// Orients each contour by whether another contour's first point lies inside it (holes vs. outer rings).
	private void markInterior() {
		int index = 0;
		// Works on the last segment, which at this point is the front shape that holds the outline
		// polygons.
		app.chart.Shape shape = this.paths.segmentAt(this.paths.getChildCount() - 1);
		Point3[] firstPoints = new Point3[shape.getChildCount()];
		boolean[] interior = new boolean[shape.getChildCount()];

		int i;
		for(i = 0; i < shape.getChildCount(); ++i) {
			Polygon polygon = shape.polygonAt(i);
			if(polygon.getChildCount() > 0) {
				firstPoints[i] = polygon.pointAt(0);
			}
		}

		for(i = 0; i < shape.getChildCount(); ++i) {
			if(!interior[i]) {
				Polygon polygon = shape.polygonAt(i);

				for(int j = 0; j < firstPoints.length; ++j) {
					// A contour already marked interior is never tested again and never used as a
					// container, so a mark once set stays true.
					if(i != j && !interior[j] && firstPoints[j] != null) {
						interior[j] = this.isInside(firstPoints[j], polygon);
					}
				}
			}
		}

		// Interior contours are made clockwise and outer ones counter-clockwise. Empty polygons
		// have no first point, so they end up counter-clockwise.
		for(; index < shape.getChildCount(); ++index) {
			Polygon polygon = shape.polygonAt(index);
			if(interior[index]) {
				polygon.ensureClockwise();
			} else {
				polygon.ensureCounterClockwise();
			}
		}

	}

	/**
	 * Adds one wall per polygon edge, plus a bevel between each pair of neighbouring walls.
	 * Polygons with exactly one point are skipped.
	 */
	private void addJoins(app.chart.Shape shape) {
		for(int i = 0; i < shape.getChildCount(); ++i) {
			Polygon polygon = shape.polygonAt(i);
			if(polygon.getChildCount() != 1) {
				int next = 1;
				int prev = 0;
				app.chart.Shape previousJoin = null;

				for(int j = 0; j < polygon.getChildCount(); ++j) {
					// prev and next are j+1 and j+2, wrapped; with 4 points, j=3 gives prev 0 and
					// next 1.
					++prev;
					++next;
					if(prev == polygon.getChildCount()) {
						prev = 0;
					}

					if(next == polygon.getChildCount()) {
						next = 0;
					}

					app.chart.Shape edge;
					// The wall built as the second partner in the last iteration is reused, so
					// each edge is added once. The wall built in the final iteration only serves
					// as a join partner.
					if(previousJoin != null) {
						edge = previousJoin;
					} else {
						edge = this.buildCorner(polygon.pointAt(j).duplicate(), polygon.pointAt(prev).duplicate());
					}

					this.paths.addSegment(edge);
					previousJoin = this.buildCorner(polygon.pointAt(prev).duplicate(), polygon.pointAt(next).duplicate());
					app.chart.Shape joined = this.joinSegments(edge, previousJoin);
					this.paths.addSegment(joined);
				}
			}
		}

	}

	/**
	 * Adds a two-point edge line along a quad wall with a normal blended from a neighbour. Layer 3
	 * uses the front edge and the first segment's normal; layer 4 uses the back edge and the last
	 * segment's normal; other walls or layers add nothing.
	 */
	private void addEdgeSegment(app.chart.Shape shape, int layer) {
		Polygon polygon = shape.polygonAt(0);
		if(polygon.getChildCount() == 4) {
			Point3 p1;
			Point3 p2;
			Vector3 normal;
			switch(layer) {
			case 3:
				p1 = polygon.pointAt(0).duplicate();
				p2 = polygon.pointAt(1).duplicate();
				normal = this.paths.getFirstSegment().getMaterial();
				break;
			case 4:
				p1 = polygon.pointAt(2).duplicate();
				p2 = polygon.pointAt(3).duplicate();
				normal = this.paths.getLastSegment().getMaterial();
				break;
			default:
				return;
			}

			float x = shape.getMaterial().getX() + normal.getX();
			float y = shape.getMaterial().getY() + normal.getY();
			float z = shape.getMaterial().getZ();
			float zSum = normal.getZ() + z;
			Vector3 sum = new Vector3(x, y, zSum);
			sum.normalize();
			app.chart.Shape edge = new app.chart.Shape(sum, layer);
			Polygon edgePolygon = new Polygon();
			edgePolygon.indexOfPoint(p1);
			edgePolygon.indexOfPoint(p2);
			edge.indexOfPolygon(edgePolygon);
			this.paths.addSegment(edge);
		}
	}

	private void initScale(Shape shape) {
		FloatRect bounds = BoundsCalculator.computeBounds(shape);
		// When the property is nonzero, this is 2 - boundsWidth/width; e.g. width 100 and
		// projected width 125 give 0.75. The clamp keeps it between 0.01 and 1, so projections no
		// wider than the shape keep scale 1.
		float scaleX = shape.getLineScaleProperty() != null && ((Integer)shape.getLineScaleProperty()).intValue() != 0?(float)((shape.getWidth() - bounds.getWidth()) / shape.getWidth()) + 1.0F:1.0F;
		float scaleY = shape.getMarginProperty() != null && ((Integer)shape.getMarginProperty()).intValue() != 0?(float)((shape.getHeight() - bounds.getHeight()) / shape.getHeight()) + 1.0F:1.0F;
		float clampedX = MathUtil.clamp(scaleX, 0.01F, 1.0F);
		float clampedY = MathUtil.clamp(scaleY, 0.01F, 1.0F);
		this.scale = new AffineMatrix(clampedX, 0.0F, 0.0F, clampedY, 0.0F, 0.0F);
	}

	private boolean isInside(Point3 point, Polygon polygon) {
		// The z values are dropped, so the test is in the XY plane only.
		Point2[] points = new Point2[polygon.getChildCount()];

		for(int i = 0; i < polygon.getChildCount(); ++i) {
			Point3 p = polygon.pointAt(i);
			points[i] = new Point2(p.getX(), p.getY());
		}

		return GeometryUtils.pointInPolygon(new Point2(point.getX(), point.getY()), points);
	}

	private void addPivotLine() {
		Transform transform = new Transform();
		// Rotates the whole scene about the geometry centre. The two rotate arguments come from
		// getGlowRadius and getBevelDepth.
		transform.translate(-this.geometry.getCenter().getX(), -this.geometry.getCenter().getY(), 0.0F);
		transform.rotate(this.geometry.getGlowRadius(), this.geometry.getBevelDepth());
		transform.translate(this.geometry.getCenter().getX(), this.geometry.getCenter().getY(), 0.0F);
		this.paths.setTransform(transform);
	}

	/**
	 * For mode 1, every vertex of every polygon gets a two-point line from its front z to
	 * -opacity. All these lines go into one layer-2 shape with a zero normal.
	 */
	private void addOffsetStrokes(app.chart.Shape shape) {
		app.chart.Shape offset = new app.chart.Shape(new Vector3(), 2);

		for(int i = 0; i < shape.getChildCount(); ++i) {
			Polygon polygon = shape.polygonAt(i);

			for(int j = 0; j < polygon.getChildCount(); ++j) {
				Point3 point = polygon.pointAt(j).duplicate();
				Point3 copy = point.duplicate();
				copy.setZ(-this.geometry.getOpacity());
				Polygon stroke = new Polygon();
				stroke.indexOfPoint(point);
				stroke.indexOfPoint(copy);
				offset.indexOfPolygon(stroke);
			}
		}

		this.paths.addSegment(offset);
	}

	private ArrayList buildRotated() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		return this.buildOutline(Transform.rotationFromAngle(this.geometry.getRotation()));
	}

	private ArrayList buildSkewed() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		return this.buildOutline(Transform.perspectiveFrom(new Point3(this.geometry.getShadowOffset().getX(), this.geometry.getShadowOffset().getY(), this.geometry.getShadowOffset().getZ()), this.geometry.getPosition()));
	}

	private void markCorners() {
		// Segments added inside the loop have layers 3 and 4, so the growing child count never
		// reprocesses them.
		for(int i = 0; i < this.paths.getChildCount(); ++i) {
			app.chart.Shape shape = this.paths.segmentAt(i);
			// Edge lines are added only when the brush is a SolidColorBrush.
			if(shape.getLayer() == 2 && this.style instanceof SolidColorBrush) {
				this.addEdgeSegment(shape, 3);
				this.addEdgeSegment(shape, 4);
			}
		}

	}

	private Transformer createStrategy() {
		Transformer transformer;
		if(this.mode == 0) {
			// The two RayHit entries are built from the highlight and shadow-direction settings of
			// the geometry.
			RayHit[] hits = new RayHit[]{new RayHit(this.geometry.getHighlight(), this.geometry.getSoftness(), this.geometry.isVisible()), new RayHit(this.geometry.getShadowDirection(), this.geometry.getBlurRadius(), this.geometry.isLocked())};
			transformer = new LightingEffect(hits, this.geometry, this.style);
		} else {
			transformer = new ShadowEffect();
		}

		return transformer;
	}

	@Override
	public void visit(ElementC element) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		// Scaling before storing means endVisit(GroupElement) reads points that are already
		// scaled.
		element.applyTransform(this.scale);
		ListUtils.addItem(this.items, element);
		super.visit(element);
	}

	@Override
	public void visit(GroupElement group) {
		// Opens the empty polygon that endVisit fills with this group's first element.
		this.paths.segmentAt(this.paths.getChildCount() - 1).indexOfPolygon(new Polygon());
		this.items = new ArrayList();
		super.visit(group);
	}

	@Override
	public void visit(DrawingGroup state) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		// Clears the group given to start, which is later set as the clipping target, while the
		// copy carries on the traversal.
		this.context.clear();
		super.visit(state);
	}

	void start(DrawingGroup state, boolean mirror, int modeValue) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		this.mirrored = mirror;
		this.mode = modeValue;
		// The copy is traversed, so clearing context during the visit does not affect the elements
		// being read.
		DrawingGroup copy = (DrawingGroup)state.copy();
		this.context = state;
		copy.accept(this);
	}

	@Override
	public void visitEmbedded(AffineTransform transform) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		// Each embedded transform starts a new scene with one shape, and records its brush for
		// markCorners and the lighting effect.
		this.paths = new SceneGroup();
		this.paths.addSegment(new app.chart.Shape(0));
		this.style = transform.getBrush();
		super.visitEmbedded(transform);
	}

	@Override
	public void endVisit(GroupElement group) throws IOException {
		app.chart.Shape shape = this.paths.segmentAt(this.paths.getChildCount() - 1);

		for(int i = 0; i < this.items.size(); ++i) {
			ElementC element = (ElementC)this.items.get(i);

			for(int j = 0; j < element.getPoints().size(); ++j) {
				Point2 point = element.getPoints().get(j);
				// Every front point is placed at z = strokeWidth.
				Point3 p = new Point3(point.getX(), point.getY(), this.geometry.getStrokeWidth());
				shape.polygonAt(shape.getChildCount() - 1).indexOfPoint(p);
			}

			// Drop a closing point that repeats the first one.
			Polygon polygon = shape.polygonAt(shape.getChildCount() - 1);
			if(polygon.getChildCount() > 1) {
				Point3 first = polygon.pointAt(0);
				Point3 last = polygon.pointAt(polygon.getChildCount() - 1);
				if(first.getX() == last.getX() && first.getY() == last.getY() && first.getZ() == last.getZ()) {
					polygon.removeAt(polygon.getChildCount() - 1);
				}
			}

			// A new polygon is opened only between elements, so no empty polygon is left at the
			// end; each element becomes its own contour.
			if(i < this.items.size() - 1) {
				shape.indexOfPolygon(new Polygon());
			}
		}

		super.endVisit(group);
	}

	@Override
	public void endVisit(AffineTransform transform) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		// Orientation is fixed before the copy, so the back face keeps the same contour directions
		// as the front.
		this.markInterior();
		app.chart.Shape last = this.paths.segmentAt(this.paths.getChildCount() - 1);
		app.chart.Shape copy = last.copyShape();
		copy.setLayer(1);
		copy.setMaterial(new Vector3(0.0F, 0.0F, -1.0F));
		Transform transform2 = new Transform();
		// Moves the copy from z = strokeWidth to z = -opacity; e.g. strokeWidth 2 and opacity 5
		// give a shift of -7, ending at -5, the same depth as the walls' back edges.
		transform2.translate(0.0F, 0.0F, -this.geometry.getStrokeWidth() - this.geometry.getOpacity());
		copy.setTransform(transform2);
		switch(this.mode) {
		case 0:
			this.addJoins(last);
			break;
		case 1:
			this.addOffsetStrokes(last);
		}

		// Added after the walls, so the back face follows them and the front face stays the first
		// segment.
		this.paths.addSegment(copy);
		this.addPivotLine();
		ArrayList list;
		if(this.mirrored) {
			list = this.buildRotated();
		} else {
			list = this.buildSkewed();
		}

		// When the result is null, any existing clipping on the group is left as it is.
		if(list != null) {
			this.context.setClipping(list);
		}

		super.endVisit(transform);
	}
}
