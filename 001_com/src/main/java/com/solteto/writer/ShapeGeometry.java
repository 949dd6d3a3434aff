/*
 * Polygon utilities over integer-point PolygonRegion values: shifting a region, growing its
 * outline by separate left, top, right and bottom margins, and intersecting two regions.
 * outlineShape treats the points as a cycle. For each vertex it measures the incoming and outgoing
 * edges with computeAngle, asks isBetween which of the four axis directions lie in the sweep
 * between them, and emits up to four offset points. intersectShapes converts both regions to
 * PointList form, runs ShapeIntersector, and converts each resulting contour back to a region,
 * truncating coordinates to int.
 */
package com.solteto.writer;

import app.chart.ElementList;
import app.chart.IntPoint;

/**
 * Holds static helpers only, with no shared state between calls.
 */
class ShapeGeometry {

   // Monotonic pseudo-angle in degrees of (dx, dy): 0 along +x, 90 along -y, 180 along -x, 270 along +y
   private static double computeAngle(double dx, double dy) {
      double angle;
      // A zero vector lands here too, and since dx > 0 is false it returns 180.
      if (dy == 0.0) {
         angle = dx > 0.0 ? 0 : 180;
      } else if (dx == 0.0) {
         angle = dy > 0.0 ? 270 : 90;
      } else {
         // This equals 90·|dy|/√(dx²+dy²), which is monotonic within each quadrant but not linear.
         // Example: (1, -1) gives 63.64 rather than 45, and (1, 1) gives 360 - 63.64 = 296.36.
         angle = Math.sqrt(1.0 / (dx * dx / (dy * dy) + 1.0)) * 90.0;
         if (dx > 0.0) {
            if (!(dy < 0.0)) {
               angle = 360.0 - angle;
            }
         } else if (dy < 0.0) {
            angle = 180.0 - angle;
         } else {
            angle += 180.0;
         }
      }

      return angle;
   }

   /**
    * Each point is moved by (dx, dy) and a new region is built from the moved points.
    */
   static PolygonRegion translateShape(PolygonRegion shape, int dx, int dy) {
      IntPoint[] points = shape.toPointArray();

      for(int index = 0; index < points.length; ++index) {
         points[index] = new IntPoint(points[index].getX() + dx, points[index].getY() + dy);
      }

      return new PolygonRegion(points);
   }

   /**
    * An empty region is returned as it is. Otherwise the region is rebuilt from the offset points,
    * so vertices that repeat a neighbor contribute nothing.
    */
   static PolygonRegion outlineShape(PolygonRegion shape, int left, int top, int right, int bottom) {
      IntPoint[] points = shape.toPointArray();
      ElementList outline = new ElementList();
      if (points.length != 0) {
         IntPoint first = points[0];
         IntPoint last = points[points.length - 1];
         int count = points.length;
         // A closing point that repeats the first is dropped so the modulo indexing wraps cleanly.
         // A single point that closes on itself leaves count at 0 and gives an empty outline.
         if (first.equals(last)) {
            --count;
         }

         // Each step handles the vertex at index + 1, using index as the previous vertex and index
         // + 2 as the next, so every vertex is visited once.
         for(int index = 0; index < count; ++index) {
            IntPoint previous = points[index];
            IntPoint current = points[(index + 1) % count];
            IntPoint next = points[(index + 2) % count];
            if (next.getX() != current.getX() || next.getY() != current.getY()) {
               if (previous.getX() != current.getX() || previous.getY() != current.getY()) {
                  double previousAngle = computeAngle((double)(previous.getX() - current.getX()), (double)(previous.getY() - current.getY()));
                  double nextAngle = computeAngle((double)(next.getX() - current.getX()), (double)(next.getY() - current.getY()));
                  // Each flag tells whether that axis direction lies in the sweep from the
                  // incoming edge to the outgoing edge. The combination of flags chooses which
                  // margin-shifted corner or side points to emit.
                  boolean crosses180 = isBetween(previousAngle, nextAngle, 180.0);
                  boolean crosses90 = isBetween(previousAngle, nextAngle, 90.0);
                  boolean crosses0 = isBetween(previousAngle, nextAngle, 0.0);
                  boolean crosses270 = isBetween(previousAngle, nextAngle, 270.0);
                  if (crosses180) {
                     if (crosses90) {
                        if (crosses0) {
                           if (crosses270) {
                              // When all four directions are swept, four points go out, starting
                              // with the side that follows the quadrant of the previous edge.
                              if (previousAngle < 90.0) {
                                 outline.add(new IntPoint(current.getX() + right, current.getY()));
                                 outline.add(new IntPoint(current.getX(), current.getY() + bottom));
                                 outline.add(new IntPoint(current.getX() - left, current.getY()));
                                 outline.add(new IntPoint(current.getX(), current.getY() - top));
                              } else if (previousAngle < 180.0) {
                                 outline.add(new IntPoint(current.getX(), current.getY() - top));
                                 outline.add(new IntPoint(current.getX() + right, current.getY()));
                                 outline.add(new IntPoint(current.getX(), current.getY() + bottom));
                                 outline.add(new IntPoint(current.getX() - left, current.getY()));
                              } else if (previousAngle < 270.0) {
                                 outline.add(new IntPoint(current.getX() - left, current.getY()));
                                 outline.add(new IntPoint(current.getX(), current.getY() - top));
                                 outline.add(new IntPoint(current.getX() + right, current.getY()));
                                 outline.add(new IntPoint(current.getX(), current.getY() + bottom));
                              } else {
                                 outline.add(new IntPoint(current.getX(), current.getY() + bottom));
                                 outline.add(new IntPoint(current.getX() - left, current.getY()));
                                 outline.add(new IntPoint(current.getX(), current.getY() - top));
                                 outline.add(new IntPoint(current.getX() + right, current.getY()));
                              }
                           } else {
                              // When 180, 90 and 0 are swept but 270 is not, the vertex gets its
                              // top-left and top-right corners.
                              outline.add(new IntPoint(current.getX() - left, current.getY() - top));
                              outline.add(new IntPoint(current.getX() + right, current.getY() - top));
                           }
                        } else {
                           outline.add(new IntPoint(current.getX() - left, current.getY() - top));
                        }
                     } else if (crosses0) {
                        if (!crosses270) {
                           // Sweeping 180 and 0 with neither 90 nor 270 is treated as invalid and
                           // throws IllegalStateException; the same holds at the matching check
                           // below.
                           throw new IllegalStateException();
                        }

                        outline.add(new IntPoint(current.getX() + right, current.getY() + bottom));
                        outline.add(new IntPoint(current.getX() - left, current.getY() + bottom));
                     } else if (crosses270) {
                        outline.add(new IntPoint(current.getX() - left, current.getY() + bottom));
                     } else {
                        outline.add(new IntPoint(current.getX() - left, current.getY()));
                     }
                  } else if (crosses90) {
                     if (crosses0) {
                        if (crosses270) {
                           outline.add(new IntPoint(current.getX() + right, current.getY() - top));
                           outline.add(new IntPoint(current.getX() + right, current.getY() + bottom));
                        } else {
                           outline.add(new IntPoint(current.getX() + right, current.getY() - top));
                        }
                     } else {
                        if (crosses270) {
                           throw new IllegalStateException();
                        }

                        outline.add(new IntPoint(current.getX(), current.getY() - top));
                     }
                  } else if (crosses0) {
                     if (crosses270) {
                        outline.add(new IntPoint(current.getX() + right, current.getY() + bottom));
                     } else {
                        outline.add(new IntPoint(current.getX() + right, current.getY()));
                     }
                  } else if (crosses270) {
                     outline.add(new IntPoint(current.getX(), current.getY() + bottom));
                  } else {
                     // When no direction is swept, the vertex is kept without any offset.
                     outline.add(current);
                  }
               }
            }
         }

         shape = new PolygonRegion(outline);
      }

      return shape;
   }

