/*
 * Implements ComponentHost as a host that does nothing. getState yields null, and both open
 * methods return a new DefaultPartFactory, whose value is a fresh VisitFilter. The bindView,
 * attach, detach and every add and remove sink method ignore their arguments, so registering or
 * removing listeners has no effect and leaves no state behind.
 */
package com.solteto.writer;

import app.chart.Composable;
import app.chart.FloatSize;

class NoOpVisitor implements ComponentHost
{
	@Override
	public Composable getState()
	{
		return null;
	}

	@Override
	public ValueSource open(AnnotationNode node)
	{
		// A separate factory is made on each call, whatever node is passed in.
		return new DefaultPartFactory();
	}

	@Override
	public ValueSource openWith(TextBase textBase)
	{
		return new DefaultPartFactory();
	}

	@Override
	public void bindView(FloatSize size, PathRenderer renderer)
	{
	}

	@Override
	public void addTextRunSink(TableNode listener)
	{
	}

	@Override
	public void addBoxSink(BoxNode listener)
	{
	}

	@Override
	public void addLineSink(LineNode listener)
	{
	}

	@Override
	public void attach(LayoutNode6 layoutNode)
	{
	}

	@Override
	public void attachDetail(SpacingLayout layout)
	{
	}

	@Override
	public void addLevelSink(CellBorderLayout listener)
	{
	}

	@Override
	public void removeTextRunSink(TableNode listener)
	{
	}

	@Override
	public void removeBoxSink(BoxNode listener)
	{
	}

	@Override
	public void removeLineSink(LineNode listener)
	{
	}

	@Override
	public void detach(LayoutNode6 layoutNode)
	{
	}

	@Override
	public void detachDetail(SpacingLayout layout)
	{
	}

	@Override
	public void removeLevelSink(CellBorderLayout listener)
	{
	}
}
