/*
 * Combines closed polygons by marking where their edges meet and walking the outline they form.
 * merge and difference run computeIntersections, which scans every edge pair through an
 * OverlapState, gives touching vertices weight 1 and inserts new crossing points in distance
 * order. They then either walk the outline with walkOutline, switching polygons at each weight-1
 * vertex, or fall back to vertex containment tests when nothing crossed. merge inserts into the
 * polygons it is given, difference into copies. joinAll instead chains separate contours into one
 * polygon by splicing each onto its nearest neighbour.
 */
package com.solteto.writer;

import app.chart.FloatList;
import app.chart.Point2;
import app.chart.GeometryUtils;
import app.chart.ListUtils;
import java.util.ArrayList;

class ContourOps
{

    /**
     * reverse true steps to index + 1, wrapping the last index to 0; reverse false steps to index
     * - 1, wrapping 0 to the last index. For size 4, (3, true) gives 0 and (0, false) gives 3.
     */
    private static int nextIndex(Polygon poly, int index, boolean reverse)
    {
        int result;

        if (reverse)
        {
            if (index == poly.size() - 1)
            {
                result = 0;
            }
            else
            {
                result = index + 1;
            }
        }
        else
        {
            if (index == 0)
            {
                result = poly.size() - 1;
            }
            else
            {
				result = index - 1;
            }
        }

        return result;
    }

	private static Point2 epsilonSample(EdgeSegment edge)
	{
		return edge.pointAt(0.002f);
	}

	/**
	 * Both null gives an empty set and one null or empty gives the other alone; otherwise the set
	 * holds one walked outline when crossings were found, or one or two contours from the
	 * containment tests.
	 */
	static ContourSet merge(Polygon poly1, Polygon poly2)
	{
		ContourSet result;

		if (poly1 == null && poly2 == null)
		{
			result = new ContourSet();
		}
		else if (poly2 == null || poly2.size() == 0)
		{
			result = new ContourSet(poly1);
		}
		else if (poly1 == null || poly1.size() == 0)
		{
			result = new ContourSet(poly2);
		}
		else
		{				
            result = intersectAll(poly1, poly2);
		}
        
        return result;
	}

    private static ContourSet mergeSegments(Polygon poly1, Polygon poly2, 
        boolean findIntersections)
    {
        ContourSet result; 
        
        if (findIntersections)
        {
            int[] index = new int[1];
            boolean findFirst = firstIsLeft(poly1, poly2, index);
            Polygon temp = walkOutline(poly1, poly2, index[0], findFirst, false);
            poly1.resetFlags();
            poly2.resetFlags();
            result = new ContourSet(temp);
        }
        else // no intersections
        {
            result = simpleUnion(poly1, poly2);
        }

        return result;   
    }

    /**
     * A single contour is returned as the same object; two or more are chained by chainContours.
     */
    static Polygon joinAll(ContourSet contours)
    {
        Polygon result;

        if (contours.size() == 0)
        {
            result = new Polygon();
        }
        else if (contours.size() == 1)
        {
            result = contours.getContour(0);
        }
        else
        {
            result = chainContours(contours);
        }

        return result;
    }

    /**
     * Starts at index on poly1 if findFirst, else on poly2, and follows index order, jumping to
     * the other polygon after any vertex with nonzero weight. It stops on returning to the start
     * vertex of the start polygon, when the crossing is absent from the other polygon, or when the
     * result outgrows both inputs together, which bounds the loop. ignoreFirst skips the jump test
     * for the first vertex only.
     */
    private static Polygon walkOutline(Polygon poly1, Polygon poly2, 
        int index, boolean findFirst, boolean ignoreFirst)
    {
        Polygon result = new Polygon();
        int capacity = poly1.size() + poly2.size();
        int i = index;

        Polygon poly = findFirst ? poly1 : poly2;

        while (true)
        {
            WeightedPoint xp = poly.getPoint(i);

            // && binds first: the point is added if the result is empty, or if it differs from
            // both the last and the first point kept, so a shared crossing is not added twice.
            if (result.size() == 0 ||
                !(result.getPoint(result.size() - 1).getPoint().equals(
                xp.getPoint())) &&
                    !result.getPoint(0).getPoint().equals(xp.getPoint()))
            {
                result.addPoint(xp);
            }

            if (i == poly.size() - 1)
            {
                i = 0;
            }
            else
            {
                i++;
            }

            if (ignoreFirst)
            {
                ignoreFirst = false;
                continue;
            }

            if ((i == index && poly == (findFirst ? poly1 : poly2)) ||
                (result.size() > capacity))
            {
                break;
            }

            if (xp.getWeight() == 0)
            {
                continue;
            }

            // At a crossing the same vertex is looked up in the other polygon and the walk resumes
            // one past it there.
            poly = (poly == poly1) ? poly2 : poly1;
            i = poly.indexOfPoint(xp);

            if ((i == index && poly == (findFirst ? poly1 : poly2)) ||
                i == -1)
            {
                break;
            }

            if (i == poly.size() - 1)
            {
                i = 0;
            }
            else
            {
                i++;
            }

            if (i == index && poly == (findFirst ? poly1 : poly2))
            {
                break;
            }
        }

        result.resetFlags();

        return result;
    }

