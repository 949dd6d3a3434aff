/*
 * Series painter whose config comes from a static registry keyed by the context's chart count;
 * only key 1 is registered.
 */
package app.chart;

class TrendlineRenderer2 extends AbstractSeriesPainter {
    static StyleRegistry registry = new StyleRegistry();

    static {
        registry.setStyle(1, new StyleEntry(null, null, null));
    }

    public TrendlineRenderer2(RenderContext context) {
        super(context);
        this.setConfig(registry.getStyle(context.getChartCount()));
    }

}
