/*
 * Draws a decoration at both ends of every path group of a drawing, using the end shapes that a
 * line style gives. decorate makes a fresh instance per call. buildDecorations stores the style
 * and a size on it, then visits the first and the last element of each group with atStart set to
 * match. Each visit finds the end point and a direction angle from its nearest distinct neighbour.
 * drawDecoration then builds a small group of shapes, scales, rotates and moves it onto that
 * point, and adds it to output. At the end every collected group is wrapped on its own, simplified
 * and appended to the caller's list.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import app.chart.AffineMatrix;
import app.chart.AffineTransform;
import app.chart.ArcGeometry;
import app.chart.ChartElement;
import app.chart.ColorPair;
import app.chart.CubicCurve;
import app.chart.ElementC;
import app.chart.Point2;
import app.chart.FloatSize;
import app.chart.GeometryUtils;
import app.chart.GroupElement;
import app.chart.ListUtils;
import app.chart.ListUtils;
import app.chart.MathUtil;
import app.chart.BezierPath;
import app.chart.SwfVisitor;

class LineEndDecorator extends SwfVisitor
{
	/**
	 * Kinds 1, 2 and 3 in drawDecoration each wrap one of these three fixed arrays in a new
	 * ElementC, so editing one changes every decoration of that kind before scaling and rotation.
	 */
	private static float[] TRIANGLE_COORDS = new float[]
  {
     -1.5F, 3.0F, 0.0F, 0.0F, 1.5F, 3.0F
  };

  private static float[] DIAMOND_COORDS = new float[]
  {
     -1.5F, 3.0F, 0.0F, 0.0F, 1.5F, 3.0F, 0.0F, 1.8000001F
  };

  private static float[] ARROW_COORDS = new float[]
  {
     0.0F, -1.5F, 1.5F, 0.0F, 0.0F, 1.5F, -1.5F, 0.0F
  };

  /**
   * Indexed by row for the x scale and by col for the y scale; row 0 with col 2 gives 0.65 and
   * 1.68 before both are multiplied by the style scale.
   */
  private static float[] STEP_SCALES = new float[]
  {
     0.65F, 1.0F, 1.68F
  };

  /**
   * Read only by addCompositeShape as [row][col]; row and col come from the line style ends and
   * must be 0 to 2 here and in the tables below.
   */
  private static FloatSize[][] ANCHOR_POINTS = new FloatSize[][] {
     { new FloatSize(0.7F, 0.75F), new FloatSize(0.7F, 1.1F), new FloatSize(0.7F, 1.6F) }, 
     { new FloatSize(1.0F, 0.65F), new FloatSize(0.97F, 1.0F), new FloatSize(1.0F, 1.5F) }, 
     { new FloatSize(1.4F, 0.65F), new FloatSize(1.4F, 0.97F), new FloatSize(1.4F, 1.4F) } };

  /**
   * Only offsetFor reads this table, and only for kind 5.
   */
  private static float[][] OFFSET_X = new float[][] {
     { 0.0F, -0.3F, 0.6F }, 
     { 0.33F, 0.0F, -0.4F }, 
     { 0.33F, 0.2F, 0.0F } };

  /**
   * Sets the y of the middle point of the composite shape, as 2 * size * value.
   */
  private static float[][] OFFSET_Y = new float[][] {
     { 0.6F, 1.5F, 2.0F }, 
     { 0.6F, 1.0F, 1.4F }, 
     { 0.6F, 0.8F, 1.0F } };
  /**
   * Holds a copy of the caller's style, so the caller's object is not touched.
   */
  private ColorPair style;
  /**
   * Style ratio with a floor of 0.75; it sizes the composite shape and its arcs.
   */
  private float size;
  /**
   * Chooses which end spec of the style a visit reads: the first when true, the second when false.
   */
  private boolean atStart;
  /**
   * Collects one GroupElement per drawn decoration while the groups are visited.
   */
  private AffineTransform output;

	private float offsetFor(int shape, int row, int col) {
		float offset = 0.0F;
		switch (shape) {
		// Example: size 2, row 0, col 2 gives 2 * 0.6 = 1.2; every other kind gives 0, so no
		// shift.
		case 5:
			offset = this.size * OFFSET_X[row][col];
			break;
		default:
		}
		return offset;
	}

	private int shapeIndex() {
		// The shape kind is the getSecond value of the end spec for the end being visited.
		return this.atStart ? this.style.getFirst().getSecond() : this.style
				.getSecond().getSecond();
	}

	// Walks inward from the chosen end until two neighbouring points lie far enough apart.
	static int findEndIndex(ElementC element, boolean fromStart) {
		// Starts one step outside the list, so the first pass tests the outermost pair: index 0
		// with 1 from the start, or size-1 with size-2 from the end.
		int j = fromStart ? -1
				: element.getPoints().getSize();
		float distance = 0.0F;
		do {
			j += (fromStart ? 1 : -1);
			distance = GeometryUtils.distance(element.getPoints().get(j),
					element.getPoints().get(j + (fromStart ? 1 : -1)));
			// A continue inside do-while jumps to the distance < 0.1 test. Only the pair that reaches the
			// far end of the point list falls through to the return.
			if (((!fromStart) || (j + (fromStart ? 1 : -1) != element
					.getPoints().getSize() - 1))
					&& ((fromStart)
							|| (j + (fromStart ? 1 : -1) != 0)))
				continue;
			// The last pair is returned even if it is shorter than 0.1. Example: three points from
			// the start with gaps 0.05 and 0.5 give j = 0, then j = 1 on the last pair, so the
			// result is 1. A zero gap there gives -1.
			return distance != 0.0F ? j : -1;
		} while (distance < 0.1F);

		// Reached only when a pair before the last one is at least 0.1 long.
		return j;
	}

	private void drawDecoration(Point2 point, float angle,
			int row, int col) {
		int kind = shapeIndex();

		GroupElement group = new GroupElement();
		ArrayList shapes = new ArrayList();

		// Style ratios up to 2 are raised to 2, so a ratio of 1.2 still scales by 2.
		float scale = style.getRatio() <= 2.0D ? 2.0F : style.getRatio();
		group.setClosed(true);
		float scaleX = STEP_SCALES[row];
		float scaleY = STEP_SCALES[col];
		// Kinds other than 1 to 5 add no shapes, so the size check below draws nothing for them.
		switch (kind) {
		case 1:
			ListUtils.add(shapes,
					new ElementC(TRIANGLE_COORDS));
			break;
		case 2:
			ListUtils.add(shapes,
					new ElementC(DIAMOND_COORDS));
			break;
		case 3:
			ListUtils.add(shapes,
					new ElementC(ARROW_COORDS));
			break;
		case 4:
			// A full circle of radius 3, centred at (-1.5, -1.5), split into cubic segments.
			ArcGeometry arc = new ArcGeometry();
			arc.setCenter(new Point2(-1.5F, -1.5F));
			arc.setRadii(new FloatSize(3.0F, 3.0F));
			arc.setStartAngle(0.0D);
			arc.setSweepAngle(360.0D);
			BezierPath path = arc.toPath();
			for (int j = 0; j < path.size(); j++)
				ListUtils.add(shapes, new CubicCurve(
						path, j));
			break;
		case 5:
			// Kind 5 is already sized from size in addCompositeShape, so the table and style
			// scales are set to 1.
			scale = 1.0F;
			scaleX = 1.0F;
			scaleY = 1.0F;
			addCompositeShape(shapes, row, col);
		}

		if (shapes.size() != 0) {
			// The matrix calls run in this order: scale, the kind 5 y offset, rotation by the end
			// angle, and last the move to the end point.
			AffineMatrix matrix = new AffineMatrix();
			matrix.scale(scaleX * scale, scaleY * scale, 0);
			matrix.translate(0.0F, offsetFor(kind, row, col), 1);
			matrix.rotate(angle, 1);
			matrix.translate(point.getX(), point.getY(), 1);
			for (int j = 0; j < shapes.size(); j++) {
				ChartElement shape = (ChartElement) shapes
						.get(j);
				shape.transform(matrix);
				group.add(shape);
			}
			this.output.add(group);
		}
	}

	/**
	 * Worked example with size 2 and anchor (0.97, 1.0): height = 7 and halfWidth = 4.039. The right arc then
	 * sits at x = 0.97 * 3.539 ≈ 3.43, y = 7 + 0.866 = 7.866. The clamp to 2 affects only clampedSize; the
	 * arcs still use the raw size.
	 */
	private void addCompositeShape(ArrayList shapes, int row,
			int col) {
		FloatSize anchor = ANCHOR_POINTS[row][col];
		float anchorX = anchor.getWidth();
		float anchorY = anchor.getHeight();
		float clampedSize = this.size < 2.0F ? 2.0F : this.size;
		float height = 3.5F * clampedSize;
		float halfWidth = 0.577F * height;
		// The composite is four parts in order: a point at the origin, the right arc, a point on
		// the y axis and the left arc.
		ListUtils.add(shapes, new ElementC(
				new float[] { 0.0F, 0.0F }));

		Point2 rightArc = new Point2(anchorX
				* (halfWidth - 0.25F * this.size), anchorY
				* (height + 0.433F * this.size));
		// The right arc starts at 330 degrees and sweeps 180.
		addArc(shapes, rightArc, 350.0D - 20.0D, 180.0D);

		// Example: size 2, row 1, col 1 gives y = 2 * 2 * 1.0 = 4.
		ListUtils.add(shapes, new ElementC(new float[] { 0.0F,
				2.0F * this.size * OFFSET_Y[row][col] }));

		// The left arc mirrors the right one across the y axis and starts at 30 degrees.
		Point2 leftArc = new Point2(-rightArc.getX(),
				rightArc.getY());
		addArc(shapes, leftArc, 10.0D + 20.0D, 180.0D);
	}

	static void decorate(ArrayList result,
			AffineTransform source, ColorPair lineStyle)
			throws IOException, IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException {
		// A null style draws nothing and leaves result unchanged.
		if (lineStyle == null)
			return;

		new LineEndDecorator().buildDecorations(result,
				source, lineStyle);
	}

	private void addArc(ArrayList shapes, Point2 point,
			double startAngle, double sweepAngle) {
		ArcGeometry arc = new ArcGeometry();
		// The given point is shifted by half the size to get the centre. Example: (3.43, 7.866)
		// with size 2 gives centre (2.43, 6.866) and radii 2.
		arc.setCenter(new Point2(point.getX() - this.size * 0.5F,
				point.getY() - this.size * 0.5F));
		arc.setRadii(new FloatSize(this.size, this.size));
		arc.setStartAngle(startAngle);
		arc.setSweepAngle(sweepAngle);
		BezierPath path = arc.toPath();
		for (int i = 0; i < path.size(); i++)
			ListUtils.add(shapes, new CubicCurve(path, i));
	}

	private void buildDecorations(ArrayList result,
			AffineTransform source, ColorPair lineStyle)
			throws IOException, IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException {
		this.style = lineStyle.copy();

		// One step with kind 0 at both ends means nothing is drawn, and no output is made.
		if ((this.style.getSteps() == 1)
				&& (this.style.getFirst().getSecond() == 0)
				&& (this.style.getSecond().getSecond() == 0))
			return;

		this.output = new AffineTransform();

		if (source.getPen() != null)
			this.output.setBrush(source.getPen().getBrush());
		this.size = (!(this.style.getRatio() <= 0.75F) ? this.style.getRatio()
				: 0.75F);

		for (int i = 0; i < source.size(); i++) {
			GroupElement group = (GroupElement) source
					.getChild(i);

			// Empty groups are skipped, so get(0) and the last index are always valid below.
			if ((group.isEmpty()) || (group.size() == 0))
				continue;

			this.atStart = true;
			// The same element is visited twice when a group has one child, once for each end.
			group.get(0).accept(this);
			this.atStart = false;
			group.get(group.size() - 1)
					.accept(this);
		}

		if (this.output.size() != 0) {
			ListUtils.reserve(result, result.size()
					+ this.output.size());
			for (int i = 0; i < this.output.size(); i++) {
				// Each decoration gets its own container with the source brush and no pen, so it
				// is filled rather than stroked.
				AffineTransform single = new AffineTransform();
				single.add(this.output.getChild(i));
				if (source.getPen() != null)
					single.setBrush(source.getPen().getBrush());
				single.setPen(null);
				ListUtils.add(result,
						PathSimplifier.simplifyAll(single));
			}
		}
	}

	@Override
	public void visit(ElementC element) {
		// A line needs two points for a direction.
		if (element.getPoints().getSize() < 2) {
			return;
		}

		int endIndex = findEndIndex(element, this.atStart);
		if (endIndex == -1) {
			return;
		}

		Point2 end = element
				.getPoints().get(endIndex);
		Point2 neighbour = Point2.ZERO;
		int row = -1;
		int col = -1;
		if (this.atStart) {
			// From the start the neighbour lies one index further in; from the end it lies one
			// index back.
			neighbour = element
					.getPoints().get(endIndex + 1);
			row = this.style.getFirst().getRow();
			col = this.style.getFirst().getThird();
		} else {
			neighbour = element
					.getPoints().get(endIndex - 1);
			row = this.style.getSecond().getRow();
			col = this.style.getSecond().getThird();
		}

		float dx = end.getX() - neighbour.getX();
		float dy = end.getY() - neighbour.getY();
		float angle = 0.0F;

		if ((dx != 0.0F) || (dy != 0.0F)) {
			// Example: end (0, 0) with neighbour (0, 1) gives dy = -1, acos(1) = 0 degrees; end
			// (1, 0) with neighbour (0, 0) gives 90. A negative dx mirrors this, so 90 becomes
			// 270.
			angle = (float) MathUtil.toDegrees(Math.acos(-dy
					/ (float) Math.sqrt(dx * dx + dy * dy)));
			if (dx < 0.0F) {
				angle = 360.0F - angle;
			}
		}

		drawDecoration(end, angle, row, col);
	}

	@Override
	public void visit(CubicCurve curve) {
		Point2[] points = { curve.getStartPoint(),
				curve.getControl1(), curve.getControl2(),
				curve.getEndPoint() };
		int last = points.length - 1;
		int step = this.atStart ? 1 : -1;
		int col = 0;
		int row = 0;
		Point2 end = null;
		Point2 neighbour = null;
		if (this.atStart) {
			row = this.style.getFirst().getRow();
			col = this.style.getFirst().getThird();
			step = 1;
		} else {
			row = this.style.getSecond().getRow();
			col = this.style.getSecond().getThird();
			step = -1;
		}
		// Example from the start: if control 1 and control 2 both equal the start point, the loop
		// moves on to the end point and then stops, as index reaches last.
		int index = step == 1 ? 0 : last;
		end = points[index];
		neighbour = points[(index + step)];
		index += step;
		while ((Point2.sameValue(end, neighbour)) && (index > 0)
				&& (index < last)) {
			index += step;
			neighbour = points[index];
		}
		// A curve whose four points all coincide has no direction, so it gets no decoration.
		if (!Point2.sameValue(end, neighbour)) {
			float dx = end.getX() - neighbour.getX();
			float dy = end.getY() - neighbour.getY();
			float angle = (float) MathUtil.toDegrees(Math.acos(-dy
					/ (float) Math.sqrt(dx * dx + dy * dy)));
			if (dx < 0.0F) {
				angle = 360.0F - angle;
			}
			drawDecoration(end, angle, row, col);
		}
	}
}
