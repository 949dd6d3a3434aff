/*
 * Builds a binary space partition tree from Shape polygons and flattens it again. buildTree takes
 * the first shape as the partition plane, with its normal from getMaterial and its anchor at its
 * first vertex. It then sorts every other shape with classifyPolygon, which calls classifyPoint
 * for each vertex. Coplanar shapes stay at the node, one-sided shapes go to a front or back list,
 * and spanning shapes are cut through splitPolygon, splitEdge and intersectionParam before the
 * recursion; the front child is stored with setParent and the back child with setNext. The class
 * has no fields, so all state travels through the arguments.
 */
package app.chart;

import java.util.ArrayList;

//=====================================================
// Builds and traverses a binary space partition tree of polygons.
//=====================================================

public class ArrayRecord {
    // Computes intersection parameter between line and plane.
    private double intersectionParam(
        Point3 lineStart,
        Point3 lineEnd,
        Point3 planePt,
        Vector3 planeNormal)
    {
        // -1 is the no-crossing result; callers treat any negative value as no crossing, and a
        // valid result always lies in 0 to 1.
        double result = -1;
        // denom is the normal's dot product with the segment direction; zero means the segment is
        // parallel to the plane, so the -1 default is returned instead of dividing.
        double denom = planeNormal.getX() * (lineEnd.getX() - lineStart.getX()) +
            planeNormal.getY() * (lineEnd.getY() - lineStart.getY()) +
            planeNormal.getZ() * (lineEnd.getZ() - lineStart.getZ());
        if (denom != 0) {
            // t solves normal·(start + t·(end − start)) = normal·planePt. Example: normal (0,0,1),
            // plane point z = 2, start z = 0 and end z = 4 give denom 4 and t = 0.5.
            double t = (planeNormal.getX() * planePt.getX() +
                planeNormal.getY() * planePt.getY() +
                planeNormal.getZ() * planePt.getZ() -
                planeNormal.getX() * lineStart.getX() -
                planeNormal.getY() * lineStart.getY() -
                planeNormal.getZ() * lineStart.getZ()) / denom;
            if (t < 0.0 || t > 1.0) {
                result = -1;
            } else {
                result = t;
            }
        }
        return result;
    }

    // Classifies a point relative to a 
    // partitioning plane defined by a shape.
    private int classifyPoint(Shape plane, Point3 pt) {
        // Points closer than 0.1 to the plane, measured along the unnormalized normal, count as on
        // the plane, so nearly coplanar vertices do not force splits.
        float hardThreshold = 0.1F;
        int halfSpace = 0;
        Polygon poly = plane.polygonAt(0);
        // dist is the normal from getMaterial dotted with the offset from the first vertex of the
        // shape's first polygon. Example: normal (0,0,1), anchor z = 0: a point at z = 0.05 gives
        // 0, at z = 0.5 gives 1, at z = −0.5 gives 2.
        float dist = plane.getMaterial().getX() * 
            (pt.getX() - poly.pointAt(0).getX()) +
                plane.getMaterial().getY() *
                (pt.getY() - poly.pointAt(0).getY()) +
                        plane.getMaterial().getZ() * 
                        (pt.getZ() - poly.pointAt(0).getZ());
        if (dist >= hardThreshold) {
            halfSpace = 1;
        } else if (dist <= -hardThreshold) {
            halfSpace = 2;
        }
        return halfSpace;
    }

    // Classifies a polygon relative to a partitioning plane defined by a shape.
    private int classifyPolygon(Shape plane, Shape polygon) {
        int result = 0;
        Polygon poly = polygon.polygonAt(0);
        boolean hasFront = false;
        boolean hasBack = false;
        // Only the shape's first polygon is tested, and the loop returns as soon as one vertex
        // lies in front and another behind.
        for (int i = 0; i < poly.getChildCount(); i++) {
            int halfSpace = classifyPoint(plane, poly.pointAt(i));
            if (halfSpace == 1) hasFront = true;
            if (halfSpace == 2) hasBack = true;
            if (hasFront && hasBack) {
                // Spanning shapes on layer 5 are reported as 0, so buildTree keeps them whole at
                // the current node instead of splitting them.
                if (polygon.getLayer() == 5) {
                    result = 0;
                } else {
                    result = 3;
                }
                return result;
            }
        }
        // If no vertex lies beyond the tolerance, the polygon is coplanar and result stays 0.
        if (hasFront || hasBack) {
            result = hasFront ? 1 : 2;
        }
        return result;
    }

    // Interpolates a point along the edge of a polygon.
    private Point3 interpolatePoint(Point3 start, Point3 end, double param, double offset) {
        // param + offset is the fraction of the way from start to end, so an offset of 0.03 on an
        // edge 10 long shifts the point by 0.3.
        return new Point3(
            (float)(start.getX() + (param + offset) * (end.getX() - start.getX())), 
            (float)(start.getY() + (param + offset) * (end.getY() - start.getY())), 
            (float)(start.getZ() + (param + offset) * (end.getZ() - start.getZ())));
    }

