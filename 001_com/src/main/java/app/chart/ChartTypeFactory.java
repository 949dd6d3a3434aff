/*
 * Turns an integer type code into a new, empty ChartSeriesHolder of the matching concrete class.
 * Codes 0 through 15 each map to exactly one class, and every call creates a fresh instance. Any
 * other code is rejected with an exception rather than given a default.
 */
package app.chart;

/**
 * Factory for generating chart type information from a chart type value.
 */
class ChartTypeFactory
{
    /**
     * Creates a new chart type definition from the provided type value.
     * 
     * @param charSetValue The requested type.
     * @return The generated chart type.
     */
    static ChartSeriesHolder createChartType(int charSetValue)
    {
        ChartSeriesHolder instance;

        // The mapping is one to one; for example, 6 yields a BarChartSpec and 15 a
        // BarChartOptions.
        switch (charSetValue)
        {
            case 0:
                instance = new StrokeSettings();

                break;

            case 1:
                instance = new LoopStrokeSettings();

                break;

            case 2:
                instance = new LineSeries();

                break;

            case 3:
                instance = new ExtendedLineSeries();

                break;

            case 4:
                instance = new StockChartModel();

                break;

            case 5:
                instance = new ChartSettings();

                break;

            case 6:
                instance = new BarChartSpec();

                break;

            case 7:
                instance = new PieOptions();

                break;

            case 8:
                instance = new DoughnutOptions();

                break;

            case 9:
                instance = new IntValueNode();

                break;

            case 10:
                instance = new PlotSeriesConfig();

                break;

            case 11:
                instance = new ExtendedPlotSeriesConfig();

                break;

            case 12:
                instance = new OfPieOptions();

                break;

            case 13:
                instance = new ChartModel();

                break;

            case 14:
                instance = new ChartModelAlt();

                break;

            case 15:
                instance = new BarChartOptions();

                break;

            // Codes such as -1 or 16 throw IllegalArgumentException, so callers must check the
            // code or handle the exception.
            default:
                throw new IllegalArgumentException("Unexpected chart type.");
        }

        return instance;
    }
}
