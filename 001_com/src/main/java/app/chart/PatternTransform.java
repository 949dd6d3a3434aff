/*
 * Positions an image brush in four steps, in a fixed order. It sets the path mode from count,
 * scales by device resolution and by scaleX and scaleY, and moves the image to one of nine anchors
 * in the chart bounds, chosen by kind. Last, it shifts the image by distance and spacing. Each
 * step adds to the brush's own transform, and copy carries every field over.
 */
package app.chart;

class PatternTransform implements PatternEffect
{
	/**
	 * Anchor index from 0 to 8, read by applyAlignment; any other value makes it throw.
	 */
	private int kind;
	/**
	 * Horizontal shift applied last; spacing is the vertical shift.
	 */
	private double distance;
	/**
	 * Path mode from 0 to 3, set by applyRotation; any other value makes it throw.
	 */
	private int count;
	private double spacing;
	/**
	 * Both scale factors default to a fraction of 1.
	 */
	private ScaledLength scaleX;
	private ScaledLength scaleY;
	
	public PatternTransform()
	{
		scaleX = ScaledLength.ofFraction(1d);
		scaleY = ScaledLength.ofFraction(1d);
	}
	
	/**
	 * Passes count through as the path mode for 0 to 3; any other value throws
	 * IllegalArgumentException before any transform changes.
	 */
	private void applyRotation(ImageBrush brush)
	{
		switch(getCount())
		{
			case 0:
				brush.setPathMode(0);
				break;
			case 1:
				brush.setPathMode(1);				
				break;
			case 2:
				brush.setPathMode(2); 
				break;
			case 3:
				brush.setPathMode(3);				
				break;
			default: throw new IllegalArgumentException();
		}
	}
	
	/**
	 * Scales first by Units.pointsFromDpi(1, resolution) on each axis, then by scaleX and scaleY,
	 * and concatenates the product onto the brush transform.
	 */
	private void applyScaling(ImageBrush brush, ResizeSpec bounds)
	{
		AffineMatrix transform = new AffineMatrix();
		transform.scale((float)Units.pointsFromDpi(1.0, bounds.getScaleX()), 
				(float)Units.pointsFromDpi(1.0, bounds.getScaleY()));
		transform.scale((float)scaleX.getValue(), (float)scaleY.getValue());
		brush.getTransform().concatenate(transform, 1);

	}
	
	private void applyTranslation(ImageBrush brush)
	{
		AffineMatrix transform = new AffineMatrix();
		transform.translate((float)getDistance(), (float)getSpacing(), 
				1);
		brush.getTransform().concatenate(transform, 1);		
	}
	
	/**
	 * The image rectangle is the rounded physical size scaled by scaleX and scaleY, and the target
	 * is the chart bounds moved to the origin. kind picks which edges or centres to line up.
	 * Example for kind 4: a 200 by 100 target and a 50 by 40 image give dx = 100 - 25 = 75 and dy
	 * = 50 - 20 = 30. Kind 0 leaves the image at the top left.
	 */
	private void applyAlignment(ImageBrush brush, RenderContext2 context, ResizeSpec bounds)
	{		
		float alignDx = 0f;
		float alignDy = 0f;
		FloatRect physical = new FloatRect(0.0F, 0.0F, bounds.getRoundedPhysicalWidth(), bounds.getRoundedPhysicalHeight());		
		AffineMatrix transform = new AffineMatrix();
		transform.scale((float)scaleX.getValue(), (float)scaleY.getValue());		
		FloatRect imageRect = transform.transformRectangle(physical);		
		Point2 imageCenter = GeometryUtils.center(imageRect);
		FloatRect chartBounds = context.getBounds();
		FloatRect contextRect = new FloatRect(0.0F, 0.0F, chartBounds.getWidth(), chartBounds.getHeight());
		Point2 contextCenter = GeometryUtils.center(contextRect); 
		// kind selects one of nine anchor positions, row by row from top left
		switch(getKind())
		{
			case 0:						
				break;
			case 1:
				alignDx = contextCenter.getX() - imageCenter.getX();
				break;
			case 2:
				alignDx = contextRect.getRight() - imageRect.getRight();
				break;
			case 3:
				alignDy = contextCenter.getY() - imageCenter.getY();
				break;
			case 4:				
				alignDx = contextCenter.getX() - imageCenter.getX();
				alignDy = contextCenter.getY() - imageCenter.getY();
				break;
			case 5:				
				alignDy = contextCenter.getY() - imageCenter.getY();
				alignDx = contextRect.getRight() - imageRect.getRight();
				break;					
			case 6:						
				alignDy = contextRect.getBottom() - imageRect.getBottom();
				break;
			case 7:
				alignDy = contextRect.getBottom() - imageRect.getBottom();
				alignDx = contextCenter.getX() - imageCenter.getX();
				break;
			case 8:
				alignDy = contextRect.getBottom() - imageRect.getBottom();
				alignDx = contextRect.getRight() - imageRect.getRight();
				break;
			default :
				throw new IllegalArgumentException();					
		}		
		brush.getTransform().translate(alignDx, alignDy, 1);
	}
	
	@Override
	public PatternEffect copy()
	{
		// The copy receives the same ScaledLength objects, not copies of them.
		PatternTransform result = new PatternTransform();
		result.setKind(getKind());
		result.setDistance(getDistance());
		result.setScaleX(getScaleX());
		result.setSpacing(getSpacing());
		result.setScaleY(getScaleY());
		result.setCount(getCount());
		return result;
	}
	
	/**
	 * @param distance The distance to set.
	 */
	public void setDistance(double distance)
	{
		this.distance = distance;
	}
	
	/**
	 * @param kind The kind to set.
	 */
	public void setKind(int kind)
	{
		this.kind = kind;
	}

	/**
	 * Each step adds to the brush transform, so running the steps in another order would change
	 * where the image lands.
	 */
	@Override
	public void apply(ImageBrush brush, RenderContext2 context, ResizeSpec bounds)
	{
		applyRotation(brush);		
		applyScaling(brush, bounds);
		applyAlignment(brush, context, bounds);
		applyTranslation(brush);		
	}

	/**
	 * @param scaleX The scaleX to set.
	 */
	public void setScaleX(ScaledLength scaleX)
	{
		this.scaleX = scaleX;
	}
	
	/**
	 * @return Returns the kind.
	 */
	public int getKind()
	{
		return kind;
	}

	/**
	 * @param spacing The spacing to set.
	 */
	public void setSpacing(double spacing)
	{
		this.spacing = spacing;
	}

	/**
	 * @param count The count to set.
	 */
	public void setCount(int count)
	{
		this.count = count;
	}

	/**
	 * @param scaleY The scaleY to set.
	 */
	public void setScaleY(ScaledLength scaleY)
	{
		this.scaleY = scaleY;
	}

	
	/**
	 * @return Returns the count.
	 */
	public int getCount()
	{
		return count;
	}
	/**
	 * @return Returns the scaleX.
	 */
	public ScaledLength getScaleX()
	{
		return scaleX;
	}
	/**
	 * @return Returns the scaleY.
	 */
	public ScaledLength getScaleY()
	{
		return scaleY;
	}
	/**
	 * @return Returns the distance.
	 */
	public double getDistance()
	{
		return distance;
	}
	/**
	 * @return Returns the spacing.
	 */
	public double getSpacing()
	{
		return spacing;
	}

	
}
