/*
 * Brute-force search over every vertex pair of two polygons for the closest pair, keeping the
 * caller's two contour indices alongside the result.
 */
package com.solteto.writer;

import app.chart.GeometryUtils;

class ClosestPair
{
    /**
     * indexA and indexB are contour positions from the caller; bestIndexA and bestIndexB are
     * vertex positions inside the polygons.
     */
    private int indexA, indexB;
    private float minDistance;
    private int bestIndexA, bestIndexB;

	ClosestPair(Polygon polyA, Polygon polyB, int index1, int index2)
	{
        minDistance = Float.MAX_VALUE;
		indexA = index1;
		indexB = index2;
		findClosest(polyA, polyB);
	}

    private void findClosest(Polygon polyA, Polygon polyB)
    {
        for (int i = 0; i < polyA.size(); i++)
        {
            for (int j = 0; j < polyB.size(); j++)
            {
				float dist = GeometryUtils.distance(
                    polyA.getPoint(i).getPoint(), 
                    polyB.getPoint(j).getPoint());

                // Strict < keeps the first pair found on ties; an empty polygon leaves the
                // distance at Float.MAX_VALUE and both vertex indices at 0.
                if (dist < minDistance)
                {
                    minDistance = dist;
                    bestIndexA = i;
					bestIndexB = j;
                }
            }
        }
    }


    float getMinDistance()
    {
        return minDistance;
    }
    
    int getBestIndexA()
    {
        return bestIndexA;
    }

    int getBestIndexB()
    {
        return bestIndexB;
    }

    int getIndexA()
    {
        return indexA;
    }

    int getIndexB()
    {
        return indexB;
    }
}