    // Splits an edge along the binary separating plane of a node in the BSP tree.
    private void splitEdge(Point3 start, Point3 end, Shape plane, double offset, Polygon frontPoly, Polygon backPoly) {
        Point3 midFront, midBack;
        double t = intersectionParam(start, end, plane.polygonAt(0).pointAt(0), plane.getMaterial());
        // With no crossing inside the segment, neither piece gets a cut vertex.
        if (t < 0.0) return;
        // For both calls in splitPolygon, the front piece's cut vertex lands 0.03 past the
        // crossing on the back side and the back piece's lands 0.03 past it on the front side, so
        // the pieces overlap slightly along the cut.
        midFront = interpolatePoint(start, end, t, -offset);
        midBack = interpolatePoint(start, end, t, offset);
        frontPoly.indexOfPoint(midFront);
        backPoly.indexOfPoint(midBack);
    }

    // Splits a polygon by a binary plane in the BSP tree.
    private void splitPolygon(Shape plane, Shape polygon, Shape backSide, Shape frontSide) {
        int previousPointClass;
        int currentPointClass;
        Polygon newFrontPoly = new Polygon(), newBackPoly = new Polygon();
        Polygon poly = polygon.polygonAt(0);
        // Starting with the last vertex's class makes the closing edge (last vertex to vertex 0)
        // get split at i = 0 like any other edge.
        previousPointClass = classifyPoint(plane, poly.pointAt(poly.getChildCount() - 1));
        for (int i = 0; i < poly.getChildCount(); i++) {
            currentPointClass = classifyPoint(plane, poly.pointAt(i));
            switch (currentPointClass) {
                case 1:
                    if (previousPointClass == 2) {
                        // (i + n − 1) % n is the previous vertex, which wraps to n − 1 at i = 0;
                        // the cut vertex goes in before the current vertex, so each piece keeps
                        // the traversal order.
                        splitEdge(poly.pointAt((i + poly.getChildCount() - 1) % poly.getChildCount()), poly.pointAt(i), plane, 0.03, newFrontPoly, newBackPoly);
                    }
                    newFrontPoly.indexOfPoint(poly.pointAt(i));
                    break;
                case 2:
                    if (previousPointClass == 1) {
                        splitEdge(poly.pointAt((i + poly.getChildCount() - 1) % poly.getChildCount()), poly.pointAt(i), plane, -0.03, newFrontPoly, newBackPoly);
                    }
                    newBackPoly.indexOfPoint(poly.pointAt(i));
                    break;
                // Vertices within the tolerance go to both pieces. An edge that passes through
                // such a vertex is not cut, because only a direct front/back change calls
                // splitEdge.
                case 0:
                    newFrontPoly.indexOfPoint(poly.pointAt(i));
                    newBackPoly.indexOfPoint(poly.pointAt(i));
                    break;
            }
            previousPointClass = currentPointClass;
        }
        backSide.indexOfPolygon(newBackPoly);
        frontSide.indexOfPolygon(newFrontPoly);
    }

    // Gathers all polygons that make up a subtree of the BSP tree.
    private void collectSubtree(BspNode subtree, ArrayList outputList) {
        // getNext holds the back subtree and getParent the front one, so output is back subtree,
        // this node's coplanar shapes, then front subtree, recursively.
        if (subtree.getNext() != null) {
            collectSubtree(subtree.getNext(), outputList);
        }
        ListUtils.add(outputList, subtree.getChildren());
        if (subtree.getParent() != null) {
            collectSubtree(subtree.getParent(), outputList);
        }

    }

    // Builds a binary space partition tree from an unsorted list of polyons.
    public void buildTree(BspNode subtree, ArrayList polygons) {
        Shape partition, polygon, backSide, frontSide;
        ArrayList frontList, backList;
        int planeClassification;
        // polygons must hold at least one shape, since get(0) throws on an empty list.
        partition = (Shape)polygons.get(0);
        ListUtils.add(subtree.getChildren(), partition);
        frontList = new ArrayList();
        backList = new ArrayList();
        for (int i = 1; i < polygons.size(); i++) {
            polygon = (Shape)polygons.get(i);
            planeClassification = classifyPolygon(partition, polygon);
            switch (planeClassification) {
                case 0:
                    ListUtils.add(subtree.getChildren(), polygons.get(i));
                    break;
                case 1:
                    ListUtils.add(frontList, polygons.get(i));
                    break;
                case 2:
                    ListUtils.add(backList, polygons.get(i));
                    break;
                case 3:
                    // Both halves copy the original's material and layer, so each keeps the normal
                    // that classifyPoint reads when it later becomes a partition.
                    backSide = new Shape(polygon.getMaterial(), polygon.getLayer());
                    frontSide = new Shape(polygon.getMaterial(), polygon.getLayer());
                    splitPolygon(partition, polygon, backSide, frontSide);
                    ListUtils.add(backList, backSide);
                    ListUtils.add(frontList, frontSide);
                    break;
            }
        }
        // A child is created only for a non-empty side, so a null getParent or getNext marks an
        // empty side, which collectSubtree checks.
        if (frontList.size() > 0) {
            subtree.setParent(new BspNode());
            buildTree(subtree.getParent(), frontList);
        }
        if (backList.size() > 0) {
            subtree.setNext(new BspNode());
            buildTree(subtree.getNext(), backList);
        }
    }

    // Builds an in-order list of polygons from a binary space partition tree.
    public void collectInOrder(ArrayList outputList, BspNode subtree) {
        collectSubtree(subtree, outputList);
    }
}
