package app.chart;

/**
 * A chart group drawn against two axes. Property 1 holds the index of its abscissa and property 0
 * that of its ordinate in the chart's axis list.
 */
interface AxisPair {
    AxisModel getAbscissa();

    AxisModel getOrdinate();
}
