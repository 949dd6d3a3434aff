/*
 * Reports a single integer position.
 */
package app.chart;

interface PositionProvider {
   int getPosition();
}
