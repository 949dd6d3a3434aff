/*
 * Builds marker shapes for data points and adds them to the current drawing state. The marker type
 * comes from the spec, or from the tick factory when the spec type is 0. The type selects a
 * geometry helper that fills a square sized from the marker. Pen and brush are taken from the
 * marker format through the tick factory. drawMarker adds a shape only when its centre lies within
 * the owner's measured bounds.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class MarkerShapes {
	private static AffineTransform buildShape(Point2 center, MarkerSpec marker, int index, RenderContext context, 
			boolean substituteSize) throws IOException, IllegalAccessException, InstantiationException, 
			NoSuchMethodException, InvocationTargetException {
		// Stays null for marker type 5, so callers receive null and draw nothing.
		AffineTransform shapeTransform = null;
		int markerType;
		// Type 0 means automatic: the tick factory's createMarker picks the type from the series
		// index.
		if (marker.getType() == 0) {
			markerType = context.getPainter().getTickFactory().createMarker(index);
		} else {
			markerType = marker.getType();
		}
		if (markerType != 5) {
			FloatRect bounds = markerBounds(center, marker, substituteSize);
			shapeTransform = new AffineTransform();
			// A type with no case here still gets an empty transform with a pen and brush.
			switch (markerType) {
				case 1:
					addCircle(bounds, shapeTransform);
					break;
				case 2:
					addBar(bounds, shapeTransform);
					break;
				case 3:
					addDiamond(bounds, shapeTransform);
					break;
				case 4:
					addFilledSquare(bounds, shapeTransform);
					break;
				case 6:
				case 8:
					addRect(bounds, shapeTransform);
					break;
				case 7:
					addPlus(bounds, shapeTransform);
					break;
				case 9:
					addCrossVertical(bounds, shapeTransform);
					break;
				case 10:
					addTriangle(bounds, shapeTransform);
					break;
				case 11:
					addCross(bounds, shapeTransform);
			}
			Brush brush = ChartHelper.renderWithFrame(marker.getFormat(), 
				context.getPainter().getTickFactory(), index, shapeTransform);
			shapeTransform.setPen(ChartHelper.renderAt(marker
				.getFormat(), 
				context.getPainter().getTickFactory(), index));
			// Plus, cross and vertical cross (7, 11 and 9) are line-only shapes, so they get no
			// brush; the brush is still built for them.
			if ((markerType != 7) && (markerType != 11) && (markerType != 9)) {
				shapeTransform.setBrush(brush);
			}
		}
		return shapeTransform;
	}

	private static FloatRect markerBounds(Point2 center, MarkerSpec marker, boolean substituteSize) {
		// The size is in points, converted and rounded, and the alternate path forces 7. The
		// square is centred on center: with diameter d, x is center.x - d/2.
		float diameter = Units.pointsToEmuRounded(substituteSize ? 7.0 : marker.getSize());
		return new FloatRect(
			center.getX() - diameter / 2.0F, 
			center.getY() - diameter / 2.0F, 
			diameter, 
			diameter);
	}

	private static void addDiamond(FloatRect bounds, AffineTransform target) {
		// Vertices go clockwise from the top centre through the right, bottom and left midpoints.
		target.add((ChartElement) GroupElement.fromPoints(new Point2[] { new Point2(bounds.getX() + bounds
			.getWidth() / 2.0F, bounds.getY()), 
			new Point2(bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight() / 2.0F), 
			new Point2(bounds.getX() + bounds.getWidth() / 2.0F, bounds.getY() + bounds.getHeight()), 
			new Point2(bounds.getX(), bounds.getY() + bounds.getHeight() / 2.0F) }, 
			false, true));
	}

	static void drawMarker(Point2 center, MarkerSpec marker, int index, RenderContext context) 
			throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, 
				InvocationTargetException {
		// A marker whose centre falls outside the measured bounds is skipped; an empty bounds
		// means no limit.
		if (isInside(center, context)) {
			AffineTransform shapeTransform = createMarker(center, marker, index, context);
			if (shapeTransform != null) {
				context.currentState().add((ChartElement) shapeTransform);
			}
		}
	}

	private static boolean isInside(Point2 target, RenderContext context) 
			throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, 
				InvocationTargetException {
		FloatRect bounds = new ShapeMeasurer().evaluate(context.currentState().getOwner());
		// The edges count as inside.
		return bounds
			.isEmpty() || ((target.getX() >= bounds.getX()) && 
			(target.getX() <= bounds.getRight()) && 
			(target.getY() >= bounds.getY()) && (target.getY() <= bounds.getBottom()));
	}

	static AffineTransform createMarker(Point2 center, MarkerSpec marker, int index, 
			RenderContext context) throws IOException, IllegalAccessException, InstantiationException, 
				NoSuchMethodException, InvocationTargetException {
		// Uses the marker's own size.
		return buildShape(center, marker, index, context, false);
	}

	private static void addRect(FloatRect bounds, AffineTransform target) {
		target.add((ChartElement) GroupElement.fromRect(bounds));
	}

	static AffineTransform createAltMarker(Point2 center, MarkerSpec marker, int index, 
			RenderContext context) throws IOException, IllegalAccessException, InstantiationException, 
				NoSuchMethodException, InvocationTargetException {
		// Same as createMarker, but the size is fixed at 7 points.
		return buildShape(center, marker, index, context, true);
	}

	private static void addTriangle(FloatRect bounds, AffineTransform target) {
		// The apex is at the top centre and the base runs along the bottom edge.
		target.add((ChartElement) GroupElement.fromPoints(new Point2[] { new Point2(bounds.getX() + bounds
			.getWidth() / 2.0F, bounds.getY()), 
			new Point2(bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight()), 
			new Point2(bounds.getX(), bounds.getY() + bounds.getHeight()) }, 
			false, true));
	}

	private static void addCross(FloatRect bounds, AffineTransform target) {
		Point2 topLeft = new Point2(bounds.getX(), bounds.getY());
		Point2 bottomRight = new Point2(bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight());
		Point2 bottomLeft = new Point2(bounds.getX(), bounds.getY() + bounds.getHeight());
		Point2 topRight = new Point2(bounds.getX() + bounds.getWidth(), bounds.getY());
		// The two diagonals, drawn as separate segments.
		target.add((ChartElement) GroupElement.fromPoints(topLeft, bottomRight));
		target.add((ChartElement) GroupElement.fromPoints(bottomLeft, topRight));
	}

	private static void addCrossVertical(FloatRect bounds, AffineTransform target) {
		// The cross plus a vertical line through the centre, three segments in all.
		addCross(bounds, target);
		target.add((ChartElement) GroupElement.fromPoints(new Point2(bounds.getX() + bounds.getWidth()
			/ 2.0F, bounds.getY()), new Point2(bounds.getX() + bounds.getWidth() / 2.0F, 
					bounds.getY() + bounds.getHeight())));
	}

	private static void addCircle(FloatRect bounds, AffineTransform target) {
		// One arc geometry spanning the whole bounds, wrapped in a group.
		GroupElement group = new GroupElement();
		group.add(new ArcGeometry(bounds));
		target.add((ChartElement) group);
	}

	private static void addPlus(FloatRect bounds, AffineTransform target) {
		Point2 top = new Point2(bounds.getX() + bounds.getWidth() / 2.0F, bounds
			.getY());
		Point2 bottom = new Point2(bounds.getX() + bounds.getWidth() / 2.0F, 
			bounds.getY() + bounds.getHeight());
		Point2 left = new Point2(bounds.getX(), bounds
			.getY() + bounds.getHeight() / 2.0F);
		Point2 right = new Point2(bounds.getX() + bounds.getWidth(), 
			bounds.getY() + bounds.getHeight() / 2.0F);
		// A vertical and a horizontal segment through the centre.
		target.add((ChartElement) GroupElement.fromPoints(top, bottom));
		target.add((ChartElement) GroupElement.fromPoints(left, right));
	}

	private static void addFilledSquare(FloatRect bounds, AffineTransform target) {
		Point2 center = new Point2(bounds
			.getX() + bounds.getWidth() / 2.0F, bounds.getY() + bounds.getHeight() / 2.0F);
		// A square a quarter of the bounds' size, centred: a 16x16 bounds gives a 4x4 rect offset
		// 6 from its origin.
		float quarterWidth = bounds.getWidth() / 4.0F;
		float quarterHeight = bounds.getHeight() / 4.0F;
		addRect(new FloatRect(center.getX() - quarterWidth / 2.0F, 
			center.getY() - quarterHeight / 2.0F, 
			quarterWidth, quarterHeight), 
			target);
	}

	private static void addBar(FloatRect bounds, AffineTransform target) {
		Point2 center = new Point2(bounds
			.getX() + bounds.getWidth() / 2.0F, bounds.getY() + bounds.getHeight() / 2.0F);
		float width = bounds.getWidth();
		// Full width and a quarter of the height, centred vertically: a 16x16 bounds gives a 16x4
		// rect starting 6 below the top.
		float height = bounds.getHeight() / 4.0F;
		addRect(
			new FloatRect(center.getX() - width / 2.0F, center.getY() - height / 2.0F, width, height), 
			target);
	}
}
