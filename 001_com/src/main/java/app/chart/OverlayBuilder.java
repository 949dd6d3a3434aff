/*
 * Builds styled paths for one series and adds them to a render context's current state, mapping
 * coordinates through two matrices taken from a 3D layout. Rectangles, polylines and connectors
 * between two rectangles each get the series style through ChartHelper.renderIntoBox, then a brush
 * change. Flat faces get a scaled color, and connectors get a fill from applyPolarLayout. The
 * static brush helpers change only solid brushes (id 0) and return null or any other brush
 * unchanged; BarRenderer also uses applyArc.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class OverlayBuilder

{
	private RenderContext view;

	private ChartSeries series;

	/**
	 * Mapping built from the primary and secondary offsets together; transformRect, transformPoint
	 * and transformPoints use it.
	 */
	private AffineMatrix primaryTransform;

	/**
	 * Mapping built from the secondary offset alone; the methods whose names end in Secondary use
	 * it.
	 */
	private AffineMatrix secondaryTransform;

	public OverlayBuilder(Plot3DLayout offsets, ChartSeries serie,
			RenderContext context, int primary, int secondary)
	{
		series = serie;
		view = context;
		primaryTransform = offsets.scaleOffsetPair(primary, secondary);
		secondaryTransform = offsets.scaleOffset(secondary);
	}

    private DataLabelStyle getRenderStyle()
    {
        return view.getPainter().getMarkerFactory();
    }

    /**
     * Runs a solid brush's color through a ColorScaler of scale times 1000 and returns a new solid
     * brush; for example, scale 50 gives a ScaledLength of 50000. Null yields null, and other
     * brush kinds are returned as given.
     */
    static Brush applyScale(Brush brush, float scale)
	{
		Brush brush1;
		if (brush == null)
			brush1 = null;
		else
		{
			ColorScaler colorscaler = new ColorScaler(new ScaledLength(scale * 1000F));
			if (brush.getId() == 0)
				brush = new SolidColorBrush(colorscaler.apply(((SolidColorBrush) brush).getColor()));
			brush1 = brush;
		}
		return brush1;
	}

	/**
	 * Replaces a solid brush with a gradient over a circle. A copy of the rectangle is inset by
	 * minus a quarter of its width and height. The end of a 225-degree arc on that copy becomes
	 * the gradient origin and the circle's centre. The circle's radius is the distance from that
	 * point to the end of a 45-degree arc on the original rectangle.
	 */
	static Brush applyArc(Brush brush, FloatRect rectangle)
	{
		if (brush != null && brush.getId() == 0)
		{
			FloatRect rectangle1 = new FloatRect(rectangle.getOrigin(), rectangle.getSize());
			rectangle1.inset(-rectangle1.getWidth() / 4F, -rectangle1.getHeight() / 4F);
			Point2 fpoint = (new ArcGeometry(rectangle1, 0.0D, 225D)).endPoint();
			Point2 fpoint1 = (new ArcGeometry(rectangle, 0.0D, 225D - 180D)).endPoint();
			float f = (float) Math.sqrt(Math.pow(fpoint.getX() - fpoint1.getX(), 2D) + Math.pow(fpoint.getY() - fpoint1.getY(), 2D));
			FloatRect rectangle2 = new FloatRect(fpoint.getX() - f, fpoint.getY() - f, f * 2.0F, f * 2.0F);
			AffineTransform affinetransform = new AffineTransform();
			GroupElement pathgeometry = new GroupElement();
			affinetransform.addElement(pathgeometry);
			pathgeometry.add(new ArcGeometry(rectangle2));
			GradientBrush gradientbrush = new GradientBrush(affinetransform, fpoint);
			gradientbrush.setColorStops(createAltitudeStops(((SolidColorBrush) brush).getColor()));
			brush = gradientbrush;
		}
		return brush;
	}

	/**
	 * Replaces a solid brush with a bounded fill over bounds that uses the five slope stops. When
	 * flipHorizontal is false, the fill is rotated 90 degrees about the centre of bounds and keeps
	 * that matrix. Null and non-solid brushes are returned as they are.
	 */
	static Brush applyPolarLayout(Brush brush, boolean flipHorizontal, FloatRect bounds)
	{
		if (brush == null)
			brush = null;
		else
			if (brush.getId() == 0)
			{
				AffineMatrix matrix = new AffineMatrix();
				if (!flipHorizontal)
				{
					matrix.rotate(90F, new Point2((bounds.getLeft() + bounds.getRight()) / 2.0F, (bounds.getTop() + bounds.getBottom()) / 2.0F));
				}
				FloatRect mappedRect = matrix.transformRectangle(bounds);
				BoundedElement polygonBorder = new BoundedElement(mappedRect);
				polygonBorder.setColorStops(createSlopeStops(((SolidColorBrush) brush).getColor()));
				polygonBorder.setTransform(matrix);
				brush = polygonBorder;
			}
		return brush;
	}

	/**
	 * Three stops at 0, 0.4 and 1.0. The last stop uses ShadeTransform, while the first two use
	 * ColorScaler.
	 */
	private static PropertyCleaner[] createAltitudeStops(ArgbColor color)
	{
		ColorScheme lowScale = new ColorScaler(new ScaledLength(25000.0D));
		ColorScheme midScale = new ColorScaler(new ScaledLength(60000.0D));
		ColorScheme highScale = new ShadeTransform(new ScaledLength(40000.0D));
		PropertyCleaner principal = new PropertyCleaner(lowScale.apply(color), 0.0F);
		PropertyCleaner interest = new PropertyCleaner(midScale.apply(color), 0.4F);
		PropertyCleaner premium = new PropertyCleaner(highScale.apply(color), 1.0F);
		return new PropertyCleaner[]
				{ principal, interest, premium };
	}

	/**
	 * Five stops mirrored around the middle: the 25000 scaler at both ends, the 60000 scaler at
	 * 0.1 and 0.9, and the unchanged color at 0.5.
	 */
	private static PropertyCleaner[] createSlopeStops(ArgbColor color)
	{
		ColorScheme lowScale = new ColorScaler(new ScaledLength(25000.0D));
		ColorScheme midScale = new ColorScaler(new ScaledLength(60000.0D));
		PropertyCleaner principal = new PropertyCleaner(lowScale.apply(color), 0.0F);
		PropertyCleaner interest = new PropertyCleaner(midScale.apply(color), 0.1F);
		PropertyCleaner asset = new PropertyCleaner(color, 0.5F);
		PropertyCleaner premium = new PropertyCleaner(midScale.apply(color), 0.9F);
		PropertyCleaner debt = new PropertyCleaner(lowScale.apply(color), 1.0F);
		return new PropertyCleaner[]
				{ principal, interest, asset, premium, debt };
	}

	/**
	 * True for a rectangle with nonzero size whose width or height is zero, that is, a flat line;
	 * addConnector then draws a plain rectangle instead of arcs.
	 */
	private boolean isVisibleBounds(FloatRect rect)
	{
		return !rect.getSize().isZero() && (MathUtil.isZero(rect.getWidth()) || MathUtil.isZero(rect.getHeight()));
	}

	/**
	 * Gives one value per segment, so n points yield n-1 values, each (1 - sin of the segment
	 * angle) × 50, in the range 0 to 100. A horizontal segment gives 50; a vertical segment gives
	 * 0 when its first point has the larger y and 100 when it has the smaller y. An empty array
	 * throws because the new length would be -1.
	 */
	static float[] computeSegmentAngles(Point2[] p)
	{
		float a[] = new float[p.length - 1];
		for (int i = 0; i < a.length; i++)
		{
			a[i] = (1.0F - (float) Math.sin(Math.atan2(p[i].getY() - p[i + 1].getY(), p[i].getX() - p[i + 1].getX()))) * 50.0F;
		}
		return a;
	}

	/**
	 * Turns the points into a path and styles it with the series label style at seriesIndex. A
	 * solid brush is then scaled by ptIndex through applyScale before ChartHelper.fixFonts runs.
	 * The path is returned, not added.
	 */
	AffineTransform buildPolyline(Point2 pts[], boolean closed, int seriesIndex, float ptIndex) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		AffineTransform affinetransform = AffineTransform.fromPoints(pts, closed, true);
		SlotStyle curveStyle = series.getSeriesLabels().get(seriesIndex);
		ChartHelper
		.renderIntoBox(affinetransform, curveStyle, getRenderStyle(),series.getIndex());
		Brush brush = applyScale(affinetransform.getBrush(), ptIndex);
		affinetransform.setBrush(brush);
		ChartHelper.fixFonts(affinetransform);
		return affinetransform;
	}

	FloatRect transformRect(FloatRect rect)
	{
		return primaryTransform.transformRectangle(rect);
	}

	Point2 transformPoint(Point2 point)
	{
		return primaryTransform.transformPoint(point);
	}

	/**
	 * Skips rectangles with zero width or zero height; any other rectangle is drawn as an arc
	 * shape whose solid brush is scaled by a fixed 50.
	 */
	void addRectangle(FloatRect rect, int seriesIndex) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		if (MathUtil.isZero(rect.getWidth()) || MathUtil.isZero(rect.getHeight()))
			return;
		AffineTransform affinetransform = new AffineTransform();
		GroupElement pathgeometry = new GroupElement();
		pathgeometry.add(new ArcGeometry(rect));
		affinetransform.addElement(pathgeometry);
		SlotStyle curveStyle = series.getSeriesLabels().get(seriesIndex);
		ChartHelper
		.renderIntoBox(affinetransform, curveStyle, getRenderStyle(),series.getIndex());
		Brush brush = applyScale(affinetransform.getBrush(), 50F);
		affinetransform.setBrush(brush);
		view.currentState().add(affinetransform);
	}

	/**
	 * Draws the shape that joins two rectangles, over their union. If either rectangle is a flat
	 * line, the outline of the union is used. Otherwise a 180-degree arc on each rectangle is
	 * joined by a line and the path is closed. An arc with zero radii is left out, and its corner
	 * point is used as the line's end instead.
	 */
	void addConnector(FloatRect parallelRect, FloatRect diameterRect, int seriesIndex, boolean flipHorizontal) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		FloatRect connectorRect = FloatRect.union(parallelRect, diameterRect);
		if (MathUtil.isZero(connectorRect.getWidth()) || MathUtil.isZero(connectorRect.getHeight()))
			return;
		AffineTransform affinetransform = new AffineTransform();
		if (isVisibleBounds(parallelRect) || isVisibleBounds(diameterRect))
		{
			affinetransform.addElement(GroupElement.fromRect(connectorRect));
		}
		else
		{
			// The first arc starts at -90 degrees when flipped and at -180 otherwise; the second
			// starts 180 degrees later, so the two halves face opposite ways.
			float frontTemp = -90F;
			if (!flipHorizontal)
				frontTemp = -180F;
			GroupElement curve1 = new GroupElement();
			ArcGeometry arc1 = new ArcGeometry(parallelRect, frontTemp, 180D);
			ArcGeometry arc2 = new ArcGeometry(diameterRect, frontTemp + 180F, 180D);
			if (!arc1.getRadii().isZero())
				curve1.add(arc1);
			curve1.addLine(arc1.getRadii().isZero() ? arc1.cornerPoint() : arc1.endPoint(), arc2.getRadii().isZero() ? arc2.cornerPoint() : arc2.startPoint());
			if (!arc2.getRadii().isZero())
				curve1.add(arc2);
			curve1.setClosed(true);
			affinetransform.addElement(curve1);
		}
		SlotStyle style = series.getSeriesLabels().get(seriesIndex);
		ChartHelper
		.renderIntoBox(affinetransform, style, getRenderStyle(),series.getIndex());
		// The flag is inverted here, so applyPolarLayout rotates its fill only when flipHorizontal
		// is true.
		Brush brush = applyPolarLayout(affinetransform.getBrush(), !flipHorizontal, connectorRect);
		affinetransform.setBrush(brush);
		view.currentState().add(affinetransform);
	}

	/**
	 * Returns a new array of the same length mapped through the primary matrix;
	 * transformPointsSecondary does the same with the secondary matrix.
	 */
	Point2[] transformPoints(Point2 pts[])
	{
		Point2 apoint[] = new Point2[pts.length];
		System.arraycopy(pts, 0, apoint, 0, pts.length);
		primaryTransform.transformPoints(apoint);
		return apoint;
	}

	FloatRect transformRectSecondary(FloatRect rect)
	{
		return secondaryTransform.transformRectangle(rect);
	}

	Point2 transformPointSecondary(Point2 point)
	{
		return secondaryTransform.transformPoint(point);
	}

	/**
	 * Same as buildPolyline, but adds the result to the current state.
	 */
	void addPolyline(Point2 points[], boolean closed, int seriesIndex, float index) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		AffineTransform affinetransform = buildPolyline(points, closed, seriesIndex, index);
		view.currentState().add(affinetransform);
	}

	Point2[] transformPointsSecondary(Point2 pts[])
	{
		Point2 apoint[] = new Point2[pts.length];
		System.arraycopy(pts, 0, apoint, 0, pts.length);
		secondaryTransform.transformPoints(apoint);
		return apoint;
	}
}
