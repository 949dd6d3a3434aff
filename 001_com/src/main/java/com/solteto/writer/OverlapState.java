/*
 * Holds the scan state ContourOps.computeIntersections shares among its helpers: the two polygons,
 * the current edge A→B of the first with its start point, the current edge C→D of the second with
 * its start point, the last crossing found, and done, set once any crossing is recorded. The
 * arrays are sized from the polygons at construction, so every index is an original vertex
 * position until assignIndices inserts the queued points.
 */
package com.solteto.writer;

import app.chart.FloatList;
import app.chart.Point2;
import java.util.ArrayList;

class OverlapState
{
    private Polygon first, second;
    /**
     * Per-vertex lists of points waiting to be inserted after that vertex; firstPts and secondPts
     * hold their distances from the vertex in the same order.
     */
    private ArrayList[] firstLists, secondLists;
    private FloatList[] firstPts, secondPts;
    private int indexA, indexB, indexC, indexD;
	private Point2 midPoint, firstPoint, secondPoint;
    private boolean done;

	OverlapState(Polygon poly1, Polygon poly2)
	{
		first = poly1;
		second = poly2;
        firstLists = new ArrayList[poly1.size()];
        secondLists = new ArrayList[poly2.size()];
        firstPts = new FloatList[poly1.size()];
        secondPts = new FloatList[poly2.size()];
	}

    boolean isDone()
    {
        return done;
    }

    /**
     * Created on first use; assignIndices later asks for every index, creating any list still
     * missing.
     */
    ArrayList firstListAt(int index)
    {
        if (firstLists[index] == null)
        {
            firstLists[index] = new ArrayList();
        }

        return firstLists[index];
    }

    ArrayList secondListAt(int index)
    {
        if (secondLists[index] == null)
        {
            secondLists[index] = new ArrayList();
        }

        return secondLists[index];
    }

    FloatList secondPtAt(int index)
    {
        if (secondPts[index] == null)
        {
            secondPts[index] = new FloatList();
        }

        return secondPts[index];
    }

    FloatList firstPtAt(int index)
    {
        if (firstPts[index] == null)
        {
            firstPts[index] = new FloatList();
        }

        return firstPts[index];
    }

    Point2 getFirstPoint()
    {
        return firstPoint;
    }

    Point2 getSecondPoint()
    {
        return secondPoint;
    }

    Point2 getMidPoint()
    {
        return midPoint;
    }

    int getIndexA()
    {
        return indexA;
    }

    int getIndexB()
    {
        return indexB;
    }

    int getIndexC()
    {
        return indexC;
    }

    int getIndexD()
    {
        return indexD;
    }

    Polygon getFirst()
    {
        return first;
    }

    Polygon getSecond()
    {
        return second;
    }

    void setMidPoint(Point2 value)
    {
        midPoint = value;
    }

    void setIndexA(int value)
    {
        indexA = value;
    }

    void setIndexB(int value)
    {
        indexB = value;
    }

    void setIndexC(int value)
    {
        indexC = value;
    }

    void setIndexD(int value)
    {
        indexD = value;
    }

    void setFirstPoint(Point2 value)
    {
        firstPoint = value;
    }

    void setSecondPoint(Point2 value)
    {
        secondPoint = value;
    }

    void setDone(boolean value)
    {
        done = value;
    }
}
