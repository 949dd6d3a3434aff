/*
 * Exposes the Style of the element that implements it.
 */
package app.chart;

interface StyleHolder {
   Style getStyle();
}
