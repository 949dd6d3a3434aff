/*
 * Describes a line shape with a width, start and end colors and a visibility flag that starts
 * false, and hands itself to a SwfVisitor.
 */
package app.chart;

import java.io.IOException;

public class SvgLineShape extends app.chart.ShapeBase
{
	public SvgLineShape(Point2 location, String renderKey, float width, ArgbColor startColor, ArgbColor endColor)
	{
		super(location, renderKey, startColor, endColor);
		this.width = width;
	}

	public void setWidth(float width)
	{
		this.width = width;
	}

    @Override
	public void accept(SwfVisitor visitor) throws IOException
	{
		visitor.visit(this);
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	public boolean isVisible()
	{
		return visible;
	}

	public float getWidth()
	{
		return width;
	}

    @Override
	public FloatRect getBounds()
	{
		// The box is a width-by-width square whose y starts at the point's y minus the width;
		// point (10, 20) with width 4 gives origin (10, 16) and size 4 by 4.
		return new FloatRect(new Point2(getPoint().getX(), getPoint().getY() - getWidth()), new FloatSize(getWidth(), getWidth()));
	}

	private float width;
	private boolean visible;
}
