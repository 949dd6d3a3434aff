/*
 * Text spacing taken from a Percentage; getValue wraps its current float percent in a FixedValue,
 * starting from a new Percentage.
 */
package app.chart;

class PointSpacing extends TextSpacing {

    private Percentage styleSource = new Percentage();

    @Override
    public Evaluator getValue() {
        return new FixedValue(styleSource.getFloatPercent());
    }

    public void setStyleSource(Percentage source) {
        styleSource = source;
    }
}
