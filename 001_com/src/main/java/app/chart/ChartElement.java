package app.chart;

public abstract class ChartElement {
}
