package com.solteto.writer;

import app.chart.ElementC;
import app.chart.Point2;
import app.chart.PointArray;

/**
 * Bevel: the outer rectangle (action 0) and the inner rectangle (action 1), both given from the
 * top-left corner counter-clockwise, make four shaded faces: top and left light, bottom and
 * right dark.
 */
class ShapeStructureKind84 extends ShapeStructure {
	private PointArray outer;

	@Override
	void applyFill(int action, ElementC element) {
		PointArray p = element.getPoints();
		if (p.getSize() < 4)
			return;
		switch (action) {
		case 0:
			outer = p;
			break;
		case 1:
			if (outer == null)
				return;
			getThirdSlot().add(face(outer, p, 0, 3));
			getFourthSlot().add(face(outer, p, 0, 1));
			getFirstSlot().add(face(outer, p, 1, 2));
			getSecondSlot().add(face(outer, p, 2, 3));
			break;
		}
	}

	///  The face between outer corners a and b and the inner corners under them.
	private static ElementC face(PointArray o, PointArray in, int a, int b) {
		return new ElementC(new Point2[] { o.get(a), o.get(b), in.get(b), in.get(a) }, false);
	}
}
