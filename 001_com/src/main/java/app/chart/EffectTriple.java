/*
 * Holds three points of a path segment and draws them as a cubic curve continuing from the
 * writer's current point.
 */
package app.chart;

class EffectTriple implements PathSegment {
	private ValuePair firstEffect, secondEffect, thirdEffect;

	/**
	 * Initializes a new instance of the EffectTriple class
	 */
	EffectTriple(ValuePair[] values) {
		// Only the first three values are used; a null entry becomes an empty ValuePair, while a
		// missing one leaves its field null.
		if (values.length > 0) {
			setFirstEffect(values[0] != null ? values[0] : new ValuePair());
		}
		if (values.length > 1) {
			setSecondEffect(values[1] != null ? values[1] : new ValuePair());
		}
		if (values.length > 2) {
			setThirdEffect(values[2] != null ? values[2] : new ValuePair());
		}
	}

	ValuePair getFirstEffect() {
		return firstEffect;
	}

	@Override
	public void draw(Geometry writer, GroupElement parent) {
		Point2 p1 = writer.computeAnchor(getFirstEffect());
		Point2 p2 = writer.computeAnchor(getSecondEffect());
		Point2 p3 = writer.computeAnchor(getThirdEffect());
		// The curve starts at the writer's getBounds value; storing p3 afterwards makes the next
		// segment start where this one ends.
		parent.add(new CubicCurve(writer.getBounds(), p1, p2, p3));
		writer.setBounds(p3);
	}

	void setFirstEffect(ValuePair value) {
		firstEffect = value;
	}

	ValuePair getSecondEffect() {
		return secondEffect;
	}

	void setSecondEffect(ValuePair value) {
		secondEffect = value;
	}

	ValuePair getThirdEffect() {
		return thirdEffect;
	}

	void setThirdEffect(ValuePair value) {
		thirdEffect = value;
	}
}
