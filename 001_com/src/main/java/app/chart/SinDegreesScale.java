package app.chart;

/**
 * Scales d by the sine of d2 after MathUtil.angleFromOoxml converts it.
 */
class SinDegreesScale implements Combiner {
    @Override
    public double combine(double d, double d2) {
        return Math.sin(Units.angleFromOoxml(d2)) * d;
    }
}
