/*
 * Holds the outcome of intersecting two curve segments: a found flag, a crossing count and
 * matching parameter lists for segment A and segment B. empty() leaves both lists null, so callers
 * test isFound before reading the points.
 */
package com.solteto.writer;

import app.chart.FloatList;

class CrossingResult
{
	static CrossingResult empty()
	{
		// This is the no-crossing result that intersectCurves returns when no candidate parameter
		// survives.
		return new CrossingResult(false, 0, null, null);
	}

	CrossingResult(boolean crossed, int crossingCount, FloatList paramsForA, FloatList paramsForB)
	{
		setFound(crossed);
		setCount(crossingCount);
		setPointsA(paramsForA);
		setPointsB(paramsForB);
	}

	private boolean found;
	private int count;
	private FloatList pointsA;
	private FloatList pointsB;

	void setCount(int count)
	{
		this.count = count;
	}

	void setPointsA(FloatList pointsA)
	{
		this.pointsA = pointsA;
	}

	void setFound(boolean found)
	{
		this.found = found;
	}

	void setPointsB(FloatList pointsB)
	{
		this.pointsB = pointsB;
	}

	boolean isFound()
	{
		return found;
	}

	FloatList getPointsA()
	{
		return pointsA;
	}

	FloatList getPointsB()
	{
		return pointsB;
	}
}