    /**
     * With crossings, walks from findEntry's vertex, or returns an empty polygon when there is
     * none. Without crossings, when simpleUnion keeps one polygon the original of the other input
     * is returned (orig1 if poly2 was kept, orig2 if poly1 was); two disjoint contours give an
     * empty polygon.
     */
    private static Polygon resolveOutline(Polygon poly1, Polygon poly2, 
        boolean findIntersections, Polygon orig1, Polygon orig2)
    {
        Polygon result;

        if (findIntersections)
        {
			int[] index = new int[1];
			boolean findFirst = findEntry(poly1, poly2, index);

			if (index[0] == -1)
			{
				result = new Polygon();
			}
			else
			{
				result = walkOutline(poly1, poly2, index[0], findFirst, true);
				poly1.resetFlags();
				poly2.resetFlags();
			}
        }
        else
        {
			ContourSet images = simpleUnion(poly1, poly2);

			if (images.size() == 1)
			{
				result = images.getContour(0);

				if (result != poly1)
				{
					result = orig1;
				}
				else
				{
					result = orig2;
				}
			}
			else // disjoint contours
			{
				result = new Polygon();
			}
        }

        return result;
    }
    
    private static EdgeSegment edgeAt(Polygon poly, int index)
    {
        return new EdgeSegment(poly.getPoint(index).getPoint(), 
            poly.getPoint(poly.wrapIndex(index + 1)).getPoint());
    }

    private static EdgeSegment edgeBetween(Polygon poly, int start, int end)
    {
        return new EdgeSegment(poly.getPoint(start).getPoint(), 
            poly.getPoint(end).getPoint());
    }

    /**
     * Compares edge A→B of the first polygon with edge C→D of the second. A vertex lying on the
     * other edge is handled by tryBoth; otherwise an interior crossing, one not at either edge's
     * end, is queued after vertex A and after vertex C and done is set.
     */
    private static void scanEdge(OverlapState state, EdgeSegment firstEdge)
    {
		// secondPoint and indexD must be set before tryBoth, which reads them.
		state.setSecondPoint(state.getSecond().getPoint(state.getIndexC()).getPoint());
		state.setIndexD(state.getSecond().wrapIndex(state.getIndexC() + 1));
		EdgeSegment secondEdge = edgeAt(state.getSecond(), state.getIndexC());

		if (tryBoth(firstEdge, secondEdge, state))
		{
			return;
		}

        Point2[] midPt = new Point2[1];
        boolean overlap = EdgeSegment.overlapsWithinOrdered(firstEdge, secondEdge, midPt, true);
        state.setMidPoint(midPt[0]);

        if (!overlap ||
            GeometryUtils.coincident(state.getMidPoint(), secondEdge.getEnd()) ||
            GeometryUtils.coincident(state.getMidPoint(), firstEdge.getEnd()))
        {
            return;
        }

		insertSorted(state.firstListAt(
            state.getIndexA()), 
            state.firstPtAt(state.getIndexA()), 
            state.getFirstPoint(), 
            midPt[0]);

        insertSorted(state.secondListAt(state.getIndexC()), 
			state.secondPtAt(state.getIndexC()), 
			state.getSecondPoint(), 
			midPt[0]);

        state.setDone(true);
    }

    /**
     * Inserts each vertex's queued points right after it. offset starts at 1 and grows by each
     * list's size, so i + offset is the slot after original vertex i in the grown polygon: lists
     * of sizes 2, 0, 1 for vertices 0, 1, 2 go in at 1, then 4 (nothing), then 5. capacity is read
     * before any insertion, so only original vertices are visited.
     */
    private static void assignIndices(OverlapState state, boolean findFirst)
    {
        Polygon poly = findFirst ? state.getFirst() : state.getSecond();
        int offset = 1;
		int capacity = poly.size();

        for (int i = 0; i < capacity; i++)
        {
            ArrayList list = findFirst ? 
                state.firstListAt(i) : 
                state.secondListAt(i);

            poly.insertAll(i + offset, list);
            offset += list.size();
        }
    }

