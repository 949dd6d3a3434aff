/*
 * Maps a series holder's integer type code to the FlowBuilder that lays out and draws that kind of
 * series. Several codes share one builder class, and each builder receives the same holder it was
 * chosen from.
 */
package app.chart;

class ChartFactory {
    static FlowBuilder createChart(ChartSeriesHolder holder) {
        FlowBuilder builder;

        switch (holder.getType()) {
            case 0:
            case 1:
                builder = new PathStroker(holder);
                break;
            case 2:
            case 3:
                builder = new SplineRenderer(holder);
                break;
            case 4:
                builder = new StockChartRenderer(holder);
                break;
            case 5:
                builder = new PathRenderer(holder);
                break;
            case 6:
                builder = new ScatterSeriesRenderer(holder);
                break;
            case 7:
            case 8:
            case 9:
                builder = new PieSeriesRenderer(holder);
                break;
            case 10:
            case 11:
                builder = new BarSeriesRenderer(holder);
                break;
            case 12:
                builder = new PieSeriesLayout(holder);
                break;
            case 13:
            case 14:
                builder = new SettingsXmlReader(holder);
                break;
            case 15:
                builder = new BarRenderer(holder);
                break;
            // Any code outside 0 to 15 has no builder, so the caller gets an
            // IllegalArgumentException instead of a null builder.
            default:
                throw new IllegalArgumentException("Unexpected chart type.");
        }

        return builder;
    }
}
