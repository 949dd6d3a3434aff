/*
 * Cleans a polygon's outline, builds a ring of Vertex edges from it, and splits that ring into
 * monotone chains recorded as sweep events. triangulate removes duplicate and collinear points,
 * links the vertices, and registers them with sweeper. Starting from the edge with the lowest end,
 * it then calls traverseEdge repeatedly, and each call adds one PositionNode to the headEvent
 * list, which is kept in descending offset order. reset rewinds sweepCursor to the head and
 * restores every chain edge, and advance steps the cursor along the list. Once any coordinate
 * exceeds 1073741823, wideRange switches the geometric tests to Int128 arithmetic, and it stays on
 * for later polygons.
 */
package com.solteto.writer;

import app.chart.ObjectUtils;

/**
 * Splits a polygon into monotone edge chains and keeps them in a list of sweep events
 * ordered by their y offset.
 */
class PolygonTriangulator
{
    /**
     * Receives the vertex list of every polygon that is added.
     */
    TabStopContainer sweeper;
    /**
     * The event with the highest offset. Events are linked through parent toward lower offsets.
     */
    PositionNode headEvent;
    /**
     * Set to headEvent by reset and moved one event at a time by advance.
     */
    PositionNode sweepCursor;
    /**
     * Only ever set to true, and only by triangulate.
     */
    boolean wideRange;

    PolygonTriangulator()
    {
        sweeper = new TabStopContainer();
        headEvent = null;
        sweepCursor = null;
        wideRange = false;
    }

    /**
     * Computes the slope of an edge; horizontal edges get -3.4E38.
     */
    private void computeSlope(Vertex v)
    {
        // Horizontal edges get the -3.4E38 marker, which other methods compare against exactly.
        // Otherwise the slope is the change in x per unit of y. Example: start (10,5) and end
        // (0,0) give (0-10)/(0-5) = 2.0.
        if (v.startY == v.endY)
        {
            v.slope = -3.4E38;
        }
        else
        {
            v.slope = (double) (v.endX - v.startX) / (v.endY - v.startY);
        }

    }

    /**
     * Links a vertex to its neighbours and orders its edge from start to end by y.
     */
    private void initVertex(Vertex vt, Vertex vtNext, Vertex vtPrevious, LongPoint ptLongPoint, int nIndex)
    {
        vt.next = vtNext;
        vt.prev = vtPrevious;

        vt.curX = ptLongPoint.x;
        vt.curY = ptLongPoint.y;

        // Reads next.curY, so the next vertex's current point must already be set. The start is
        // the end with the larger y. Example: cur y 8 and next y 3 make cur the start and give
        // direction 1.
        if (vt.curY >= vt.next.curY)
        {
            vt.startX = vt.curX;
            vt.startY = vt.curY;
            vt.endX = vt.next.curX;
            vt.endY = vt.next.curY;
            vt.direction = 1;
        }
        else
        {
            vt.endX = vt.curX;
            vt.endY = vt.curY;
            vt.startX = vt.next.curX;
            vt.startY = vt.next.curY;
            vt.direction = -1;
        }

        computeSlope(vt);

        vt.index = nIndex;
        vt.mark = -1;
    }

    /**
     * Inserts an event into the list, which is kept in descending offset order.
     */
    private void insertEvent(PositionNode p)
    {
        if (this.headEvent == null)
        {
            this.headEvent = p;
        }
        else
        {
            PositionNode current;
            // A new node goes ahead of existing nodes with an equal offset. Example: inserting 5
            // into 9,5,2 gives 9,5(new),5,2.
            if (p.offset >= this.headEvent.offset)
            {
                p.parent = this.headEvent;
                this.headEvent = p;
            }
            else
            {
                current = this.headEvent;
                while (current.parent != null &&
                        p.offset < current.parent.offset)
                {
                    current = current.parent;
                }

                p.parent = current.parent;
                current.parent = p;
            }
        }

    }

