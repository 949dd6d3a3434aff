package app.chart;

public class AffineTransform extends ChartElement {
}
