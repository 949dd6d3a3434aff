/*
 * Renders a group of line series. process paints the plot helper, then draws each series either as
 * region segments on a Plot3DLayout or as a 2D path. After that it adds optional marker and value
 * layouts, a band fill between the first and last series, and trendlines. A 2D path is made of
 * straight per-point segments or cubic Bézier segments. The Bézier control points come from
 * solving a tridiagonal system, so the curve passes through every point with smooth joins. Legend
 * entries come from writeAll and writeLabels.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

class SplineRenderer extends FlowBuilder
{
	private LineSeries series;
	
	public SplineRenderer(ChartSeriesHolder holder)
	{
		super(holder);
		// Any holder that is not a LineSeries throws ClassCastException here.
		series = (LineSeries)holder;
	}

	/**
	 * ignoreMarkers receives the closed-or-smooth flag. A plain open series therefore gets
	 * straight segments, while a closed or smooth one gets Bézier segments.
	 */
	private static DrawingGroup buildPath(Point2[] knots, RenderContext context, ChartSeries series, boolean ignoreMarkers) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		DrawingGroup state = new DrawingGroup();
		if (!ignoreMarkers && !series.isSmooth())
			addLinearSegments(series, knots, state, context);
		else
			addSmoothSegments(series, knots, state, context);
		return state;
	}

	/**
	 * Builds one shape for the whole path, styled once with the series options rather than per
	 * point. includeFirst only affects the straight polyline.
	 */
	private static DrawingGroup buildSplinePath(Point2[] knots, boolean includeFirst, RenderContext context, ChartSeries series, boolean ignoreMarkers) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		DrawingGroup state = new DrawingGroup();
		AffineTransform shape = new AffineTransform();
		GroupElement pathData = 
			ignoreMarkers || series.isSmooth()
			? GroupElement.fromPoints(bezierControlPoints(knots))
			: GroupElement.fromPoints(knots, includeFirst, false);
		shape.setShape(pathData);
		ChartHelper.renderIntoBox(shape, series.getSeriesOptions(), context.getPainter().getPieFactory(), series.getIndex());
		state.add(shape);
		return state;
	}

	private static void addLinearSegments(ChartSeries series, Point2[] points, DrawingGroup state, RenderContext context) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		// Starting from the first point makes segment ii end at point ii and take that point's
		// style. With points p0, p1, p2 the shapes run p0 to p0, p0 to p1 and p1 to p2, styled 0,
		// 1 and 2. An empty array throws here.
		Point2 startPoint = points[0];
		for (int ii = 0; ii < points.length; ii++)
		{
			AffineTransform xform = AffineTransform.between(startPoint, points[ii]);
			state.add(xform);
			ChartHelper.renderIntoBox(xform, series.getSeriesLabels().getValue(ii), context.getPainter().getPieFactory(), series.getIndex());
			startPoint = points[ii];
		}
	}

	private void addRegionSegments(Plot3DLayout model, ChartSeries currentSeries, Point2[] points, RenderContext context) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		// The last argument is the node count read from property 9.
		OverlayBuilder seg = new OverlayBuilder(model, currentSeries, context, currentSeries.getIndex(), buildNodes());
		// Segments and markers are drawn into a fresh group pushed at index 0, and popState below
		// removes it once they are done.
		context.pushStateAt(0, new DrawingGroup());
		addControlSegments(seg, points);
		if (series.isShowMarkers())
		{
			// Markers use the mapped layout center as their origin, together with the mapped
			// points.
			Point2 origin = seg.transformPoint(model.getCenter());
			Point2[] cataPoints = seg.transformPoints(points);
			emitAll(cataPoints, origin, context, context.currentState());
		}
		
		context.popState();
		// Labels are placed at the mapped points, so they line up with the drawn segments.
		DataLabel[] labels = DataLabel.createAll(currentSeries, series, context, seg.transformPoints(points));
		addListeners(labels);
	}

	private static void addControlSegments(OverlayBuilder seg, Point2[] points) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		// Each point gets a primary mapped position and a secondary one derived from it.
		Point2[] catPoints = seg.transformPoints(points);
		Point2[] catPoints2 = seg.transformPointsSecondary(catPoints);

		float[] angles = OverlayBuilder.computeSegmentAngles(points);

		for (int ii = 0; ii < points.length - 1; ii++)
		{
			// Each segment is a four-point outline (secondary start, primary start, primary end,
			// secondary end), so n points give n-1 outlines, each with its own angle.
			Point2[] segPoints = new Point2[4];
			segPoints[0] = catPoints2[ii];
			segPoints[1] = catPoints[ii];
			segPoints[2] = catPoints[ii + 1];
			segPoints[3] = catPoints2[ii + 1];
			seg.addPolyline(segPoints, false, ii, angles[ii]);
		}
	}

	static void writeSeriesLabels(ChartSeriesHolder holder, boolean markData, SeriesLayout model, RenderContext context) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException   
	{
		// Only the first series decides. If its per-point labels are enabled, each name from
		// namesOf gets an entry styled by that point's value; otherwise there is one entry per
		// series. An empty series list throws IndexOutOfBoundsException.
		ChartSeries series = (ChartSeries)holder.getSeries().get(0);
		if (series.getSeriesLabels().isEnabled())
		{
			String[] tokens = namesOf(holder, series);

			for (int ii = 0; ii < tokens.length; ii++) {
				ChartElement element = ElementFactory.createDataGroup(true, markData, series.getIndex(), series.getSeriesLabels().getValue(ii), model.getSeriesSpec().getStart(), model.getSeriesSpec().getMiddle(), model.getSeriesSpec().getEnd(), context);
				model.addSeriesItem(element, tokens[ii]);
			}
		}
		else
			writeAllLabels(holder, markData, model, context);
	}

	static void applyPointStyles(Point2[] points, RenderContext context, ChartSeries currentSeries) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		// Each point takes its marker from the label value at the same index.
		for (int ii = 0; ii < points.length; ii++)
		{
			MarkerShapes.drawMarker(points[ii], currentSeries.getSeriesLabels().getValue(ii).getMarker(), currentSeries.getIndex(), context);
		}
	}

	static void drawSpline(Point2[] points, boolean seriesFill, RenderContext context, ChartSeries currentSeries, boolean iid, boolean rotate) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		// Arguments pass through by position. seriesFill becomes buildSplinePath's includeFirst,
		// iid set to true picks one whole-path shape, and rotate picks straight or Bézier
		// segments.
		DrawingGroup state = chooseSplinePath(points, seriesFill, context, currentSeries, iid, rotate);
		context.currentState().add(state);
	}



	/**
	 * Solves a tridiagonal system by forward elimination and back substitution. The off-diagonal
	 * entries are ones, and the diagonal is 2 in the first row, 4 in the middle rows and 3.5 in
	 * the last. For right-hand sides 2 and 5 it returns 1/3 and 4/3.
	 */
	private static float[] eval(float[] rhs)
	{
		int n = rhs.length;
		float[] x = new float[n]; /* Solution */
		float[] tmp = new float[n]; /* Temp workspace */

		float b = 2.0f;
		x[0] = rhs[0] / b;
		for (int ii = 1; ii < n; ii++) /* Decomposition and forward substitution */
		{
			// tmp keeps each row's elimination factor for the back pass.
			tmp[ii] = 1 / b;
			b = (ii < n - 1 ? 4.0f : 3.5f) - tmp[ii];
			x[ii] = (rhs[ii] - x[ii - 1]) / b;
		}

		for (int ii = 1; ii < n; ii++)
			x[n - ii - 1] -= tmp[n - ii] * x[n - ii]; /* Backsubstitution */
		return x;
	}



	/**
	 * Returns knot, first control, second control, knot and so on: 3n-2 points for n knots. For
	 * knots (0,0), (1,1), (2,0) the result is (0,0), (1/3,0.5), (2/3,1), (1,1), (4/3,1),
	 * (5/3,0.5), (2,0).
	 */
	static Point2[] bezierControlPoints(Point2[] knots)
	{
		if (knots == null)
			throw new IllegalArgumentException("knots");

		if (knots.length < 2)
			throw new IllegalArgumentException("At least two knot points required\r\nParameter name: knots");

		Point2[] firstControlPoints = smoothKnots(knots);
		Point2[] secondControlPoints = reflectedControls(knots, firstControlPoints);

		return interleaveKnots(knots, firstControlPoints, secondControlPoints);
	}

	/**
	 * Each interior second control mirrors the next segment's first control through their shared
	 * knot, so the tangent stays continuous. The last one sits midway between the final knot and
	 * the last first control.
	 */
	private static Point2[] reflectedControls(Point2[] knots, Point2[] firstControlPoints)
	{
		Point2[] secondControlPoints = new Point2[firstControlPoints.length];

		// With one segment, the second control is the first control reflected through the start
		// knot; for knots (0,0) and (3,3) this gives (1,1), then (2,2).
		if (secondControlPoints.length == 1)
			secondControlPoints[0] = new Point2(2 * firstControlPoints[0].getX() - knots[0].getX(),
					2 * firstControlPoints[0].getY() - knots[0].getY());
		else
		{
			for (int i = 0; i < secondControlPoints.length; i++)
				if (i < secondControlPoints.length - 1)
					secondControlPoints[i] =
							new Point2(2 * knots[i + 1].getX() - firstControlPoints[i + 1].getX(),
											 2 * knots[i + 1].getY() - firstControlPoints[i + 1].getY());

				else
					secondControlPoints[i] =
							new Point2((knots[i + 1].getX() + firstControlPoints[i].getX()) / 2,
											 (knots[i + 1].getY() + firstControlPoints[i].getY()) / 2);
		}

		return secondControlPoints;
	}

	private static Point2[] interleaveKnots(Point2[] knots, Point2[] firstControlPoints, Point2[] secondControlPoints)
	{
		// The bound checks skip the control slots after the last knot, which has no following
		// segment.
		Point2[] bezierCurve = new Point2[(knots.length * 3) - 2];
		for (int i = 0; i < knots.length; i++)
		{
			int curveIndex = i * 3;
			bezierCurve[curveIndex] = knots[i];
			if (curveIndex + 1 < bezierCurve.length)
				bezierCurve[curveIndex + 1] = firstControlPoints[i];
			if (curveIndex + 2 < bezierCurve.length)
				bezierCurve[curveIndex + 2] = secondControlPoints[i];
		}

		return bezierCurve;
	}
	
	private static DrawingGroup chooseSplinePath(Point2[] Points, boolean iid, RenderContext context, ChartSeries currentSeries, boolean flatten, boolean rotate) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		if (flatten)
			return buildSplinePath(Points, iid, context, currentSeries, rotate);

		return buildPath(Points, context, currentSeries, rotate);
	}

	private static void addSmoothSegments(ChartSeries currentSeries, Point2[] points, DrawingGroup state, RenderContext context) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		Point2[] catPoints = bezierControlPoints(points);
		int ndx = 0;
		// Steps by three so that consecutive cubics share an endpoint; n knots give n-1 segments.
		for (int ii = 0; ii < catPoints.length - 3; ii += 3)
		{
			AffineTransform xform = new AffineTransform();
			state.add(xform);
			// ndx is incremented before it is used, so segment k takes the style of point k+1,
			// where the segment ends.
			ndx++;
			GroupElement data = GroupElement.fromPoints(new Point2[] { catPoints[ii], catPoints[ii + 1], catPoints[ii + 2], catPoints[ii + 3] });
			xform.setShape(data);
			ChartHelper.renderIntoBox(xform, currentSeries.getSeriesLabels().getValue(ndx), context.getPainter().getPieFactory(), currentSeries.getIndex());
		}
	}

	static void writeAllLabels(ChartSeriesHolder holder, boolean b, SeriesLayout model, RenderContext context) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		// Writes one legend entry per child series using its whole-series options and display
		// name. b goes where writeSeriesLabels passes markData.
		ArrayList<ChartSeries> children = holder.getSeries();
		for (ChartSeries child : children)
		{
			ChartElement labelElement = ElementFactory.createDataGroup(true, b, child.getIndex(), child.getSeriesOptions(), model.getSeriesSpec().getStart(), model.getSeriesSpec().getMiddle(), model.getSeriesSpec().getEnd(), context);
			String name = child.getDisplayName();
			model.addSeriesItem(labelElement, name);
		}
	}

	private static Point2[] smoothKnots(Point2[] knots)
	{
		// n counts segments, and each segment gets one first control point.
		int n = knots.length - 1;
		Point2[] controlPoints = new Point2[n];

		// A single segment uses a closed form: (2·k0 + k1)/3, one third of the way along.
		if (n == 1)
		{
			controlPoints[0] = new Point2((2 * knots[0].getX() + knots[1].getX()) / 3,
					(2 * knots[0].getY() + knots[1].getY()) / 3);
		}
		else
		{
			// Otherwise x and y are solved as two independent systems that share the same matrix.
			Point2[] rhs = computeFirstControls(knots);
			float[] rhsX = new float[rhs.length];
			float[] rhsY = new float[rhs.length];

			for (int ii = 0; ii < rhs.length; ii++)
			{
				rhsX[ii] = rhs[ii].getX();
				rhsY[ii] = rhs[ii].getY();
			}

			float[] solutionX = eval(rhsX);
			float[] solutionY = eval(rhsY);

			for (int ii = 0; ii < n; ii++)
				controlPoints[ii] = new Point2(solutionX[ii], solutionY[ii]);
		}

		return controlPoints;
	}

	private int buildNodes()
	{
		// Unboxes property 9, so a missing value throws NullPointerException.
		return (Integer)series.getProperties().getValue(9);
	}
	
	private void drawBandFill(PlotLayout model, RenderContext context) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		// Needs at least two series; the first gives each band's low end and the last gives its
		// high end.
		if (series.getSeries().size() > 1)
		{
			ChartSeries lowSeries = (ChartSeries)series.getSeries().get(0);
			ChartSeries hiSeries = (ChartSeries)series.getSeries().get(series.getSeries().size() - 1);
			float width = model.computeBarWidth(1, series.getFillStyle().getGapWidth(), 0);
			for (int ii = 0; ii < lowSeries.getPointCount(); ii++)
			{
				DataPoint minX = lowSeries.getCategories().getItem(ii);
				DataPoint minY = lowSeries.getValues().getItem(ii);
				DataPoint maxX = hiSeries.getCategories().getItem(ii);
				DataPoint maxY = hiSeries.getValues().getItem(ii);

				// An index is skipped when any of its four data points is missing, so a gap leaves
				// no candle.
				if (minX != null && minY != null && maxX != null && maxY != null)
					StockChartRenderer.drawCandle(model.toPoint(minX.getValue(), minY.getValue()), model.toPoint(maxX.getValue(), maxY.getValue()), width, series.getFillStyle(), context);
			}								
		}
	}

	private static Point2[] computeFirstControls(Point2[] knots)
	{
		// Right-hand side of the tridiagonal system for the first control points
		int n = knots.length - 1;
		Point2[] rhs = new Point2[n];

		// Middle rows are 4·k[i] + 2·k[i+1]. The first and last rows use their own end formulas
		// and are set after the loop.
		for (int ii = 1; ii < n - 1; ii++)
		{
			float x = 4 * knots[ii].getX() + 2 * knots[ii + 1].getX();
			float y = 4 * knots[ii].getY() + 2 * knots[ii + 1].getY();
			rhs[ii] = new Point2(x, y);
		}

		float xx = knots[0].getX() + 2 * knots[1].getX();
		float yy = knots[0].getY() + 2 * knots[1].getY();
		rhs[0] = new Point2(xx, yy);

		// With n equal to 1 this would overwrite row 0; smoothKnots avoids that by handling a
		// single segment itself.
		xx = (8 * knots[n - 1].getX() + knots[n].getX()) / 2.0f;
		yy = (8 * knots[n - 1].getY() + knots[n].getY()) / 2.0f;
		rhs[n - 1] = new Point2(xx, yy);

		return rhs;
	}

	@Override
	protected void writeAll(SeriesLayout model, RenderContext context) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		// isFilled is passed in the same marking slot that writeLabels uses.
		writeAllLabels(series, series.isFilled(), model, context);
	}

	@Override
	void process(DataProvider helper, RenderContext context) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		// The helper is painted before any series.
		getHelper().paint(helper, context);
		for (ChartSeries currentSeries : (ArrayList<ChartSeries>) series.getSeries())
		{
			Point2[] points = helper.samplePoints(currentSeries);
			// Symbolic series require the helper to be a Plot3DLayout.
			if (series.isSymbolic())
				addRegionSegments((Plot3DLayout) helper, currentSeries, points, context);
			else
				addSeriesPath(currentSeries, points, context);
		}

		// Every helper must also be a PlotLayout, even for symbolic series.
		PlotLayout layout = (PlotLayout)helper;
		
		if (series.isShowMarkers())
			layoutPrimary(layout, context);
		
		if (series.isShowValues())
			layoutSecondary(layout, context);
		
		// Band fill only applies to 2D series whose fill style is reversed.
		if (series.getFillStyle().isReversed() && !series.isSymbolic())
			drawBandFill(layout, context);

		TrendlineRenderer.render(series, helper, context);
	}

	private void addSeriesPath(ChartSeries currentSeries, Point2[] points, RenderContext context) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		// With iid false this goes through buildPath: closed or smooth series get Bézier segments,
		// and the others get straight ones.
		SplineRenderer.drawSpline(points, false, context, currentSeries, false, series.isClosed() || currentSeries.isSmooth());
		// The filled flag also adds a marker at each point.
		if (series.isFilled())
			SplineRenderer.applyPointStyles(points, context, currentSeries);
		// Labels use the raw sampled points.
		DataLabel[] labels = DataLabel.createAll(currentSeries, series, context, points);
		addListeners(labels);
	}

	@Override
	protected void writeLabels(SeriesLayout model, RenderContext context) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		SplineRenderer.writeSeriesLabels(series, series.isFilled(), model, context);
	}
}
