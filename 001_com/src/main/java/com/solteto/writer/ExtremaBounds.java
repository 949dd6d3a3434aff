/*
 * Scans a polygon's vertices once to find the lowest and highest Y. Among vertices tied at each
 * extreme, it records the indices of the leftmost and rightmost one. PolygonRegion.clipToRect uses
 * these indices to splice new vertices beside the top and bottom of the outline. scan resets every
 * field first, so an instance can be reused.
 */
package com.solteto.writer;

import app.chart.ElementList;
import app.chart.IntPoint;

class ExtremaBounds {

    public int minY;
    public int maxY;
    /**
     * minYIndex and maxYIndex point at the smallest-X vertex on their Y, and the ...Last fields at
     * the largest-X one; all are -1 until scan sees a point.
     */
    public int minYIndex;
    public int maxYIndex;
    public int minYIndexLast;
    public int maxYIndexLast;
    final PolygonRegion owner;

    ExtremaBounds(PolygonRegion region) {
        this.owner = region;
    }

    private void reset() {
        minY = Integer.MAX_VALUE;
        maxY = Integer.MIN_VALUE;
        maxYIndexLast = maxYIndex = -1;
        minYIndexLast = minYIndex = -1;
    }

    public void scan(ElementList points) {
        int minLeft = 0;
        int minRight = Integer.MIN_VALUE;
        int maxLeft = Integer.MAX_VALUE;
        int maxRight = Integer.MIN_VALUE;

        reset();

        minLeft = maxLeft = Integer.MAX_VALUE;
        minRight = maxRight = Integer.MIN_VALUE;

        for (int i = 0; i < points.size(); i++) {
            IntPoint point = PolygonRegion.wrapPoint(points, i);
            // A strictly lower Y resets both ends to this vertex, while an equal Y only widens
            // them. Example: (5,0), (2,0), (8,0) leave minYIndex 1 and minYIndexLast 2. A tie
            // whose X equals a current end changes nothing.
            if (minY >= point.getY()) {
                if (minY > point.getY()) {
                    minRight = minLeft = point.getX();
                    minYIndexLast = minYIndex = i;
                } else if (minLeft > point.getX()) {
                    minLeft = point.getX();
                    minYIndex = i;
                } else if (minRight < point.getX()) {
                    minRight = point.getX();
                    minYIndexLast = i;
                }
                minY = point.getY();
            }

            if (maxY <= point.getY()) {
                if (maxY < point.getY()) {
                    maxRight = maxLeft = point.getX();
                    maxYIndexLast = maxYIndex = i;
                } else if (maxLeft > point.getX()) {
                    maxLeft = point.getX();
                    maxYIndex = i;
                } else if (maxRight < point.getX()) {
                    maxRight = point.getX();
                    maxYIndexLast = i;
                }
                maxY = point.getY();
            }
        }
    }
}
