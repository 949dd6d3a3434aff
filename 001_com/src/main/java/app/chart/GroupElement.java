package app.chart;

public class GroupElement extends ChartElement {
}
