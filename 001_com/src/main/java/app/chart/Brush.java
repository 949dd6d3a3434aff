package app.chart;

public abstract class Brush {
    protected Brush(int brushType) {
    }
}
