package app.chart;

/**
 * The arcTo path command: an elliptical arc that starts at the current point.
 */
class ArcPainter implements PathSegment {
	private FormulaValue widthFormula = new FormulaValue(0d);
	private FormulaValue heightFormula = new FormulaValue(0d);
	private FormulaValue startAngleFormula = new FormulaValue(0d);
	private FormulaValue sweepFormula = new FormulaValue(0d);

	/**
	 * Radii are scaled like other lengths; angles are in 60000ths of a degree and are not scaled.
	 * The current point ends at the end of the arc.
	 */
	@Override
	public void draw(Geometry geometry, GroupElement group) {
		double wR = geometry.resolveLength(widthFormula, true);
		double hR = geometry.resolveLength(heightFormula, false);
		double start = new Angle(startAngleFormula.evaluate(geometry.getStyle())).getCosine();
		double sweep = new Angle(sweepFormula.evaluate(geometry.getStyle())).getCosine();
		ArcGeometry unit = new ArcGeometry(new FloatRect(0f, 0f, (float) (2 * wR), (float) (2 * hR)), start, sweep);
		Point2 from = unit.startPoint();
		Point2 current = geometry.getBounds();
		ArcGeometry arc = new ArcGeometry(new FloatRect(current.getX() - from.getX(), current.getY() - from.getY(),
				(float) (2 * wR), (float) (2 * hR)), start, sweep);
		group.add(arc);
		geometry.setBounds(arc.endPoint());
	}

	void setWidthFormula(FormulaValue value) {
		widthFormula = value;
	}

	void setHeightFormula(FormulaValue value) {
		heightFormula = value;
	}

	void setStartAngleFormula(FormulaValue value) {
		startAngleFormula = value;
	}

	void setSweepFormula(FormulaValue value) {
		sweepFormula = value;
	}
}
