/*
 * Lays out a chart's series inside a bounds rectangle and returns the drawing rotated to match the
 * chart's padding mode. setup must run before getPainter or render. It stores the chart, insets
 * the bounds, builds the segment painter from spacing and maximum, and lays out a SeriesModel
 * through ParagraphLayout with this object as the source. render then turns the layout into a
 * DrawingGroup and adds the rotations.
 */
package app.chart;

class PlotPainter implements PaintSource
{
	private SeriesData chart;
	private FloatRect bounds;
	private ChartContext context;
	private SegmentedSeries painter;
	private ParagraphLayout renderer;

	public PlotPainter(ChartContext context)
	{
		this.context =context;
		renderer = new ParagraphLayout();		
	}

	private FloatRect toDeviceBounds(FloatRect bounds)
	{
		FloatRect target = chart.getOptions().getLayout().inset(bounds);
		// In the rotated modes, width and height swap, so a 300 by 100 area is laid out as 100 by
		// 300.
		return 
			needsAngledAxis() 
			? new FloatRect(target.getX(), target.getY(), target.getHeight(), target.getWidth()) 
			: target;
	}

	private void applyReferenceLines(DrawingGroup state)
	{
		if (state.getResources() == null)
			state.setResources(new AffineMatrix());
		
		// Padding 2 rotates by -90 and translates by the width along y. Padding 1, 4 or 5 rotates
		// by 90 and translates by the height along x. Both rotations turn about the bounds'
		// top-left corner.
		if (needsAngledAxis())
		{
			float rotate = -90;
			float hTrans = 0;
			float vTrans = bounds.getWidth();

			if (isRightAligned())
			{
				rotate = 90f;
				vTrans = 0;
				hTrans = bounds.getHeight();
			}

			state.getResources().rotate(rotate, new Point2(bounds.getX(), bounds.getY()), 1);
			state.getResources().translate(hTrans, vTrans, 1);
		}

		// An extra rotation by the style angle turns about the bounds' center, and only when that
		// angle is nonzero.
		if (chart.getOptions().getStyle().getCosine() != 0)
			state.getResources().rotate((float)chart.getOptions().getStyle().getCosine(), new Point2(bounds.getX() + (bounds.getWidth() / 2), bounds.getY() + (bounds.getHeight() / 2)), 1);
	}


	private boolean needsAngledAxis()
	{
		return isRightAligned() || isCenterAligned();
	}

	private boolean isRightAligned()
	{
		return chart.getOptions().getPadding() == 1 || chart.getOptions().getPadding() == 4 || chart.getOptions().getPadding() == 5;
	}

	private boolean isCenterAligned()
	{
		return chart.getOptions().getPadding() == 2;
	}

	public LineBreakStrategy createState()
	{
		return new LineBreaker();
	}

	public void setup(SeriesData chart, FloatRect bounds)
	{
		this.chart = chart;
		this.bounds = toDeviceBounds(bounds);
		this.painter = new SegmentedSeries(chart.getOptions().getSpacing(), chart.getOptions().getMaximum(), this.bounds);
		SeriesModel model = new SeriesModel(chart, context);
		renderer.layout(model, this);
	}

	public SegmentLayout getPainter()
	{
		return painter;
	}

	public ChartElement render()
	{
		DrawingGroup state = renderer.toBox();
		applyReferenceLines(state);
		return state;
	}
}
