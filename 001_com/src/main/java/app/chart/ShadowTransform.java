package app.chart;

import java.util.ArrayList;

/**
 * Transforms the outer shadow effect into a column that can be laid out with
 * {@link ColumnLayoutFilter} to get the objects for rendering.
 */
class ShadowTransform extends AbstractLayout {

	/**
	 * Reuses the AbstractLayout fields as shadow parameters. items holds the resolved color,
	 * widths and advances hold the offset, the four bounds hold scale and shear, and
	 * ascent/descent hold the alignment offset.
	 */
	ShadowTransform(OuterShadow s, TextSource textSource) {
		// Return color and offset
		count = 0;
		items = new ArrayList<>();
		ListUtils.add(items, s.getColor().resolve(textSource, null));
		double dx = s.getDistance() * Math.cos(s.getDirection().getSine());
		double dy = s.getDistance() * Math.sin(s.getDirection().getSine());
		widths = DoubleList.create();
		advances = DoubleList.create();
		widths.add(dx);
		advances.add(dy);

		// Return bounds
		minX = s.getSizeX().getValue(); // Scale X
		minY = Math.tan(s.getScale().getSine()); // Shear X
		maxX = Math.tan(s.getOffset().getSine()); // Shear Y
		maxY = s.getSizeY().getValue(); // Scale Y

		// Alignment 7, the OuterShadow default, gives (0, 0.5).
		Point2 pt = alignmentOffset(s.getAlignment());
		ascent = pt.getX();
		descent = pt.getY();
		fontSize = 0;
		leading = 0;
	}

	/**
	 * Maps alignment 0..8 to fractional offsets in -0.5..0.5, row by row: 0 is (-0.5, -0.5), 4 is
	 * (0, 0), 8 is (0.5, 0.5).
	 */
	private Point2 alignmentOffset(int alignment) {
		Point2 offset;
		switch (alignment) {
		case 0:
			offset = new Point2(-0.5f, -0.5f);
			break;
		case 1:
			offset = new Point2(0, -0.5f);
			break;
		case 2:
			offset = new Point2(0.5f, -0.5f);
			break;
		case 3:
			offset = new Point2(-0.5f, 0);
			break;
		case 4:
			offset = new Point2(0, 0);
			break;
		case 5:
			offset = new Point2(0.5f, 0);
			break;
		case 6:
			offset = new Point2(-0.5f, 0.5f);
			break;
		case 7:
			offset = new Point2(0, 0.5f);
			break;
		case 8:
			offset = new Point2(0.5f, 0.5f);
			break;
		// Unknown alignments fall back to the same offset as 4.
		default:
			offset = Point2.ZERO;
			break;
		}

		return offset;
	}

	@Override
	public boolean isRotated() {
		return true;
	}
}
