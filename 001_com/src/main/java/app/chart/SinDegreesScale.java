package app.chart;

/**
 * Scales length by the sine of angle after MathUtil.angleFromOoxml converts it.
 */
class SinDegreesScale implements Combiner {
    @Override
    public double combine(double length, double angle) {
        return Math.sin(Units.angleFromOoxml(angle)) * length;
    }
}
