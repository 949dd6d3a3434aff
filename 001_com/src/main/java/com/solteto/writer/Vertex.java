package com.solteto.writer;

/**
 * One polygon vertex and the edge from it to the next vertex, as PolygonTriangulator links them.
 * start is the end of the edge with the larger y; direction is 1 when the edge runs from this
 * vertex to the next one and -1 otherwise. slope is the x change per unit of y.
 */
class Vertex
{
    public long curX;
    public long curY;
    public long startX;
    public long startY;
    public long endX;
    public long endY;
    public double slope;
    public int direction;
    public int index;
    public int side;
    public int mark;
    public Vertex next;
    public Vertex prev;
    public Vertex chainNext;
}