    /**
     * Bridges the two polygons at their closest vertices A (indexA in poly1) and B (indexB in
     * poly2): a sample is inserted beside each, then the points poly2.collectAround returns are
     * inserted into poly1 after A.
     */
    private static void splice(Polygon poly1, Polygon poly2, ClosestPair pair)
    {
        int indexA = pair.getBestIndexA();
        int indexB = pair.getBestIndexB();

        
        int a = nextIndex(poly1, indexA, false);
        int b = nextIndex(poly1, indexA, true);
        int c = nextIndex(poly2, indexB, false);
        int d = nextIndex(poly2, indexB, true);
		EdgeSegment firstEdge = edgeBetween(poly1, indexA, b);
		EdgeSegment secondEdge = edgeBetween(poly2, indexB, c);
		Point2 firstEdgeSample = epsilonSample(firstEdge);
		Point2 secondEdgeSample = epsilonSample(secondEdge);

		EdgeSegment shortestLine = new EdgeSegment(poly1.getPoint(indexA).getPoint(),
            poly2.getPoint(indexB).getPoint());

		EdgeSegment firstAlt = new EdgeSegment(firstEdgeSample, secondEdgeSample);
		// If the bridge A–B crosses the segment joining the two samples, the samples are taken on
		// the other neighbouring edges, toward a and d, instead.
		boolean edgesOverlap = EdgeSegment.overlaps(shortestLine, firstAlt);

		if (edgesOverlap)
		{
			firstEdge = edgeBetween(poly1, indexA, a);
			secondEdge = edgeBetween(poly2, indexB, d);
			firstEdgeSample = epsilonSample(firstEdge);
			secondEdgeSample = epsilonSample(secondEdge);

        }

        // A sample equal to Point2.ZERO is not inserted.
        if (!Point2.sameValue(firstEdgeSample, Point2.ZERO))
        {
            // Without overlap the first sample goes just after A (before b) and the second just
            // before B; with overlap the first goes just before A and the second just before d.
            poly1.insertAt(
				 (edgesOverlap ? indexA : b),
                 new WeightedPoint(firstEdgeSample));
        }

        if (!Point2.sameValue(secondEdgeSample, Point2.ZERO))
        {
            poly2.insertAt(
				(edgesOverlap ? d : indexB),
                new WeightedPoint(secondEdgeSample));
        }

        poly1.insertAll(
			nextIndex(poly1, indexA, true), 
            poly2.collectAround(nextIndex(poly2, indexB, true)));
    }

    /**
     * chainContours keeps capacity at the last index, so indexB is always lower than indexA and
     * removing indexA first keeps indexB valid. The joined poly1 goes to the front and the list
     * shrinks by one.
     */
    private static void mergePair(ArrayList contours, int capacity)
    {
        ClosestPair pair = closestPairFor(contours, capacity);
        Polygon poly1 = (Polygon)contours.get(pair.getIndexA());
        Polygon poly2 = (Polygon)contours.get(pair.getIndexB());          
        splice(poly1, poly2, pair);
		contours.remove(pair.getIndexA());
		contours.remove(pair.getIndexB());
		contours.add(0, poly1);
    }

	/**
	 * Keeps points ordered by the distance from pt1 to pt2, with the distances in list: for [1.0,
	 * 3.0], 2.0 is inserted at position 1, 3.0 is dropped as a duplicate distance and 4.0 is
	 * appended. Every queued point gets weight 1.
	 */
	private static void insertSorted(ArrayList points, FloatList list, Point2 pt1, Point2 pt2)
	{
        float midDist = GeometryUtils.distance(pt1, pt2);
        boolean added = false;

		for (int indexD = 0; indexD < list.size(); indexD++)
		{
			if (midDist < list.get(indexD))
			{
				points.add(indexD,
					new WeightedPoint(pt2, 1));

				list.insert(indexD, midDist);
                added = true;
			}

            if (midDist == list.get(indexD))
            {
                added = true;
            }

            if (added)
            {
                break;
            }
		}

        if (!added)
        {
			ListUtils.add(points,
				new WeightedPoint(pt2, 1));
            list.add(midDist);
        }
	}

