/*
 * A TrendlineSettings that ignores visibility updates and always reports hidden.
 */
package app.chart;

class NoOpAxis extends TrendlineSettings {
    @Override
    void setVisible(boolean textVisible) {
    }

    @Override
    boolean isVisible() {
        return false;
    }
}
