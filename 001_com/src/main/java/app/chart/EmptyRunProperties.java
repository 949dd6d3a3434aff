/*
 * Adds no members to ShapeStyleBinder; TextBodyReader makes one per m element.
 */
package app.chart;

class EmptyRunProperties extends ShapeStyleBinder {

  
}
