package app.chart;

/**
 * The text style, foreground and background colours, and outline font.
 */
interface Style {
   Expression getTextStyle();

   Color2 getForeground();

   Color2 getBackground();

   FontMetricsInfo getOutline();
}
