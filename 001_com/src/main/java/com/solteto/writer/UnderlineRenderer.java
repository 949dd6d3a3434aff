/*
 * Draws one underline run from startX to endX using the averaged geometry of the LineBuilder's
 * layout. draw sets each line's y to metrics.getMaxSize() plus the average offset, and draws two
 * lines for types 3 and 43. drawUnderline may draw an imprint copy or two offset copies before the
 * main line. drawSegment then chooses a zigzag path for wide types 11, 27 and 43; every other type
 * gets a straight pen line whose dash pattern comes from its type.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.AffineTransform;
import app.chart.ArgbColor;
import app.chart.ChartElement;
import app.chart.Point2;
import app.chart.GroupElement;
import app.chart.IntObjectMap;
import app.chart.Pen;
import app.chart.ElementC;
import app.chart.Strings;

class UnderlineRenderer {

	/**
	 * Base dash patterns per underline type; each pattern's total length equals dashUnit for that
	 * type, for example type 9: 6 + 1.5 × 3 = 10.5.
	 */
	private static IntObjectMap dashPatterns;

	static {
		dashPatterns = new IntObjectMap();
		dashPatterns.put(4, new float[]{1.5F, 1.5F});
		dashPatterns.put(20, new float[]{1.5F, 1.5F});
		dashPatterns.put(7, new float[]{6.0F, 3.0F});
		dashPatterns.put(23, new float[]{6.0F, 3.0F});
		dashPatterns.put(9, new float[]{6.0F, 1.5F, 1.5F, 1.5F});
		dashPatterns.put(25, new float[]{6.0F, 1.5F, 1.5F, 1.5F});
		dashPatterns.put(10, new float[]{4.5F, 1.5F, 1.5F, 1.5F, 1.5F, 1.5F});
		dashPatterns.put(26, new float[]{4.5F, 1.5F, 1.5F, 1.5F, 1.5F, 1.5F});
		dashPatterns.put(39, new float[]{12.0F, 6.0F});
		dashPatterns.put(55, new float[]{12.0F, 6.0F});
	}

	private LineBuilder metrics;

	private Run style;

	private ArgbColor color;

	/**
	 * Set from the constructor's fourth argument and used only for the imprint copy.
	 */
	private ArgbColor doubleColor;

	private ArgbColor waveColor;

	private float startX;

	private float endX;

	UnderlineRenderer(LineBuilder metrics, Run props, ArgbColor color, ArgbColor wavferColor, ArgbColor waveColor, float startX, float endX) {
		this.metrics = metrics;
		this.style = props;
		this.color = color;
		this.doubleColor = wavferColor;
		this.waveColor = waveColor;
		this.startX = startX;
		this.endX = endX;
	}

	private float dashPhase(float x, float item) throws IOException {
		// The phase anchors dashes to absolute x: type 7 at x = 20 with thickness 1 gives 20 % 9 =
		// 2. Small caps always start at phase 0.
		return style.isSmallCaps() ? 0.0F : x % dashUnit(style.getSpacing()) / item;
	}

	private static float dashUnit(int spacing) {
		float value;
		switch (spacing) {
			case 9:
				value = 10.5F;
				break;
			case 25:
				value = 10.5F;
				break;
			case 10:
				value = 12.0F;
				break;
			case 26:
				value = 12.0F;
				break;
			case 7:
				value = 9.0F;
				break;
			case 23:
				value = 9.0F;
				break;
			case 39:
				value = 18.0F;
				break;
			case 55:
				value = 18.0F;
				break;
			case 20:
				value = 3.0F;
				break;
			case 4:
				value = 3.0F;
				break;
			default:
				throw new IllegalArgumentException("Parameter name: underline");
		}
		return value;
	}

	private void drawUnderline(float y, PathRenderer builder) throws IOException {
		Point2 startFP = new Point2(startX, y);
		Point2 endFP = new Point2(endX, y);
		// Imprint draws a copy in doubleColor, shifted by the scaled font-size value on both axes;
		// the main line is drawn last, on top.
		if (style.isImprint()) {
			float offset = DocumentRenderer.scale((float) style.getFontSizeValue());
			drawSegment(new Point2(startFP.getX() + offset, startFP.getY() + offset), new Point2(endFP.getX() + offset, endFP.getY() + offset), doubleColor, builder);
		} else if (style.isRightToLeft() || style.isKerned()) {
			// A transparent waveColor is replaced in the field itself, so later draws by this
			// renderer reuse white.
			if (waveColor.isTransparent()) {
				waveColor = ArgbColor.WHITE;
			}
			ArgbColor darkColor = DocumentRenderer.dimColor(waveColor);
			ArgbColor lightColor = DocumentRenderer.adjustColor(waveColor);
			// The dark copy sits at −offset and the light one at +offset, so the kerned sign of
			// −0.8 swaps the side on which each shade falls.
			float offset = style.isRightToLeft() ? 0.8F : -0.8F;
			drawSegment(new Point2(startFP.getX() - offset, startFP.getY() - offset), new Point2(endFP.getX() - offset, endFP.getY() - offset), darkColor, builder);
			drawSegment(new Point2(startFP.getX() + offset, startFP.getY() + offset), new Point2(endFP.getX() + offset, endFP.getY() + offset), lightColor, builder);
		}
		drawSegment(startFP, endFP, color, builder);
	}

	private void drawSegment(Point2 start, Point2 end, ArgbColor color, PathRenderer builder) throws IOException {
		if (!style.isSmallCaps() && UnderlineDecorator.isWideType(style.getSpacing())) {
			drawWavy(start, end, color, builder, style.getSpacing());
		} else {
			drawDashed(start, end, color, builder);
		}
	}

	private void drawWavy(Point2 start, Point2 end, ArgbColor color, PathRenderer renderer, int spacing) {
		Point2 startPoint = renderer.applyOffset(start);
		Point2 endPoint = renderer.applyOffset(end);
		float thickness = spacing == 27 ? 1.5F : 1.0F;
		Pen pen = new Pen(color, thickness);
		AffineTransform transform = new AffineTransform(pen);
		renderer.addShape((ChartElement) transform);
		GroupElement elementHost = new GroupElement();
		elementHost.setClosed(false);
		transform.setGeometry(elementHost);
		// There is one point per 2 units, plus the start point: a width of 9 gives 5 points, and
		// the loop writes x at start, +2, +4 and +6, alternating y − wave/2 and y + wave/2.
		int segmentCount = (int) ((endPoint.getX() - startPoint.getX()) / 2.0F) + 1;
		float[] coords = new float[segmentCount * 2];
		coords[0] = startPoint.getX();
		coords[1] = startPoint.getY();
		// The zigzag's full height equals the run's average thickness.
		float wave = metrics.getLayout().averageThickness();
		// Zigzag: every 2 units the point alternates above and below the baseline.
		for (int idx = 0; idx < segmentCount - 1; idx++) {
			coords[idx * 2 + 2] = startPoint.getX() + idx * 2.0F;
			if (Strings.isEven((long) idx)) {
				coords[idx * 2 + 3] = startPoint.getY() - wave / 2.0F;
			} else {
				coords[idx * 2 + 3] = startPoint.getY() + wave / 2.0F;
			}
		}
		elementHost.add(new ElementC(coords));
	}

	private float[] dashArray(float idx) throws IOException {
		float[] data;
		if (!style.isSmallCaps()) {
			float[] array = (float[]) dashPatterns.get(style.getSpacing());
			if (array == null) {
				data = null;
			} else {
				data = new float[array.length];
				System.arraycopy(array, 0, data, 0, array.length);
				// Only thicknesses above 1 shrink the pattern: type 7 at thickness 2 becomes {3,
				// 1.5}. The map entry is copied first, so the stored pattern stays unscaled.
				if (idx > 1.0F) {
					for (int itemIndex = 0; itemIndex < data.length; itemIndex++) {
						data[itemIndex] /= idx;
					}
				}
			}
		} else {
			data = new float[]{1.0F, 2.0F};
		}
		return data;
	}

	private void drawDashed(Point2 start, Point2 end, ArgbColor color, PathRenderer builder) throws IOException {
		float thickness;
		if (style.isSmallCaps()) {
			thickness = 1.0F;
		} else {
			thickness = metrics.getLayout().averageThickness();
		}
		Pen pen = new Pen(color, thickness);
		float[] dashes = dashArray(thickness);
		// Types with no pattern in the map, such as 1, 2 and 6, are drawn solid.
		if (dashes != null) {
			pen.setDashArray(dashes);
			pen.setDashOffset(dashPhase(start.getX(), thickness));
		}
		AffineTransform transform = AffineTransform.fromPoints(builder.applyOffset(start), builder.applyOffset(end));
		transform.setPen(pen);
		builder.addShape((ChartElement) transform);
	}

	void draw(PathRenderer builder) throws IOException {
		if (!style.isSmallCaps() && UnderlineDecorator.isDashedType(style.getSpacing())) {
			for (int idx = 0; idx < 2; idx++) {
				// averageOffsets is recomputed for each line; indexes 0 and 1 give the two line
				// positions.
				drawUnderline(metrics.getMaxSize() + metrics.getLayout().averageOffsets()[idx], builder);
			}
		} else {
			drawUnderline(metrics.getMaxSize() + metrics.getLayout().averageOffset(), builder);
		}
	}

}