    /**
     * If every point of poly1 has flag 1 the walk starts on poly2, else if every point of poly2
     * has it the walk starts on poly1; otherwise the polygon with the lower minimum-X vertex wins,
     * lower Y breaking ties. index[0] receives that polygon's min-X index.
     */
    private static boolean firstIsLeft(Polygon poly1, Polygon poly2, int[] index)
    {
        boolean findFirst = true;
		int indexA = poly1.findMinXIndex();
		int indexB = poly2.findMinXIndex();

        if (poly1.allHaveFlag(1))
        {
            findFirst = false;
        }
        else if (poly2.allHaveFlag(1))
        {
			findFirst = true;
        }
        else
        {
			Point2 ptA = poly1.getPoint(indexA).getPoint();
			Point2 ptB = poly2.getPoint(indexB).getPoint();
			findFirst = ((ptA.getX() < ptB.getX()) ||
                ((ptA.getX() == ptB.getX()) && (ptA.getY() < ptB.getY())));

        }

        index[0] = findFirst ? indexA : indexB;

        return findFirst;
    }

	/**
	 * swap tests the second polygon's vertex C against the first edge; otherwise vertex A is
	 * tested against the second edge.
	 */
	private static boolean tryAdvance(EdgeSegment edge, OverlapState state, boolean swap)
	{
		boolean result;

		if (edge.containsPoint(swap ? state.getSecondPoint() : state.getFirstPoint()))
		{
			markCrossing(edge, state, swap);
			result = true;
		}
		else
		{
			result = false;
		}

		return result;
	}

	/**
	 * When the vertex lies on the edge's start (ascending) or end, the matching vertex of the
	 * edge's own polygon, A/B or C/D, takes weight 1 and value's exact point, so both polygons
	 * share it without inserting anything.
	 */
	private static boolean tryMark(EdgeSegment edge, OverlapState state, boolean swap, boolean ascending, WeightedPoint value)
	{
		boolean result;

		if (GeometryUtils.coincident(ascending ? edge.getStart() : edge.getEnd(),
			value.getPoint()))
		{
			WeightedPoint xp;

			if (swap)
			{
				xp = state.getFirst().getPoint(ascending ? state.getIndexA() : state.getIndexB());
			}
			else
			{
				xp = state.getSecond().getPoint(ascending ? state.getIndexC() : state.getIndexD());
			}

			xp.setWeight(1);
			xp.setPoint(value.getPoint());
			result = true;
		}
		else
		{
			result = false;
		}

		return result;
	}

	private static boolean tryBoth(EdgeSegment firstEdge, EdgeSegment secondEdge, OverlapState state)
	{
		boolean result = tryAdvance(firstEdge, state, true);
		result |= tryAdvance(secondEdge, state, false);
		return result;
	}

    /**
     * Compares the contour at capacity with every other one; on ties the earlier index is kept.
     */
    private static ClosestPair closestPairFor(ArrayList contours, int capacity)
    {
        ClosestPair result = null;

        for (int i = 0; i < contours.size(); i++)
        {
            if (capacity == i) continue;

            Polygon poly1 = (Polygon)contours.get(capacity);
            Polygon poly2 = (Polygon)contours.get(i);
            ClosestPair pair = new ClosestPair(poly1, poly2, capacity, i);

            if (result == null || pair.getMinDistance() < result.getMinDistance())
            {
                result = pair;
            }
        }

        return result;
    }

    /**
     * n contours take n - 1 mergePair calls, with capacity counting down from n - 1, leaving one
     * polygon at index 0.
     */
    private static Polygon chainContours(ContourSet contours)
    {
        contours.setClosed(true);
		ArrayList copy = contours.copyContours();
		int capacity;

        for (capacity = copy.size() - 1; capacity > 0; capacity--)
        {
            mergePair(copy, capacity);
        }

        return (Polygon)copy.get(0);
    }

	/**
	 * Unlike merge, any null or empty input gives an empty polygon.
	 */
	static Polygon difference(Polygon poly1, Polygon poly2)
	{
		Polygon result;

		if (poly1 == null && poly2 == null)
		{
			result = new Polygon();
		}
		else if (poly2 == null || poly2.size() == 0)
		{
			result = new Polygon();
		}
		else if (poly1 == null || poly1.size() == 0)
		{
			result = new Polygon();
		}
		else
		{
			result = unionOutline(poly1, poly2);
		}

		return result;
	}

    /**
     * Prefers an exit vertex on poly1 (returns true); otherwise looks on poly2 and returns false,
     * leaving index[0] at -1 when neither has one.
     */
    private static boolean findEntry(Polygon poly1, Polygon poly2, 
        int[] index)
    {
        boolean findFirst = false;
        int i = findExitIndex(poly1, poly2);

        if (i != -1)
        {
            index[0] = i;
            findFirst = true;
        }
        else
        {
            i = findExitIndex(poly2, poly1);
            index[0] = i;
        }

        return findFirst;
    }

