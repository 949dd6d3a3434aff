package com.solteto.writer;

/**
 * One text rectangle of a shape, its four sides as Coordinates.
 */
class Margins {
   Coordinate left = new Coordinate();
   Coordinate top = new Coordinate();
   Coordinate right = new Coordinate();
   Coordinate bottom = new Coordinate();
}
