/*
 * Combines two values into the angle from Math.atan2 with comparand as y and value as x, rounded
 * by Units.roundAngleToOoxml.
 */
package app.chart;

class AngleFunction implements Combiner {
    public AngleFunction() {
    }

    @Override
    public double combine(double value, double comparand) {
        double slant = Math.atan2(comparand, value);
        return Units.roundAngleToOoxml(slant);
    }
}
