/*
 * Holds the outcome of intersecting a curve segment with a line: a found flag, two on flags, the
 * count of roots in 0 to 1, and matching point and parameter arrays of length two. empty() leaves
 * both arrays null, so isFound must be checked first. applySplit reads only entry 0.
 */
package com.solteto.writer;

import app.chart.Point2;

class SplitResult
{	
	static SplitResult empty()
	{
		return new SplitResult(false, false, false, 0, null, null);
	}
	
	SplitResult(boolean found, boolean firstOn, boolean lastOn, int splitCount, 
			Point2[] splitPoints, float[] t)
	{
		setFound(found);
		setFirstOn(firstOn);
		setLastOn(lastOn);
		setCount(splitCount);
		setPoints(splitPoints);
		setParams(t);
	}

	private boolean found;
	private boolean firstOn;
	private boolean lastOn;
	private int count;
	private Point2[] points;
	private float[] params;
	
	void setCount(int count)
	{
		this.count = count;
	}
	
	void setFound(boolean found)
	{
		this.found = found;
	}
	
	void setParams(float[] t)
	{
		this.params = t;
	}
	
	void setPoints(Point2[] points)
	{
		this.points = points;
	}

	void setFirstOn(boolean firstOn)
	{
		this.firstOn = firstOn;
	}
	
	boolean isFound()
	{
		return found;
	}

	void setLastOn(boolean lastOn)
	{
		this.lastOn = lastOn;
	}
	
	Point2[] getPoints()
	{
		return points;
	}
	
	float[] getParams()
	{
		return params;
	}
}
