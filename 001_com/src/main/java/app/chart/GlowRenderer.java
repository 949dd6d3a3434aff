package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

/**
 * Draws a glow: every shape is taken in the glow color, unmoved and unscaled, and blurred outward
 * by the glow radius. The AbstractLayout fields carry the color and the identity layout, as in
 * ShadowTransform.
 */
class GlowRenderer extends AbstractLayout {

	private GlowRenderer(ArgbColor color) {
		count = 0;
		items = new ArrayList();
		ListUtils.add(items, color);
		widths = DoubleList.create();
		advances = DoubleList.create();
		widths.add(0.0);
		advances.add(0.0);
		minX = 1.0;
		maxY = 1.0;
	}

	static DrawingGroup apply(DrawingGroup elements, Glow glow, DrawingContext context)
			throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException,
			InvocationTargetException {
		ArgbColor color = glow.getColor().resolve(context.getOptions(), null);
		ArrayList shapes = new ColumnLayoutFilter(new GlowRenderer(color)).collectItems(elements);
		DrawingGroup result = new DrawingGroup();
		for (Object shape : shapes) {
			result.add(ImageEffects.applyBlur((AffineTransform) shape, glow.getRadius(), color, 12700, true));
		}
		return result;
	}
}