    /**
     * Determines whether two LongPoint objects are the same.
     */
    protected static boolean samePoint(LongPoint a, LongPoint b)
    {
        return (a.x == b.x &&
                a.y == b.y);
    }

    /**
     * Builds one monotone chain after the given edge, adds its event and returns the
     * edge at which the next chain starts.
     */
    private Vertex traverseEdge(Vertex currentEdge)
    {
        Vertex current;
        PositionNode event;

        // The first loop walks forward from the next edge and links each qualifying edge back to
        // its predecessor through chainNext. A horizontal edge qualifies when its next edge ends
        // no lower or starts left of the previous edge's start. A sloped edge qualifies when it
        // does not start at the same height as the previous one.
        currentEdge.chainNext = null;

        current = currentEdge.next;
        while (true)
        {
            if (current.slope == -3.4E38)
            {
                if (current.next.endY >= current.endY ||
                        current.next.startX <= current.prev.startX)
                {
                    if (current.endX != current.prev.startX)
                    {
                        swapEdge(current);
                    }

                    current.chainNext = current.prev;
                }
                else
                {
                    break;
                }
            }
            else if (current.curY != current.prev.curY)
            {
                current.chainNext = current.prev;
            }
            else
            {
                break;
            }

            current = current.next;
        }

        event = new PositionNode();
        event.parent = null;

        // The event sits at the previous edge's start y. The sides are chosen by slope: the edge
        // with the smaller slope (or the previous edge, when current is horizontal) goes to the
        // left.
        event.offset = current.prev.startY;
        if (current.slope == -3.4E38)
        {
            if (current.startX != current.prev.startX)
            {
                swapEdge(current);
            }

            event.left = current.prev;
            event.right = current;
        }
        else if (current.slope < current.prev.slope)
        {
            event.left = current.prev;
            event.right = current;
        }
        else
        {
            event.left = current;
            event.right = current.prev;
        }

        // Sides are coded 1 for left and 2 for right; reset uses the same codes.
        event.left.side = 1;
        event.right.side = 2;

        insertEvent(event);

        // The second loop chains forward through next while the following edge ends at another
        // height or is horizontal. It swaps any horizontal edge whose start does not meet the
        // previous end. The edge after the chain end is where the next chain starts.
        while (current.next.endY != current.endY ||
                current.next.slope == -3.4E38)
        {
            current.chainNext = current.next;
            current = current.next;
            if (current.slope == -3.4E38 &&
                    current.startX != current.prev.endX)
            {
                swapEdge(current);
            }
        }

        return current.next;
    }

    /**
     * Swaps an edge direction.
     */
    private void swapEdge(Vertex edge)
    {
        // curX is used as the temporary, so afterwards it holds the original endX.
        edge.curX = edge.endX;
        edge.endX = edge.startX;
        edge.startX = edge.curX;

    }

    /**
     * Moves the sweep cursor to the next event.
     */
    protected void advance()
    {
        // A cursor that is already null stays null.
        if (this.sweepCursor != null)
        {
            this.sweepCursor = this.sweepCursor.parent;
        }

    }

    /**
     * Determines whether two edges are parallel.
     */
    boolean edgesParallel(Vertex A, Vertex B, boolean UseFullRange)
    {
        if (UseFullRange)
        {
            // In the narrow branch, coordinates up to 1073741823 give differences below 2^31, so
            // each product stays below 2^62 and the long subtraction fits. The full range needs
            // Int128.
            return ObjectUtils.equalsNullSafe(Int128.multiply((A.endY - A.startY), (B.endX - B.startX)),
                    Int128.multiply((A.endX - A.startX), (B.endY - B.startY)));
        }
        else
        {
            return (A.endY - A.startY) * (B.endX - B.startX) - (A.endX - A.startX) * (B.endY - B.startY) == 0;
        }

    }

