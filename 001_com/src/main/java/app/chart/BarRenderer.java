/*
 * Draws one arc shape for each point of every series and builds the matching legend entries.
 * process walks the series and their points and sizes each shape from the point's bubble-size
 * value relative to the largest bubble size over all series. It adds each shape to the render
 * context's current state, registers a data label for it, and then draws trendlines. The largest
 * size is found once, on first use, and kept in maxValue. writeLabels and writeAll fill the legend
 * with either one entry per series or one per name from namesOf.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;

class BarRenderer extends FlowBuilder
{
	/**
	 * NaN means the value has not been computed yet; needsReverse fills it in on its first call.
	 */
	private float maxValue;

	/**
	 * The constructor casts the model once; a model of any other type makes the constructor throw
	 * ClassCastException.
	 */
	private BarChartOptions owner2;

	public BarRenderer(ChartSeriesHolder model)
	{
		super(model);
		maxValue = Float.NaN;
		owner2 = (BarChartOptions) model;
	}

	/**
	 * Wraps an arc over bounds in a group inside a new path and styles it through
	 * ChartHelper.renderIntoBox. The path is returned for the caller to add.
	 */
	static AffineTransform createBarShape(int serie, boolean flipHorizontal, SlotStyle style, FloatRect bounds, RenderContext context) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		AffineTransform path = new AffineTransform();

		ArcGeometry arcpath = new ArcGeometry(bounds);

		GroupElement pathgeometry = new GroupElement();
		pathgeometry.add(arcpath);

		path.addElement(pathgeometry);

		ChartHelper.renderIntoBox(path, style,
				context.getPainter().getMarkerFactory(), serie);

		// A filled style or a flipped shape passes its brush through OverlayBuilder.applyArc,
		// which turns only solid brushes (id 0) into a gradient and keeps any other brush.
		if (flipHorizontal || style.isFilled())
		{
			path.setBrush(OverlayBuilder.applyArc(path.getBrush(), bounds));
		}

		return path;
	}

	private void buildNodes()
	{
		// Starts from 0 rather than NaN, so the result stays cached even when no point has a
		// bubble size; null bubble items are skipped.
		maxValue = 0.0F;

		for (Iterator iterator = owner2.getSeries().iterator(); iterator.hasNext();)
		{
			ChartSeries serie = (ChartSeries) iterator.next();

			for (int point = 0; point < serie.getPointCount(); point++)
			{
				DataPoint item = serie.getBubbleSizes().getItem(point);
				if (item != null)
					maxValue = Math.max(maxValue, item.getValue());
			}

		}
	}

	/**
	 * Returns the largest bubble size over all series and computes it only on the first call.
	 */
	private float needsReverse()
	{
		if (Float.isNaN(maxValue))
		{
			buildNodes();
		}
		return maxValue;
	}

	/**
	 * The base size is one eighth of the smaller inner side. With bar width 0 the value scales
	 * area through a square root; otherwise it scales length linearly. The result is doubled and
	 * scaled by the overlap percent. Example: inner 400 by 300 gives base 37.5; value 25 of max
	 * 100 with bar width 0 gives sqrt(37.5² × 0.25) = 18.75; overlap 100 then gives 37.5.
	 */
	float computeBarWidth(PlotLayout agent, DataPoint value)
	{
		float diameter = Math.min(agent.getInnerWidth(), agent
				.getInnerHeight()) / 8.0F;
		if (owner2.getBarWidth() == 0)
			diameter = (float) Math.sqrt((diameter * diameter * value
					.getValue()) / needsReverse());
		else
			diameter = (diameter * value.getValue()) / needsReverse();
		return diameter * 2.0F * owner2.getOverlap() / 100F;
	}

	/**
	 * Adds one legend entry per series, drawn from the series options inside the legend's bounds
	 * and captioned with the series display name.
	 */
	@Override
	protected void writeAll(SeriesLayout items, RenderContext context)
	throws IOException, IllegalAccessException, InstantiationException,
	NoSuchMethodException, InvocationTargetException
	{
		for (Iterator iterator = owner2.getSeries().iterator(); iterator
				.hasNext();)
		{
			ChartSeries lineSeries = (ChartSeries) iterator.next();
			FloatRect iconBounds = items.getSeriesSpec().getBounds();
			DrawingGroup renderer = ElementFactory.createLabelGroup(lineSeries
					.getIndex(), owner2.isHorizontal(), lineSeries
					.getSeriesOptions(), iconBounds, context);
			items.addSeriesItem(renderer, lineSeries.getDisplayName());
		}

	}

	/**
	 * Lets the helper paint first, then adds shapes in series and point order; trendlines are
	 * drawn only after all shapes.
	 */
	@Override
	void process(DataProvider data, RenderContext context) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		getHelper().paint(data, context);
		for (Iterator iterator = owner2.getSeries().iterator(); iterator.hasNext(); )
		{
			ChartSeries lineSeries = (ChartSeries) iterator.next();
			for (int point = 0; point < lineSeries.getPointCount(); point++)
			{
				DataPoint categoryValue = lineSeries.getCategories().getItem(point);
				DataPoint modelValue = lineSeries.getValues().getItem(point);
				DataPoint magnitudeValue = lineSeries.getBubbleSizes().getItem(point);
				// A point missing its category, its value or its bubble size gets no shape and no
				// label.
				if (categoryValue != null && modelValue != null && magnitudeValue != null)
				{
					// data must be a PlotLayout here, or the cast throws.
					float diameter = computeBarWidth((PlotLayout) data, magnitudeValue);
					LabelInfo info = new LabelInfo(data.toPoint(categoryValue.getValue(), modelValue.getValue()), diameter);
					// A square with side info.getOffset(), centred on the mapped data point.
					FloatRect rect = new FloatRect(info.getAxis().getX() - info.getOffset() / 2.0F, info.getAxis().getY() - info.getOffset() / 2.0F, info.getOffset(), info.getOffset());
					AffineTransform path = createBarShape(lineSeries.getIndex(), owner2.isHorizontal(), lineSeries.getSeriesLabels().get(point), rect, context);
					context.currentState().add(path);
					DataLabel label = DataLabel.create(point, lineSeries, owner2, context, info);
					addListener(label);
				}
			}
		}

		TrendlineRenderer.render(owner2, data, context);
	}

	/**
	 * The first series decides the legend layout; an empty series list makes get(0) throw.
	 */
	@Override
	protected void writeLabels(SeriesLayout items, RenderContext context) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		ChartSeries serie = (ChartSeries) owner2.getSeries().get(0);
		// With labels disabled, each series gets one entry under its display name.
		if (!serie.getSeriesLabels().isEnabled())
		{
			writeAll(items, context);
		}
		else
		{
			// Otherwise there is one entry per name from namesOf, each drawn with the first
			// series' label style at the same index.
			String labels[] = namesOf(owner2, serie);
			for (int index = 0; index < labels.length; index++)
			{
				FloatRect iconBounds = items.getSeriesSpec().getBounds();
				DrawingGroup renderer = ElementFactory.createLabelGroup(serie.getIndex(),
						owner2.isHorizontal(),
						serie.getSeriesLabels().get(index), iconBounds, context);
				items.addSeriesItem(renderer, labels[index]);
			}
		}
	}
}
