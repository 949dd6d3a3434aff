/*
 * Draws series values as filled colour bands. process samples every series into a grid of points,
 * offset per series, and treats each pair of neighbouring series and neighbouring points as a
 * four-corner cell. Each cell is cut along one diagonal into two triangles, and each triangle is
 * clipped against every band between consecutive ticks. The resulting polygons are styled from the
 * series map and collected per band in cached SeriesGroup objects, which are then added to the
 * render state. writeAll produces one labelled entry per band. The data minimum and maximum are
 * computed lazily and kept in fields.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

class SettingsXmlReader extends FlowBuilder {

	private ChartModel chart;
	private IndexMap cache = new IndexMap ();
	private float minValue = Float.NaN;
	private float maxValue = Float.NaN;

	public SettingsXmlReader (ChartSeriesHolder c) {
		super (c);
		// The holder must be a ChartModel; any other type fails this cast at construction.
		chart = (ChartModel)c;
	}

	/**
	 * Returns the x at which the line through zero and target reaches yvalue. A vertical line
	 * gives zero's x, and a horizontal one gives NaN. For zero (0,10), target (1,30) and yvalue
	 * 15, the slope is 20 and the result is 0 + 5/20 = 0.25.
	 */
	private static float interpolateX (Point2 zero, Point2 target, float yvalue) {
		float dx = target.getX () - zero.getX ();
		float dy = target.getY () - zero.getY ();

		if (MathUtil.isZero (dx))
			return zero.getX ();
		else
			if (MathUtil.isZero (dy))
				return Float.NaN;
			else
				return zero.getX () + (yvalue - zero.getY ()) / (dy / dx);
	}

	/**
	 * Turns a clipped outline into a styled transform, taking the style for groupIndex from
	 * paramsMap through the painter's line factory. Smooth charts drop the brush; other charts get
	 * their brush adjusted by angle through OverlayBuilder. Fill mode is set to 1 in both cases.
	 */
	private AffineTransform buildSegment(PointArray src, int groupIndex,  float angle, ChartRelations paramsMap, RenderContext p) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		AffineTransform	t = AffineTransform.fromPoints (src.toArray(), false, true);
		ChartHelper.renderInto(t, paramsMap, null, p.getPainter ().getLineFactory (), groupIndex);
		if (chart.isSmooth ()) {
			ChartHelper.fixFonts(t);
			t.setBrush((Brush)null);
		}
		else {
			t.setBrush (OverlayBuilder.applyScale(t.getBrush(), angle));
			ChartHelper.fixFonts(t);
		}
		t.getFormat().setFillMode(1);
		return t;
	}

	private AffineTransform buildRegion(GridPoint [] set, float yaxisLow, float yaxisTop, int index, float angle, RenderContext p) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		//целиком болтается вне диапазона
		AffineTransform result = null;
		// min and max span the triangle's corner values. If the band lies at or beyond either end,
		// the function returns null, and touching only a boundary counts as outside. For example,
		// values 0, 10 and 20 pass for band 5..15, but fail for band 20..30 because max equals the
		// low edge.
		float min = set [0].value;
		float max = set [0].value;		
		for (GridPoint pair : set) {
			min = Math.min (min, pair.value);
			max = Math.max (max, pair.value);
		}
		if (min >= yaxisTop || max <= yaxisLow)
			return result;
		PointArray line = new PointArray ();
		// Walks each edge, wrapping from the last corner back to the first, and keeps the part
		// inside the band. When both ends lie inside, both are kept; otherwise the inside end or
		// ends are kept, plus the boundary crossings in travel order. A rising edge crosses low
		// before top, and a falling edge crosses top before low. For values 0, 10 and 20 with band
		// 5..15, edge 0→10 gives the crossing at 5 and corner 10, edge 10→20 gives corner 10 and
		// the crossing at 15, and edge 20→0 gives crossings at 15 then 5.
		for (int i = 0; i < set.length; i++) {
			final GridPoint start = set[i];
			final GridPoint end = i + 1 < set.length ? set[i + 1] : set [0];
			if (overlaps (start.value, end.value, yaxisLow, yaxisTop))
			{
				line.add (new Point2 (start.x, start.y));
				line.add (new Point2 (end.x, end.y));
			}
			else {								
				if (between(start.value, yaxisLow, yaxisTop)) {
					line.add (new Point2 (start.x, start.y));
				}			
				if (start.value < end.value) {
					addCrossing (yaxisLow, start, end, line);
					addCrossing (yaxisTop, start, end, line);
				} 
				else {
					addCrossing (yaxisTop, start, end, line);
					addCrossing (yaxisLow, start, end, line);
				}
				if (between(end.value, yaxisLow, yaxisTop)) {
					line.add (new Point2 (end.x, end.y));
				}			
			}
		}
		// An empty outline leaves the result null, which SeriesGroup.addPoint later skips. The
		// style comes from the series map entry at the colour index.
		if (line.getSize () != 0)		
			result = buildSegment (line, index, angle, chart.getSeriesMap ().get (index), p);
		return result;
	}

	/**
	 * One SeriesGroup per band index, created on first use and kept in the cache for the life of
	 * this reader.
	 */
	private SeriesGroup getSeries (int colorIndex) {
		if (cache.get (colorIndex) == null)
			cache.put (colorIndex, new SeriesGroup (this));
		return (SeriesGroup)cache.get (colorIndex);
	}	

	/**
	 * Adds the point where the edge reaches level, placed at the fraction along the edge given by
	 * the values. For example, values 10 and 30 at level 15 give 0.25, a quarter of the way from
	 * start.
	 */
	private static void addCrossing (float level, GridPoint start, GridPoint end, PointArray line) {
		if (between(level, start.value, end.value)) {
			float value = interpolate (start.value, end.value, level);
			line.add (new Point2 (start.x + (end.x - start.x) * value, start.y + (end.y - start.y) * value));
		}
	}

	private void drawQuad(int groupIndex, RowSegment handler, GridPoint [] source, RenderContext p) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		// Corners arrive as (series,row), (series+1,row), (series+1,row+1) and (series,row+1).
		// Twisted cells are cut along the 0–2 diagonal, and other cells along the 1–3 diagonal.
		boolean twisted = isTwisted(source, handler);
		boolean flip = handler.getDirection () == 0;
		GridPoint [] gradient1, gradient2;
		//{1, 2, 3}, {1, 0, 3}
		if (twisted) {
			gradient1 = new GridPoint [] {source [0], source [1], source [2]};
			gradient2 = new GridPoint [] {source [0], source [3], source [2]};
		}
		else {
			gradient1 = new GridPoint [] {source [1], source [2], source [3]};
			gradient2 = new GridPoint [] {source [1], source [0], source [3]};
		}
		float [] angles = computeAngles (source, twisted);				
		for (int i = 0; i < handler.getTicks().length - 1; i++) {
			float low = handler.getTicks() [i].getValue();
			float high = handler.getTicks() [i + 1].getValue();
			// With direction 0 the colour index runs backwards: with 5 ticks, meaning 4 bands,
			// band 0 takes colour 3 and band 3 takes colour 0. The band index i, not the colour
			// index, still selects the group in emitParts.
			int colorIndex = flip ? handler.getTicks().length - (i + 2) : i;			
			AffineTransform firstPart = buildRegion(gradient1, low, high, colorIndex, angles [0], p);
			AffineTransform secondPart = buildRegion(gradient2, low, high, colorIndex, angles [1], p);
			emitParts(twisted, i, groupIndex, new AffineTransform [] {firstPart, secondPart});
		}
	}

	private void emitParts(boolean twisted, int bandIndex, int groupIndex,
			AffineTransform[] result) {
		SeriesGroup series = getSeries (bandIndex);
		series.setGroup (groupIndex);
		for (int i = 0; i < result.length; i++) {
			// Both triangles go into the band's group. Twisted cells add the first triangle first,
			// and other cells add the second triangle first.
			series.addPoint (result[twisted ? i : result.length - (i + 1)]);
		}
	}

	/**
	 * Inclusive at both ends and independent of order, so the two bounds may be given either way
	 * round.
	 */
	private static boolean between(float value, float valueMin, float valueMax) {
		return value >= valueMin && value <= valueMax || value >= valueMax && value <= valueMin;
	}

	private static boolean overlaps(float point1, float point2, float min,
			float max) {
		return between (point1, min, max) && between (point2, min, max); 
	}

	/**
	 * True when both values lie together inside at least one band between consecutive ticks,
	 * boundaries included.
	 */
	private static boolean crossesSeries(float value1, float value2,
			RowSegment handler) throws IOException,
			IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException {
		boolean cross = false;
		for (int i = 0; i < handler.getTicks().length - 1; i++) {
			cross |= overlaps (value1, value2, handler.getTicks() [i].getValue(), handler.getTicks() [i + 1].getValue());
		}
		return cross;
	}

	private static boolean isTwisted(GridPoint[] source,
			RowSegment handler) throws IOException, IllegalAccessException,
			InstantiationException, NoSuchMethodException,
			InvocationTargetException {
		// Finds the corners holding the smallest and largest values; on ties the earliest corner
		// is kept. With a non-zero direction the cell is cut along 0–2 when the largest value sits
		// on corner 0 or 2. With direction 0 the cut is along 0–2 when the smallest value sits on
		// that diagonal or the 0–2 values share one band. In either of those cases, the cut still
		// goes along 1–3 if the 1–3 values also share one band.
		int indexMax = 0, indexMin = 0;
		float minAdvance = source[0].value;
		float maxAdvance = source[0].value;
		for (int i = 0; i < source.length; i++) {			
			if (minAdvance > source [i].value) {
				minAdvance = source [i].value;
				indexMin = i;
			}
			if (maxAdvance < source [i].value) {
				maxAdvance = source [i].value;
				indexMax = i;
			}
		}
		if (handler.getDirection () != 0)
			return indexMax == 0 || indexMax == 2; 
		boolean minValueEdge = indexMin == 0 || indexMin == 2;
		boolean firstDiagonalCrosses = crossesSeries(source [0].value, source [2].value, handler);
		boolean secondDiagonalCrosses = crossesSeries(source [1].value, source [3].value, handler);			
		return (minValueEdge || firstDiagonalCrosses) && !secondDiagonalCrosses;
	}

	private float [] computeAngles(GridPoint[] source, boolean twisted) {
		// sectorWidth is one point step on a 0..1 scale. The slopes are value differences along
		// two cell edges, divided by the full data range from getMax and getMin. For a positive
		// sectorWidth, atan2 gives an angle whose sine lies in (0,1], so each result lies between
		// 20 and 100. For example, sectorWidth 0.25 and slope 0.25 give sin 45° ≈ 0.707, so a
		// positive sign yields 60 + 28.3 ≈ 88.3.
		float sectorWidth = 1f / chart.getMaxPoints();

		float slope1 = (source [0].value - source [3].value) / (getMax () - getMin ());
		float slope2 = (source [1].value - source [2].value) / (getMax () - getMin ());
		float center, length;
		if (twisted) {
			center = (source [0].value + source [2].value) / 2;
			length = source [1].value - center;			
		}
		else {
			center = (source [1].value + source [3].value) / 2;
			length = source [0].value - center;			
		}			
		float centerOffset = twisted ? center - source [3].value : center - source [2].value;			
		// A difference of exactly zero takes sign -1.
		int centerOffsetSign = centerOffset > 0 ? 1 : -1;
		int lengthSign = length > 0 ? 1 : -1;
		float sine1 = (float)lengthSign * (float)Math.sin (Math.atan2 (sectorWidth, slope1));
		float sine2 = (float)centerOffsetSign * (float)Math.sin (Math.atan2 (sectorWidth, slope2));				
		// The first entry, built from slope2, goes with the first triangle, and the second entry,
		// built from slope1, goes with the second triangle.
		float [] angles = new float [] {60 + 40 * sine2, 60 + 40 * sine1};
		return angles;
	}	

	private GridPoint[][] buildGrid(RowSegment handler) throws IOException,
			IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException {
		AffineMatrix shift = new AffineMatrix ();
		// With step count 0 the shift starts at the last series' full offset and steps back one
		// offset per series; otherwise it starts at zero and steps forward. For 3 series with
		// offset (4,2), step count 0 gives (8,-4), (4,-2) and (0,0); otherwise the offsets are
		// (0,0), (4,-2) and (8,-4).
		if (handler.updateBoundsY ().getRangeConfig ().getStepCount () == 0) {
			int lastSeries = chart.getSeries ().size () - 1;
			shift.translate (handler.offsetX * lastSeries, lastSeries * -handler.offsetY);
		}
		// Rows are series and columns are point positions up to the chart's maximum point count.
		// Each GridPoint keeps the shifted position plus the series value at that point.
		GridPoint [][] grid = new GridPoint [chart.getSeries ().size()][chart.getMaxPoints ()];
		for (int i = 0; i < chart.getSeries ().size(); i++) {
			ChartSeries currentSeries = (ChartSeries)chart.getSeries ().get (i);
			Point2 [] data = handler.samplePoints (currentSeries);
			shift.transformPoints (data);
			for (int p = 0; p < data.length; p++) {
				grid [i][p] = new GridPoint (this, data[p], currentSeries.getValues ().getItem(p).getValue ());
			}
			if (handler.updateBoundsY ().getRangeConfig ().getStepCount () == 0)
				shift.translate (-handler.offsetX, handler.offsetY);
			else
				shift.translate (handler.offsetX, -handler.offsetY);
		}
		return grid;
	}	

	private static float interpolate (float zero, float target, float level) {
		return interpolateX (new Point2 (0, zero), new Point2 (1, target), level);
	}

	/**
	 * Scans every series point to fill both fields; NaN marks a field not yet computed. If no
	 * point exists, both fields stay NaN and every getter call scans again.
	 */
	private void buildNodes() {
		for (ChartSeries series : (ArrayList<ChartSeries>)chart.getSeries ()) {
			for (int i = 0; i < series.getPointCount (); i++) {
				float value = series.getValues ().getItem(i).getValue ();
				maxValue = Float.isNaN (maxValue) ? value : Math.max (maxValue, value);
				minValue = Float.isNaN (minValue) ? value : Math.min (minValue, value);
			}
		}
	}
	private float getMax() {
		if (Float.isNaN (maxValue))
			buildNodes ();
		return maxValue;
	}
	private float getMin() {
		if (Float.isNaN (minValue))
			buildNodes ();
		return minValue;
	}

	@Override
	protected void writeAll(SeriesLayout variation, RenderContext ctx)
			throws IOException, IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException {
		// Prepares an axis copy fitted to the context bounds, with an automatic minimum and, only
		// for type 13, an automatic maximum. Every series adds its values as ticks. Each pair of
		// consecutive ticks then becomes one entry labelled low-high, such as "0-10". The entry's
		// colour index is reversed when the step count is 0.
		AxisModel source = chart.getAbscissa ().copy ();

		source.setScale(chart.getListener ().adjustBounds (chart, new FloatRect (Point2.ZERO, ctx.getBounds ()), ctx, true));
		source.setChart(ctx);
		source.setAutoMin (true);
		source.setAutoMax (chart.getType () == 13);

		for (ChartSeries ser : (ArrayList<ChartSeries>)chart.getSeries ()) {
			source.addSeriesTicks(ser.getValues (), ser.getSecondaryFill (), ser.getPointCount ());
		}
		for (int i = 0; i < source.getTicks ().length - 1; i++) {
			float low = source.getTicks ()[i].getValue();
			float top = source.getTicks ()[i + 1].getValue();
			int index = source.getRangeConfig ().getStepCount () == 0 ? source.getTicks ().length - (i + 2) : i;
			ChartRelations paramsMap = chart.getSeriesMap ().get (index);
			AffineTransform	t = AffineTransform.fromRect(variation.getSeriesSpec ().getBounds ());
			ChartHelper.renderInto(t, paramsMap, null, ctx.getPainter ().getLineFactory (), index);
			// Smooth charts drop the brush here too, as buildSegment does.
			if (chart.isSmooth ()) {
				ChartHelper.fixFonts(t);
				t.setBrush((Brush)null);
			}
			variation.addSeriesItem (t, StringUtils.format ("{0}-{1}", new Object[] {low, top}));
		}
	}

	@Override
	void process(DataProvider layout, RenderContext ctx) throws IOException,
			IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException {
		RowSegment handler = (RowSegment)layout;
		GridPoint [][] grid = buildGrid(handler);
		// Each cell joins series s and s+1 at rows r and r+1, so a chart with only one series, or
		// only one point, produces no cells.
		for (int series = 0; series < chart.getSeries ().size() - 1; series++) {
			for (int row = 0; row < chart.getMaxPoints() - 1; row++) {
				drawQuad(series, handler, new GridPoint [] {grid [series][row], grid [series + 1][row], grid [series + 1][row + 1], grid [series][row + 1]}, ctx);
			}
		}		

		// Groups are added in cache position order, reversed when direction is 0, and groups with
		// no elements are skipped.
		for (int i = 0; i < cache.size (); i++) {
			int index = handler.getDirection () == 0 ? cache.size () - (i + 1) : i;
			SeriesGroup ser = (SeriesGroup)cache.valueAt (index);
			if (ser.getData ().size () > 0)
				ctx.currentState ().add((ChartElement)ser.getData ());
		}
	}

	@Override
	protected void writeLabels(SeriesLayout layout, RenderContext context)
			throws IOException, IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException {
		// The labels are the same per-band entries that writeAll builds.
		writeAll(layout, context);
	}
}
