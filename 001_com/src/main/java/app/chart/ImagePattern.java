/*
 * Sets an image brush to path mode 4 and maps the brush bounds onto the chart bounds narrowed by
 * the source insets. The insets are kept in a RectInsets that is created on first read.
 */
package app.chart;

class ImagePattern implements PatternEffect
{	
	private RectInsets source;
	
	public ImagePattern()
	{
		
	}
	
	@Override
	public PatternEffect copy()
	{
		ImagePattern result = new ImagePattern();
		// The copy gets its own copy of the insets, which are created first if this pattern has
		// none.
		result.setSource(getSource().copy());
		return result;
	}

	@Override
	public void apply(ImageBrush brush, RenderContext2 context, ResizeSpec bounds)
	{
		brush.setPathMode(4);
		FloatRect chartRect = context.getBounds();
		FloatRect ptb = Units.insetsFromEmu(chartRect);		
		 
		// The chart bounds are converted with Units.insetsFromEmu before the insets are applied.
		FloatRect sourceRect = getSource().applyInsets(ptb);
		// A target with zero width or zero height cannot be mapped from the brush bounds, so the
		// transform is left unchanged.
		if(sourceRect.getWidth() != 0.0F && sourceRect.getHeight() != 0.0F)
		{
			AffineMatrix transform = AffineMatrix.fromRectangles(brush.getBounds(), sourceRect);
			brush.getTransform().concatenate(transform, 1);
		}
	}

	/**
	 * @param source The source to set.
	 */
	public void setSource(RectInsets source)
	{
		this.source = source;
	}

	/**
	 * @return Returns the source.
	 */
	public RectInsets getSource()
	{
		// Never returns null: the first read creates empty insets and keeps them.
		if(source == null)
		{
			source = new RectInsets();
		}
		return source;
	}
}
