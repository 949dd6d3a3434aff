/*
 * Supplies text style, foreground and background colours, and outline metrics.
 */
package app.chart;

interface Style {
   Expression getTextStyle();

   ArgbColor getForeground();

   ArgbColor getBackground();

   FontMetricsInfo getOutline();
}