    /**
     * Adds a polygon: removes duplicate and collinear points, builds its edges and
     * splits them into monotone chains.
     *
     * @param polygon     The polygon points.
     * @param numberOfSeg The index stored on each edge.
     * @return True if the polygon was added, false if fewer than 3 points remain.
     */
    public boolean triangulate(PointList polygon, int numberOfSeg)
    {
        // Fewer than 3 input points cannot form a polygon.
        int polygonPointCount = polygon.size();
        if (polygonPointCount < 3)
        {
            return false;
        }

        // Copy of the input without duplicate and collinear points
        PointList polg = new PointList(polygonPointCount);

        long N;

        int k = 0;
        polg.addPoint(new LongPoint(polygon.getPoint(0).x, polygon.getPoint(0).y));
        for (int i = 1; i < polygonPointCount; i++)
        {
            // A coordinate above 1073741823 turns wideRange on, and one above 4611686018427387903
            // throws RangeException.
            N = (wideRange)
                    ? 4611686018427387903L
                    : 1073741823L;

            if ((Math.abs(polygon.getPoint(i).x) > N) ||
                    Math.abs(polygon.getPoint(i).y) > N)
            {
                N = 4611686018427387903L;
                if ((Math.abs(polygon.getPoint(i).x) > N) ||
                        Math.abs(polygon.getPoint(i).y) > N)
                {
                    throw new RangeException("Coordinate exceeds range bounds");
                }

                wideRange = true;

            }

            // A point equal to the last kept point is skipped.
            if (samePoint(polg.getPoint(k), polygon.getPoint(i)))
               continue;

            // A point collinear with the last two kept points overwrites the middle one. Example:
            // (0,0),(5,0),(9,0) keeps (0,0),(9,0). If it returns exactly to the point before, k
            // steps back and that point is kept alone.
            if (k > 0 &&
                    pointsCollinear(polg.getPoint(k - 1),
                                    polg.getPoint(k),
                                    polygon.getPoint(i),
                                    wideRange))
            {
                if (samePoint(polg.getPoint(k - 1), polygon.getPoint(i)))
                {
                    k--;
                }
            }
            else
            {
                k++;
            }

            // Slots past k may hold stale points from earlier steps, so existing slots are
            // overwritten and the list is appended to only when it is short.
            if (k < polg.size())
            {
                polg.setPoint(k, polygon.getPoint(i));
            }
            else
            {
                polg.addPoint(new LongPoint(polygon.getPoint(i).x, polygon.getPoint(i).y));
            }

        }


        // 3 or more points required for polygon

        if (k < 2)
        {
            // Here k is the index of the last kept point, so k below 2 means fewer than 3 points.
            return false;
        }

        // Remove duplicates and collinear points where the outline wraps around

        k++;
        // From this point k is a count. The loop trims the wrap-around in four ways, repeating
        // until nothing changes or only 2 points remain: it drops a last point equal to the first;
        // it replaces a first point that repeats the second, or is collinear with its two
        // neighbours, by the last point; it drops a last point collinear with its two neighbours;
        // and it removes point 1 when the first three points are collinear.
        boolean wantMoreVertices = true;
        while (((k > 2)) && wantMoreVertices)
        {
            wantMoreVertices = false;

            if (samePoint(polg.getPoint(k - 1), polg.getPoint(0)))
            {
                k--;
                wantMoreVertices = true;
            }
            else if (samePoint(polg.getPoint(0), polg.getPoint(1)) ||
                    pointsCollinear(polg.getPoint(k - 1),
                            polg.getPoint(0),
                            polg.getPoint(1),
                            wideRange))
            {
                k--;
                polg.setPoint(0, polg.getPoint(k));
                wantMoreVertices = true;
            }
            else if (pointsCollinear(polg.getPoint(k - 2),
                    polg.getPoint(k - 1),
                    polg.getPoint(0),
                    wideRange))
            {
                k--;
                wantMoreVertices = true;
            }
            else if (pointsCollinear(polg.getPoint(0),
                    polg.getPoint(1),
                    polg.getPoint(2),
                    wideRange))
            {
                k--;
                for (int i = 2; i <= k; i++)
                {
                    polg.setPoint(i - 1, polg.getPoint(i));
                }

                wantMoreVertices = true;
            }
        }

        // again, 3 or more points required for polygon

        if (k < 3)
        {
            // The wrap-around trimming can leave fewer than 3 points.
            return false;
        }

        // One Vertex per kept point, registered with sweeper before the vertices are linked.
        TabStopList vt = new TabStopList(k);
        for (int i = 0; i < k; i++)
        {
            vt.addTabStop(new Vertex());
        }

        this.sweeper.appendTabStops(vt);

        long x = polg.getPoint(0).x;

        // Vertex 0's current point is set first because initialising the last vertex reads the
        // current y of its next vertex, which is vertex 0.
        vt.getTabStop(0).curX = x;
        x = polg.getPoint(0).y;

        vt.getTabStop(0).curY = x;

        initVertex(vt.getTabStop(k - 1),
                vt.getTabStop(0),
                vt.getTabStop(k - 2),
                polg.getPoint(k - 1),
                numberOfSeg);

        // The vertices are initialised backward so that each one's next vertex already has its
        // current point.
        for (int i = k - 2; i > 0; i--)
        {
            initVertex(vt.getTabStop(i), vt.getTabStop(i + 1), vt.getTabStop(i - 1), polg.getPoint(i), numberOfSeg);
        }

        // Vertex 0 is initialised last, because it reads vertex 1, which was set in the loop
        // above.
        initVertex(vt.getTabStop(0), vt.getTabStop(1), vt.getTabStop(k - 1), polg.getPoint(0), numberOfSeg);

        // Reset current positions and find the edge with the lowest end
        Vertex lowest = vt.getTabStop(0);
        // Every current point is moved back to its edge's start while the edge with the smallest
        // end y is found.
        Vertex vertex = lowest;
        do
        {
            vertex.curX = vertex.startX;
            vertex.curY = vertex.startY;
            if (vertex.endY < lowest.endY)
            {
                lowest = vertex;
            }

            vertex = vertex.next;
        } while (vertex != vt.getTabStop(0));

        // The starting edge is moved forward past an edge with direction 1 and then past a
        // horizontal edge.
        if (lowest.direction > 0)
        {
            lowest = lowest.next;
        }

        if (lowest.slope == -3.4E38)
        {
            lowest = lowest.next;
        }

        Vertex start = lowest;
        vertex = start;
        // Each call records one chain event and returns the edge where the next chain begins.
        do
        {
            vertex = traverseEdge(vertex);
        } while (vertex != start);

        return true;
    }

