/*
 * A StyleHolder that also supplies a text label.
 */
package app.chart;

interface LabelHolder extends StyleHolder {
   String getLabel();
}