   private static PolygonRegion fromPolygon(PointList polygon) {
      IntPoint[] points = new IntPoint[polygon.size()];

      for(int index = 0; index < points.length; ++index) {
         points[index] = new IntPoint((int)polygon.getPoint(index).x, (int)polygon.getPoint(index).y);
      }

      return new PolygonRegion(points);
   }

   private static PointList toPolygon(PolygonRegion shape) {
      PointList polygon = new PointList();

      for(IntPoint point : shape.toPointArray()) {
         polygon.addPoint(new LongPoint(point.getX(), point.getY()));
      }

      return polygon;
   }

   // Whether sweeping from the first angle towards smaller angles (wrapping at 0) passes the reference angle before the second
   private static boolean isBetween(double first, double second, double reference) {
      boolean result = true;
      double firstOffset = first - reference;
      double secondOffset = second - reference;
      // An angle exactly equal to the reference counts as not between. Example with reference 90:
      // (100, 50) gives true and (50, 100) gives false, while (10, 30) gives true because the
      // sweep wraps below 0.
      if (firstOffset != 0.0 && secondOffset != 0.0) {
         if (firstOffset > 0.0 && secondOffset < 0.0) {
            result = true;
         } else if (secondOffset > 0.0 && firstOffset < 0.0) {
            result = false;
         } else if (firstOffset < secondOffset) {
            result = true;
         } else {
            result = false;
         }
      } else {
         result = false;
      }

      return result;
   }

   /**
    * The two polygons are added under indexes 0 and 1. A failed computation throws
    * IllegalStateException, and an empty result gives null rather than an empty array.
    */
   public static PolygonRegion[] intersectShapes(PolygonRegion first, PolygonRegion second) {
      PointList firstPolygon = toPolygon(first);
      PointList secondPolygon = toPolygon(second);
      ContourList contours = new ContourList();
      ShapeIntersector intersector = new ShapeIntersector();
      intersector.addPolygon(firstPolygon, 0);
      intersector.addPolygon(secondPolygon, 1);
      if (!intersector.computeInto(0, contours)) {
         throw new IllegalStateException("Shape bounds intersection failed.");
      } else {
         return contours.size() <= 0 ? null : extractShapes(contours);
      }
   }

   private static PolygonRegion[] extractShapes(ContourList contours) {
      PolygonRegion[] shapes = new PolygonRegion[contours.size()];

      for(int index = 0; index < shapes.length; ++index) {
         shapes[index] = fromPolygon(contours.getContour(index));
      }

      return shapes;
   }

   /**
    * Runs the full intersection and reports whether it produced any contour, so it can throw in
    * the same cases as intersectShapes.
    */
   public static boolean intersects(PolygonRegion first, PolygonRegion second) {
      return intersectShapes(first, second) != null;
   }
}
