/*
 * ShapeStyleBinder subclass that declares no members of its own.
 */
package app.chart;

class PlotState extends ShapeStyleBinder {
}
