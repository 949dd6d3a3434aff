/*
 * Visits a transformed shape tree and builds an SVG-style path string with M, L, C and Z commands,
 * each point written as "x,y ". Each group sets needsMoveTo, so its first point opens with M;
 * later points and curve starts use L. A closed group ends with Z. buildPath resets the buffer on
 * each call, so one instance can be reused.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class PathStringBuilder extends SwfVisitor
{
	private StringBuilder pathBuilder;

	/**
	 * Set at the start of every group and cleared by the first point written; this decides between
	 * M and L.
	 */
	private boolean needsMoveTo;

	private void appendMove(Point2 point)
	{
		StringBuilderUtil.appendNonNull(this.pathBuilder, "M"); //$NON-NLS-1$
		this.appendPoint(point);
	}

	private void appendCurve(Point2[] points)
	{
		StringBuilderUtil.appendNonNull(this.pathBuilder, "C"); //$NON-NLS-1$

		for (int i = 0; i < points.length; i++)
		{
			this.appendPoint(points[i]);
		}
	}

	private void appendLine(Point2 point)
	{
		StringBuilderUtil.appendNonNull(this.pathBuilder, "L"); //$NON-NLS-1$
		this.appendPoint(point);
	}

	private void appendPoint(Point2 point)
	{
		StringBuilderUtil.appendNonNull(this.pathBuilder, Formats.formatFloatGrouped(point.getX()));
		StringBuilderUtil.appendNonNull(this.pathBuilder, ","); //$NON-NLS-1$
		StringBuilderUtil.appendNonNull(this.pathBuilder, Formats.formatFloatGrouped(point.getY()));
		StringBuilderUtil.appendNonNull(this.pathBuilder, " "); //$NON-NLS-1$
	}

	@Override
	public void visit(ElementC element)
	{
		// At the start of a group the first point becomes M and the rest become L. Without a
		// pending move every point, including the first, becomes L. A group with points (0,0) and
		// (10,0) therefore gives "M0,0 L10,0 " before any Z.
		if (element.getPoints().getSize() > 0)
		{
			for (int i = 0; i < element.getPoints().getSize(); i++)
			{
				if (this.needsMoveTo)
				{
					this.appendMove(element.getPoints().get(0));
					this.needsMoveTo = false;
				}
				else
				{
					this.appendLine(element.getPoints().get(i));
				}
			}
		}
	}

	@Override
	public void visit(GroupElement group)
	{
		this.needsMoveTo = true;
	}

	@Override
	public void endVisit(GroupElement group)
	{
		if (group.isClosed())
		{
			StringBuilderUtil.appendNonNull(this.pathBuilder, "Z"); //$NON-NLS-1$
		}
	}

	@Override
	public void visit(CubicCurve curve)
	{
		// The curve's start point is joined by M or L, then C is written with the two control
		// points and the end point.
		if (this.needsMoveTo)
		{
			this.appendMove(curve.getStartPoint());
			this.needsMoveTo = false;
		}
		else
		{
			this.appendLine(curve.getStartPoint());
		}

		this.appendCurve(new Point2[] { curve.getControl1(), curve.getControl2(), curve.getEndPoint() });
	}

	/**
	 * Must be called to obtain output; the visit methods append to the builder that this call
	 * creates.
	 */
	String buildPath(AffineTransform transform) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		this.pathBuilder = new StringBuilder();
		transform.accept(this);

		return this.pathBuilder.toString();
	}
}
