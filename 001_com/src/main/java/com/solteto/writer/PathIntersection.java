package com.solteto.writer;

import app.chart.Point2;
import app.chart.QuadraticPath;

/**
 * Holds markers, flags and geometry of a layout subtree.
 */
class PathIntersection 
{
    /**
     * Marker of the first child layout box. hasStart tells whether it truly points at the first
     * box of the subtree.
     */
    private QuadraticPath startMarker;
    /**
     * Last child layout box marker.
     */
    private QuadraticPath endMarker;
    /**
     * Determines wether accumulated start marker reference points to the first box in subtree.
     */
    private boolean hasStart;
    /**
     * Determines wether accumulated end marker reference points to the last box in subtree.
     */
    private boolean hasEnd;
    /**
     * Stored first box geometry.
     */
    private Point2 region;
    
    /**
     * Determines wether current parent layout node has been processed.
     */
    private boolean visited;
    
    QuadraticPath getStartMarker()
    {
        return this.startMarker;
    }

    void setStartMarker(QuadraticPath value)
    {
        this.startMarker = value;
    }

    QuadraticPath getEndMarker()
    {
        return this.endMarker;
    }

    void setEndMarker(QuadraticPath value)
    {
        this.endMarker = value;
    }

    boolean isVisited()
    {
        return this.visited;
    }

    void setVisited(boolean value)
    {
        this.visited = value;
    }

    Point2 getRegion()
    {
        return this.region;
    }

    /**
     * Holds the geometry of the first box, null until set.
     */
    void setRegion(Point2 value)
    {
        this.region = value;
    }

    /**
     * hasStart and hasEnd can only be written through this class.
     */
    void setHasStart(boolean value)
    {
        this.hasStart = value;
    }

    void setHasEnd(boolean value)
    {
        this.hasEnd = value;
    }

}
