/*
 * Draws the trendlines of chart series and adds their legend entries. Both static entry points
 * first require isSupported: a holder that is not symbolic, not stacked, and of type 0, 2, 4, 6,
 * 10 or 15. render walks each series' trendlines and dispatches by type: linear (1) becomes one
 * straight segment, types 0, 2, 4 and 5 become a Bezier curve, and moving averages (3) become a
 * chain of segments. Drawn points are mapped to plot coordinates by the DataProvider and added to
 * the context's current state.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;

class TrendlineRenderer {

	private ChartSeriesHolder series;
	private DataProvider mapper;
	private RenderContext context;

	private TrendlineRenderer(ChartSeriesHolder series,
							  DataProvider mapping,
							  RenderContext context) {
		this.series = series;
		this.mapper = mapping;
		this.context = context;
	}

	/**
	 * Builds a straight element from start to end styled by the label factory; it serves both for
	 * drawn segments and for legend samples.
	 */
	private static AffineTransform createTrendlineVisual(
			Point2 start, Point2 end, ChartRelations properties,
			RenderContext context)
			throws IOException, IllegalAccessException,
			InstantiationException, NoSuchMethodException,
			InvocationTargetException {

		AffineTransform visual = AffineTransform.fromPoints(start, end);
		visual.add(ChartHelper.renderAt(properties,
				context.getPainter().getLabelFactory(), 0));
		return visual;
	}

	/**
	 * An explicit name wins; otherwise the type picks a label around the source name, so a
	 * 3-period moving average of "Sales" becomes "3 per. Mov. Avg. (Sales)". Unknown types throw.
	 */
	private static String trendlineName(
			Trendline trendline, String source) {
		String name;
		if (Strings.isNotEmpty(trendline.getName())) {
			name = trendline.getName();
		} else {
			switch (trendline.getType()) {
				case 1:
					name = StringUtils.format(
							"Linear ({0})", new Object[]{source});
					break;
				case 4:
					name = StringUtils.format(
							"Poly. ({0})", new Object[]{source});
					break;
				case 5:
					name = StringUtils.format(
							"Power ({0})", new Object[]{source});
					break;
				case 0:
					name = StringUtils.format(
							"Expon. ({0})", new Object[]{source});
					break;
				case 2:
					name = StringUtils.format(
							"Log. ({0})", new Object[]{source});
					break;
				case 3:
					name = StringUtils.format(
							"{0} per. Mov. Avg. ({1})",
							new Object[]{Integer.valueOf(trendline.getMovingPeriod()), source});
					break;
				default:
					throw new IllegalArgumentException(
							"Unexpected TrendlineType");
			}
		}
		return name;
	}


	private void renderAll()
			throws IOException, IllegalAccessException,
			InstantiationException, NoSuchMethodException,
			InvocationTargetException {
		// The series position i is passed on because moving averages on type 10 charts use it to
		// find this series' bar offset.
		for (int i = 0; i < series.getSeries().size(); i++) {
			ChartSeries info =
					(ChartSeries) series.getSeries().get(i);
			if (info.getChildren().size() != 0) {
				Iterator trendlines =
						info.getChildren()
								.iterator();

				while (trendlines.hasNext()) {
					Trendline trendline =
							(Trendline) trendlines.next();
					dispatchTrendline(trendline, i);
				}
			}
		}
	}

	private void renderTrendline(Trendline trendline)
			throws IOException, IllegalAccessException,
			InstantiationException, NoSuchMethodException,
			InvocationTargetException {
		Point2[] points = computeTrendPoints(trendline.getFittedPoints(),
				trendline);
		addCurve(points, trendline.getLabelFormat());
	}

	private void dispatchTrendline(Trendline trendline, int index) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		switch (trendline.getType()) {
			case 1:
				renderLinear(trendline);
				break;
			case 2:
			case 0:
			case 4:
			case 5:
				renderTrendline(trendline);
				break;
			case 3:
				renderMovingAverage(trendline, index);
				break;
			default:
				throw new IllegalArgumentException("Unexpected TrendlineType");
		}
	}


	/**
	 * Adds one legend item per trendline, in series order and then trendline order: a line from
	 * the legend spec's start to middle point, styled by the trendline format and named by
	 * trendlineName.
	 */
	static void applyTrendlineNames(
			ChartSeriesHolder series,
			SeriesLayout layout,
			RenderContext context)
			throws IOException, IllegalAccessException,
			InstantiationException, NoSuchMethodException,
			InvocationTargetException {

		if (isSupported(series)) {
			for (ChartSeries seriesInfo : (ArrayList<ChartSeries>) series.getSeries()) {
				if (seriesInfo.getChildren().size() != 0) {
					for (Trendline trendline : (ArrayList<Trendline>) seriesInfo.getChildren()) {
						String name = trendlineName(trendline,
								seriesInfo.getDisplayName());
						AffineTransform maRef = createTrendlineVisual(
								layout.getSeriesSpec().getStart(),
								layout.getSeriesSpec().getMiddle(),
								trendline.getLabelFormat(), context);
						layout.addSeriesItem(maRef, name);
					}
				}
			}
		}
	}

	static void render(ChartSeriesHolder series,
					   DataProvider mapper, RenderContext context)
			throws IOException, IllegalAccessException,
			InstantiationException, NoSuchMethodException,
			InvocationTargetException {
		if (isSupported(series)) {
			new TrendlineRenderer(series, mapper, context)
					.renderAll();
		}
	}

	private void addSegment(Point2 p, Point2 point2, ChartRelations properties)
			throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		context.currentState().add(
				(ChartElement) createTrendlineVisual(p, point2, properties, context));
	}

	private void addCurve(Point2[] points, ChartRelations properties)
			throws IOException, IllegalAccessException,
			InstantiationException, NoSuchMethodException,
			InvocationTargetException {
		// The mapped points become Bezier control points, drawn as one path styled by the
		// trendline format.
		Point2[] curvePoints =
				SplineRenderer.bezierControlPoints(points);
		AffineTransform curve = new AffineTransform();
		curve.add((ChartElement) GroupElement.fromPoints(curvePoints));

		curve.add(ChartHelper.renderAt(
				properties, context.getPainter().getLabelFactory(), 0));
		context.currentState().add((ChartElement) curve);
	}

	/**
	 * Stops at the first series that has any trendline; unsupported holders report false even when
	 * they have trendlines.
	 */
	static boolean hasTrendlines(ChartSeriesHolder series) {
		boolean trendlines = false;
		if (isSupported(series)) {
			Iterator infos = series.getSeries().iterator();

			while (infos.hasNext()) {
				ChartSeries info = (ChartSeries) infos.next();
				if (info.getChildren().size() > 0) {
					trendlines = true;
					break;
				}
			}
		}

		return trendlines;
	}

	private Point2[] computeTrendPoints(
			PointArray series, Trendline trendline) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		int count = series.getSize();
		Point2[] returnValue = new Point2[count];
		// without x values the fitted x is a 1-based position into the x values
		boolean xMissing = trendline.getXValues().getItem(0).isMissing();

		for (int i = 0; i < returnValue.length; i++) {
			float x = series.get(i).getX();
			// With x values 10, 20, 30, a fitted x of 2.5 gives index 1 and t 0.5, so x = 20 + (30
			// - 20) * 0.5 = 25; a whole x such as 3 reads the third value directly.
			if (xMissing) {
				int index = (int) x - 1;
				float t = x - (int) x;
				x = trendline.getXValues().getItem(index).getValue();
				if (t > 0.0f) {
					x += (trendline.getXValues().getItem(index + 1).getValue()
							- trendline.getXValues().getItem(index).getValue()) * t;
				}
			}
			returnValue[i] = mapper.toPoint(x, series.get(i).getY());
		}

		return returnValue;
	}

	private void renderLinear(Trendline trendline) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		Point2[] points = computeTrendPoints(trendline.getFittedPoints(),
				trendline);
		// Only the first and last mapped points are used, so a linear trendline is one straight
		// segment; it needs at least one fitted point.
		addSegment(points[0], points[points.length - 1],
				trendline.getLabelFormat());
	}

	private void renderMovingAverage(Trendline trendline, int index) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		int period = trendline.getMovingPeriod();
		// Nothing is drawn unless the period is shorter than the number of fitted points.
		if (period < trendline.getFittedPoints().getSize()) {
			Point2[] basePoints = computeTrendPoints(
					trendline.getFittedPoints(), trendline);
			if (series.getType() == 10) {
				// move the points onto the center of this series' bar
				PlotSeriesConfig seriesRender = (PlotSeriesConfig) series;
				int count = seriesRender.getSeries().size();
				float groupSize = ((PlotLayout) mapper)
						.computeBarWidth(count,
								seriesRender.getStyle(),
								seriesRender.getFillMode());
				// barWidths spans the whole group of bars; the shift is barOffset - barWidths / 2
				// + groupSize / 2, so 3 bars of 10 with an offset of 10 shift by 10 - 15 + 5 = 0.
				float barWidths = count * groupSize;
				float barOffset = BarSeriesRenderer
						.computeBarOffset(groupSize, count, index,
								seriesRender.getFillMode(),
								seriesRender.getOrdinate().isInverted());
				AffineMatrix matrix = new AffineMatrix();
				// When isReversed is true the shift goes along y with its sign flipped; otherwise
				// it goes along x.
				if (isReversed()) {
					matrix.translate(0.0f, -(barOffset - barWidths / 2
							+ groupSize / 2.0f));
				} else {
					matrix.translate(barOffset - barWidths / 2
							+ groupSize / 2.0f, 0.0f);
				}
				matrix.transformPoints(basePoints);
			}

			// Each window of period points yields one average, so n points give n - period + 1
			// averages; 6 points with period 3 give 4.
			Point2[] avgPoints =
					new Point2[basePoints.length - (period - 1)];

			for (int i = 0; i < avgPoints.length; i++) {
				float yAvg = 0.0f;
				float xAvg = 0.0f;
				// Along the value axis the window is summed and divided by period, while the other
				// axis keeps the window's last point. Not reversed, with period 3, x 1, 2, 3 and y
				// 2, 4, 9, the result is (3, 5).
				for (int j = 0; j < period; j++) {
					Point2 point = basePoints[i + j];
					if (isReversed()) {
						xAvg += point.getX();
					} else {
						xAvg = point.getX();
					}
					if (isReversed()) {
						yAvg = point.getY();
					} else {
						yAvg += point.getY();
					}
				}
				if (isReversed()) {
					xAvg /= period;
				}
				if (!isReversed()) {
					yAvg /= period;
				}
				avgPoints[i] = new Point2(xAvg, yAvg);
			}

			// Consecutive averages are joined by separate segments, so k averages give k - 1
			// segments.
			for (int i = 0; i < avgPoints.length - 1; i++) {
				addSegment(avgPoints[i], avgPoints[i + 1],
						trendline.getLabelFormat());
			}

		}
	}

	private boolean isReversed() {
		if (series.getType() == 10) {
			// Type 10 counts as reversed when property 14 holds 0, and other types never do; the
			// value is cast to Integer, so it must be present and of that type.
			return ((Integer) series.getProperties().getValue(14)).intValue() == 0;
		} else {
			return false;
		}
	}

	private static boolean isSupported(ChartSeriesHolder series) {
		boolean supported = false;
		if (!series.isSymbolic()
				&& !ChartHelper.isStacked(series)) {
			switch (series.getType()) {
				case 0:
				case 2:
				case 4:
				case 6:
				case 10:
				case 15:
					supported = true;
					break;
				default:
					break;
			}
		}
		return supported;
	}



}