    /**
     * Gives the vertex on the edge weight 1 and snaps it to a shared endpoint if it coincides with
     * one; otherwise queues it in the pending list of the edge's start vertex, ordered by distance
     * from that vertex.
     */
    private static void markCrossing(EdgeSegment edge, OverlapState state, boolean swap)
    {
        WeightedPoint value;
        state.setDone(true);

        if (swap)
        {
            value = state.getSecond().getPoint(state.getIndexC());
        }
        else
        {
            value = state.getFirst().getPoint(state.getIndexA());
        }

        value.setWeight(1);

        if (tryMark(edge, state, swap, true, value) ||
            tryMark(edge, state, swap, false, value))
        {
            return;
        }

		insertSorted(
			 (swap ? state.firstListAt(state.getIndexA()) : state.secondListAt(state.getIndexC())),
			 (swap ? state.firstPtAt(state.getIndexA()) : state.secondPtAt(state.getIndexC())),
             (swap ? state.getFirstPoint() : state.getSecondPoint()),
			 (swap ? state.getSecondPoint() : state.getFirstPoint()));
    }

    private static ContourSet intersectAll(Polygon poly1, Polygon poly2)
    {
        poly1.reverse(true);
        poly2.reverse(true);

        boolean findIntersections = computeIntersections(poly1, poly2);

        return mergeSegments(poly1, poly2, findIntersections);
    }

    /**
     * Fewer than three vertices in either polygon skips the scan. Queued points are inserted only
     * after both loops, since the pending lists are keyed by original vertex index; the result
     * tells whether any crossing was recorded.
     */
    private static boolean computeIntersections(Polygon poly1, Polygon poly2)
    {
        boolean result;

        if (poly1.size() < 3 || poly2.size() < 3)
        {
            result = false;
        }
        else
        {
            OverlapState state = new OverlapState(poly1, poly2);

            for (int i = 0; i < poly1.size(); i++)
            {
                state.setFirstPoint(poly1.getPoint(i).getPoint());
                state.setIndexA(i);
                state.setIndexB(poly1.wrapIndex(i + 1));
                EdgeSegment firstEdge = edgeAt(poly1, i);

                for (int j = 0; j < poly2.size(); j++)
                {
                    state.setIndexC(j);
                    scanEdge(state, firstEdge);
                }
            }

            if (state.isDone())
            {
                assignIndices(state, true);
                assignIndices(state, false);
            }

            result = state.isDone();
        }

        return result;
    }

    /**
     * n counts poly2's vertices inside poly1; all of them or only some keeps poly1 alone. With
     * none, any of poly1's vertices inside poly2 keeps poly2 alone, and none either way keeps
     * both. A square fully inside another yields only the outer one.
     */
    private static ContourSet simpleUnion(Polygon poly1, Polygon poly2)
    {
        ContourSet result;
		int n = countContained(poly1, poly2);

		if (n == poly2.size())
		{
			result = new ContourSet(poly1);
		}
		else if (n == 0)
		{
			n = countContained(poly2, poly1);

			if (n == poly1.size())
			{
				result = new ContourSet(poly2);
			}
            else if (n != 0)
            {
                result = new ContourSet(poly2);
            }
            else
            {
				result = new ContourSet(poly1, poly2);
            }
		}
		else
		{
			result = new ContourSet(poly1);
		}

        return result;
    }

    private static int countContained(Polygon poly1, Polygon poly2)
    {
        int result = 0;

        for (int i = 0; i < poly2.size(); i++)
        {
            if (poly1.contains(poly2.getPoint(i).getPoint()))
            {
                result++;
            }
        }

        return result;
    }

    /**
     * The inputs are reversed and then copied, so crossing points go into copy1 and copy2 while
     * poly1 and poly2 are kept for the no-crossing case.
     */
    private static Polygon unionOutline(Polygon poly1, Polygon poly2)
    {
        poly1.reverse(true);
        poly2.reverse(true);
        Polygon copy1 = poly1.copy();
        Polygon copy2 = poly2.copy();

        boolean findIntersections = computeIntersections(copy1, copy2);

        return resolveOutline(copy1, copy2, 
            findIntersections, poly1, poly2);
    }

    /**
     * First vertex of weight 1 whose successor also has weight 1 or lies inside polyY; -1 if there
     * is none.
     */
    private static int findExitIndex(Polygon poly, Polygon polyY)
    {
        for (int i = 0; i < poly.size(); i++)
        {
            if (poly.getPoint(i).getWeight() == 1)
            {
				WeightedPoint value = poly.getPoint(poly.wrapIndex(i + 1));

                if (value.getWeight() == 1 ||
                    polyY.contains(value.getPoint()))
                {
                    return i;
                }
            }
        }

        return -1;
    }
}