    /**
     * Determines whether a point is one of the points of the chain.
     */
    boolean pointInChain(LongPoint checkPoint, ChunkNode head)
    {
        // Walks backward through prev from head. A full circle without a match gives false.
        ChunkNode chunk = head;
        while (!samePoint(chunk.data, checkPoint))
        {
            chunk = chunk.prev;
            if (chunk == head)
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns whether a point is inside the polygon, counting crossings of a horizontal ray.
     */
    boolean pointInPolygon(LongPoint checkPoint, ChunkNode head, boolean useFullRange)
    {
        // Even-odd test. Each edge from a chunk to its next chunk that straddles checkPoint.y
        // (lower end included, upper end excluded) and passes the x comparison flips result.
        // Because of the straddle condition the divisor is never zero. Example in the narrow
        // branch, for the square (0,0),(10,0),(10,10),(0,10) and the point (5,5): only the edge
        // from (10,0) flips, since -5 < 0, so the result is true.
        boolean result = false;
        ChunkNode chunk;

        if (useFullRange)
        {
            chunk = head;
            do
            {
                if (((chunk.data.y <= checkPoint.y &&
                                checkPoint.y < chunk.next.data.y) ||
                                (chunk.next.data.y <= checkPoint.y &&
                                        checkPoint.y < chunk.data.y)) &&
                        Int128.greaterThan(new Int128(checkPoint.x - chunk.data.x),
                                Int128.divide(Int128.multiply(chunk.next.data.x - chunk.data.x,
                                                checkPoint.y - chunk.data.y),
                                        new Int128(chunk.next.data.y - chunk.data.y))))
                {
                    if (!result)
                    {
                        result = true;
                    }
                    else
                    {
                        result = false;
                    }
                }

                // Steps backward, but each test uses the edge toward next.
                chunk = chunk.prev;
            } while (chunk != head);
        }
        else
        {
            chunk = head;
            while (true)
            {
                if (((chunk.data.y <= checkPoint.y &&
                                checkPoint.y < chunk.next.data.y) ||
                                (chunk.next.data.y <= checkPoint.y &&
                                        checkPoint.y < chunk.data.y)) &&
                        checkPoint.x - chunk.data.x < (chunk.next.data.x - chunk.data.x) *
                                (checkPoint.y - chunk.data.y) /
                                (chunk.next.data.y - chunk.data.y))
                {
                    if (!result)
                    {
                        result = true;
                    }
                    else
                    {
                        result = false;
                    }
                }

                chunk = chunk.prev;
                if (chunk == head)
                {
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Returns true if the segments A1-A2 and B1-B2 are parallel.
     */
    protected boolean segmentsParallel(LongPoint A1,
                                       LongPoint A2,
                                       LongPoint B1,
                                       LongPoint B2,
                                       boolean useFullRange)
    {
        // The same zero cross-product test as edgesParallel, taken from two point pairs.
        if (useFullRange)
        {
            return ObjectUtils.equalsNullSafe(Int128.multiply((A1.y - A2.y), (B1.x - B2.x)),
                    Int128.multiply((A1.x - A2.x), (B1.y - B2.y)));
        }
        else
        {
            return ((A1.y - A2.y) * (B1.x - B2.x) - (A1.x - A2.x) * (B1.y - B2.y) == 0);
        }

    }

    /**
     * Returns true if the three points lie on one line.
     */
    protected boolean pointsCollinear(LongPoint Pt1, LongPoint Pt2, LongPoint Pt3, boolean useFullRange)
    {
        // Tests for a zero cross product of Pt1-Pt2 and Pt2-Pt3. Example: (0,0),(2,2),(5,5) gives
        // (-2)(-3) - (-2)(-3) = 0, so the points are collinear.
        if (useFullRange)
        {
            return ObjectUtils.equalsNullSafe(Int128.multiply(Pt1.y - Pt2.y, Pt2.x - Pt3.x),
                    Int128.multiply(Pt1.x - Pt2.x, Pt2.y - Pt3.y));
        }
        else
        {
            return (Pt1.y - Pt2.y) * (Pt2.x - Pt3.x) - (Pt1.x - Pt2.x) * (Pt2.y - Pt3.y) == 0;
        }

    }

    /**
     * Resets the sweep cursor and the current positions and sides of all chain edges.
     */
    protected void reset()
    {
        // For every event, the left chain and the right chain are followed through chainNext. Each
        // edge gets its start as its current point, side 1 or 2, and mark -1.
        this.sweepCursor = this.headEvent;
        PositionNode node = this.headEvent;
        while (node != null)
        {
            Vertex vertex = node.left;
            while (vertex != null)
            {
                vertex.curX = vertex.startX;
                vertex.curY = vertex.startY;
                vertex.side = 1;
                vertex.mark = -1;
                vertex = vertex.chainNext;
            }

            Vertex rightVertex = node.right;
            while (rightVertex != null)
            {
                rightVertex.curX = rightVertex.startX;
                rightVertex.curY = rightVertex.startY;
                rightVertex.side = 2;
                rightVertex.mark = -1;
                rightVertex = rightVertex.chainNext;
            }

            node = node.parent;
        }

    }
}
