/*
 * Pairs a Point2 with an int weight; ContourOps treats weight 0 as an ordinary vertex and weight 1
 * as a point where the two polygons meet. Equality and hashing use both the weight and the point.
 */
package com.solteto.writer;

import app.chart.Point2;
import app.chart.ObjectUtils;

class WeightedPoint
{
    private Point2 point;
    private int weight;

    /**
     * New points start with weight 0.
     */
    WeightedPoint(Point2 point)
    {
		this(point, 0);
    }

	WeightedPoint(Point2 point, int weight)
	{
        setPoint(point);
		setWeight(weight);
	}

    int getWeight()
    {
        return weight;
    }

    void setWeight(int value)
    {
        weight = value;
    }

    void setPoint(Point2 value)
    {
        point = value;
    }

    public boolean matches(WeightedPoint x)
    {
		boolean result;

		if (ObjectUtils.isSameRef(null, x))
		{
			result = false;
		}
		else if (ObjectUtils.isSameRef(this, x))
		{
			result = true;
		}
        else
        {
            result = 
                ObjectUtils.equalsNullSafe(x.weight, weight) && 
                x.point.equals(point);
        }

        return result;
    }

    Point2 getPoint()
    {
        return point;
    }

    /**
     * Apart from the same reference, only objects whose class is exactly WeightedPoint can be
     * equal.
     */
    @Override
    public boolean equals(Object obj)
    {
		boolean result;

		if (ObjectUtils.isSameRef(null, obj))
		{
			result = false;
		}
		else if (ObjectUtils.isSameRef(this, obj))
		{
			result = true;
		}
        else if (obj.getClass() == WeightedPoint.class)
        {
            result = matches((WeightedPoint)obj);
        }
        else
        {
            result = false;
        }

        return result;
    }

    @Override
    public int hashCode()
    {
        // Multiplication binds before XOR, giving (weight * 397) ^ point.hashCode(), so equal
        // objects hash alike.
        return weight * 397 ^ point.hashCode();
    }
    
    @Override
    public String toString()
    {
        return weight+":"+point;
    }
}
