/*
 * Turns a path into a closed contour set. buildLayout makes a fresh builder, and buildBlocks first
 * turns a stroked path into an outline with applyIndent. If the pen or brush would paint anything,
 * buildBlocks then walks the path as a visitor. A GroupElement visit resets lineList and
 * breakIndexes, curve and point visits fill them, and endVisit prunes points before inserting the
 * polygon into blockList, so a group visit must come first. Afterwards the clip path's first
 * contour is subtracted, the matrix applied and the set marked closed.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class ContourSetBuilder extends app.chart.SwfVisitor
{
	/**
	 * Index in lineList of each on-curve point a CubicCurve visit adds, in ascending order; reset
	 * at each group.
	 */
	private app.chart.IntList breakIndexes;
	private Polygon lineList;
	private ContourSet blockList;
	private PathCopier tempBuffer = new PathCopier();

	/**
	 * Smooths source by +width/2 and reverses it, then appends all but its last element to target.
	 * The last element's entries overwrite target's first element index by index, so target must
	 * already hold an element; an empty source leaves target unchanged.
	 */
	private static app.chart.AffineTransform mergeLines(float width, app.chart.AffineTransform source, app.chart.AffineTransform target) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		source = PathReverser.reversePath(PathSmoother.smooth(source, 0.5F * width));

		for (int i = 0; i < source.size(); ++i)
		{
			if (i == source.size() - 1)
			{
				// The last element is merged into the first element of the target
				app.chart.GroupElement vec = source.get(i);
				app.chart.GroupElement firstTarget = target.get(0);

				for (int j = 0; j < vec.size(); ++j)
				{
					firstTarget.set(j, vec.get(j));
				}
			} else
			{
				target.add(source.get(i));
			}
		}

		return target;
	}

	/**
	 * hasNext must run before getTextValue, because it removes points by the recorded
	 * breakIndexes, which getTextValue's removals would shift.
	 */
	private void skipToEnd()
	{
		this.hasNext();
		this.getTextValue();
	}

	/**
	 * Clockwise gives notAbove XOR descendingX; otherwise its negation.
	 */
	private static boolean isBreakPoint(app.chart.Point2 prevPoint, app.chart.Point2 midPoint, app.chart.Point2 nextPoint, boolean clockwise)
	{
		boolean notAbove = !new Line(prevPoint, nextPoint).isAbove(midPoint);
		// For example, prevPoint x 3 and nextPoint x 1 give 2 > 0, so descendingX is true.
		boolean descendingX = prevPoint.getX() - nextPoint.getX() > 0.0F;
		boolean result;
		if (clockwise)
		{
			result = notAbove ^ descendingX;
		} else
		{
			if (descendingX && notAbove || !descendingX && !notAbove)
			{
				return true;
			}

			result = false;
		}

		return result;
	}

	/**
	 * A null brush never counts. When the cast yields null the brush counts, and a cast solid
	 * brush counts only with nonzero alpha.
	 */
	private static boolean hasContent(app.chart.Brush brush)
	{
		boolean flag = false;
		if (brush != null)
		{
			app.chart.SolidColorBrush scb = app.chart.Casts.cast(brush, app.chart.SolidColorBrush.class);
			flag = scb == null || scb.getColor().getAlpha() != 0;
		}

		return flag;
	}

	private void hasNext()
	{
		app.chart.IntList list = this.advance();

		for (int i = 0; i < list.size(); ++i)
		{
			// Subtracting i offsets earlier removals: recorded indexes 3 and 7 become removeAt(3),
			// then removeAt(6).
			this.lineList.removeAt(list.get(i) - i);
		}
	}

	private app.chart.IntList advance()
	{
		app.chart.IntList list = new app.chart.IntList();

		for (int i = 0; i < this.breakIndexes.size(); ++i)
		{
			int pointIndex = this.breakIndexes.get(i);
			// A control point precedes each recorded index and the end point follows it, so pointIndex - 1
			// and pointIndex + 1 stay in range.
			app.chart.Point2 prevPoint = this.lineList.getPoint(pointIndex - 1).getPoint();
			app.chart.Point2 midPoint = this.lineList.getPoint(pointIndex).getPoint();
			app.chart.Point2 nextPoint = this.lineList.getPoint(pointIndex + 1).getPoint();
			boolean clockwise = this.lineList.isClockwise();
			if (isBreakPoint(prevPoint, midPoint, nextPoint, clockwise))
			{
				list.add(pointIndex);
			}
		}

		return list;
	}

	/**
	 * A fresh builder per call keeps the fields of the recursive clip-path build apart.
	 */
	static ContourSet buildLayout(app.chart.AffineTransform source) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		return new ContourSetBuilder().buildBlocks(source);
	}

	private ContourSet buildBlocks(app.chart.AffineTransform source) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		this.blockList = new ContourSet();
		app.chart.AffineTransform indented = this.applyIndent(source);
		ContourSet blocks;
		// When nothing would paint, the result is one empty polygon and no visit runs.
		if (!needsLayout(indented))
		{
			blocks = new ContourSet(new Polygon());
		} else
		{
			indented.accept(this);
			// The clip comes from the original source, not the indented path, and only its first
			// contour is subtracted.
			if (source.getClipPath() != null)
			{
				ContourSet poly = buildLayout(source.getClipPath());
				Polygon clip;
				if (poly.size() > 0)
				{
					clip = poly.getContour(0);
				} else
				{
					clip = null;
				}

				if (clip != null)
				{
					this.blockList.subtract(clip);
				}
			}

			if (source.getMatrix() != null)
			{
				this.blockList.transform(source.getMatrix());
			}

			this.blockList.setClosed(true);
			blocks = this.blockList;
		}

		return blocks;
	}

	/**
	 * Removes each point equal to its predecessor for indexes 1 to size-2, comparing original
	 * positions, then drops a last point that repeats the first. For example, A,A,B,C,A becomes
	 * A,B,C,A and then A,B,C.
	 */
	private void getTextValue()
	{
		if (this.lineList.size() < 2)
		{
			return;
		}

		app.chart.IntList list = new app.chart.IntList();
		int j = this.lineList.size();

		for (int i = 1; i < j - 1; ++i)
		{
			if (app.chart.GeometryUtils.coincident(this.lineList.getPoint(i - 1).getPoint(), this.lineList.getPoint(i).getPoint()))
			{
				list.add(i);
			}
		}

		for (int i = 0; i < list.size(); ++i)
		{
			this.lineList.removeAt(list.get(i) - i);
		}

		if (this.lineList.size() > 2 && app.chart.GeometryUtils.coincident(this.lineList.getPoint(0).getPoint(), this.lineList.getPoint(this.lineList.size() - 1).getPoint()))
		{
			this.lineList.removeAt(this.lineList.size() - 1);
		}

	}

	/**
	 * Without a pen the path is returned as is. Otherwise a filtered copy gets a black pen of
	 * width 1, and a zero pen width is treated as 0.75. A closed path of zero width returns that
	 * copy unsmoothed. The rest are smoothed by -offset/2, and open ones are joined with the
	 * +offset/2 side through mergeLines; pen width 4 gives -2 and +2.
	 */
	private app.chart.AffineTransform applyIndent(app.chart.AffineTransform source) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		if (source.getPen() != null)
		{
			app.chart.AffineTransform target = this.tempBuffer.copyFiltered(source, false, false);
			target.setPen(new app.chart.Pen(app.chart.ArgbColor.BLACK));
			target.getPen().setWidth(1.0F);
			boolean closed = source.getBrush() != null || source.isClosed();
			float offset = source.getPen().getWidth() == 0.0F ? 0.75F : source.getPen().getWidth();
			if (closed && source.getPen().getWidth() == 0.0F)
			{
				return target;
			}

			app.chart.AffineTransform smoothed = PathSmoother.smooth(target, -offset * 0.5F);
			if (!closed)
			{
				smoothed = mergeLines(offset, target, smoothed);
			}

			source = smoothed;
		}

		return source;
	}

	private static boolean needsLayout(app.chart.AffineTransform aps)
	{
		return aps.getPen() != null && hasContent(aps.getPen().getBrush()) ? true : (hasContent(aps.getBrush()) ? true : false);
	}

	@Override
	public void visit(app.chart.ElementC e)
	{
		this.lineList.addPoints(e.getPoints());
	}

	@Override
	public void visit(app.chart.GroupElement s)
	{
		// Curve and point visits before this one would find lineList null.
		this.lineList = new Polygon();
		this.breakIndexes = new app.chart.IntList();
	}

	@Override
	public void visit(app.chart.CubicCurve cc)
	{
		// For n segments the polygon grows by 2n+1 entries. Starting empty with n=2, indexes 1 and
		// 3 are recorded and the size ends at 5.
		app.chart.QuadraticPath path = cc.toPath();

		for (int i = 0; i < path.size(); ++i)
		{
			this.lineList.add(path.controlAt(i));
			this.lineList.add(path.pointAt(i));
			this.breakIndexes.add(this.lineList.size() - 1);
		}

		this.lineList.add(path.endAt(path.size() - 1));
	}

	@Override
	public void endVisit(app.chart.GroupElement s)
	{
		this.skipToEnd();
		this.blockList.insert(this.lineList);
	}
}
