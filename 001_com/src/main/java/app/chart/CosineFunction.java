/*
 * Returns radius times the cosine of an angle converted by Units.angleFromOoxml.
 */
package app.chart;

class CosineFunction implements Combiner {
	@Override
	public double combine(double radius, double angle) {
		return Math.cos(Units.angleFromOoxml(angle)) * radius;
	}
}
