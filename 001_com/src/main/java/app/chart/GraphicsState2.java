package app.chart;

public class GraphicsState2 extends ElementGroup {
}
