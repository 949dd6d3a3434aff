/*
 * A StyleHolder that adds no members of its own.
 */
package app.chart;

interface StyledHolder extends StyleHolder {
}
