package com.solteto.writer;

/**
 * One adjust handle of a shape: where it sits, how it maps (polar or map around a center) and
 * the ranges it may move in.
 */
class AdjustHandle {
   GeometryOperand position;
   GeometryOperand positionX;
   GeometryOperand positionY;
   Coordinate centerX;
   Coordinate centerY;
   Coordinate rangeMin;
   Coordinate rangeMax;
   Coordinate yRangeMin;
   Coordinate yRangeMax;
   Coordinate minA;
   Coordinate maxA;
   Coordinate minB;
   Coordinate maxB;
   boolean hasMap;
   boolean hasPolar;
   boolean hasRadiusRange;
   boolean hasRange;
   boolean hasSwitch;
   boolean mirrorHorizontal;
   boolean mirrorVertical;
}
