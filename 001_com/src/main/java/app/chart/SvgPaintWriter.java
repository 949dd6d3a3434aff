/*
 * Turns brushes into SVG paint values and the definitions behind them. getPaintRef returns a solid
 * color inline but registers other brushes in one of three IdMaps and returns a url(#id)
 * reference; writeAll later emits a linearGradient or pattern for each registered entry, so a
 * reference handed out after writeAll has run gets no definition from that call. Brush ids pick
 * the case: 0 solid, 1 hatch, 2 and 4 texture, 3 gradient.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

class SvgPaintWriter extends ContextHolder
{
	public SvgPaintWriter(SvgWriter svgWriter, XmlWriter writer)
	{
		super(svgWriter);
		this.writer = writer;

		gradientIds = new IdMap(svgWriter, "gradient{0}");
		hatchIds = new IdMap(svgWriter, "hatch{0}");
		textureIds = new IdMap(svgWriter, "texture{0}");
	}

	private void writeStop(ArgbColor color, float position)
	{
		writer.beginElement("stop");
		writer.writeAttributeEscaped("offset", Formats.formatFloatGrouped(position));
		writer.writeAttributeEscaped("stop-color", SvgAttributeFormatter.formatHexColor(color));
		// Alpha is scaled to 0..1 and written only when below 1; alpha 128 gives about 0.502,
		// alpha 255 writes nothing.
		float opacity = (float) color.getAlpha() / 0xFF;
		if (opacity >= 0 && opacity < 1)
			writer.writeAttributeEscaped("stop-opacity", Formats.formatFloatGrouped(opacity));

		writer.endElement();
	}

	private void writeHatch(Brush brush, String id) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		// Hatch brushes become pattern images; empty bounds and no transform make the tile take
		// the image's own size.
		byte[] data = HatchPatternCache.getPatternBytes((FlagMasks) brush);
		writePattern(data, FloatRect.EMPTY, null, id);
	}

	/**
	 * Solid brushes use their color alpha and id 2 brushes their threshold; other brushes and null
	 * give 1, and a result outside 0..1 is replaced by 1 rather than clamped.
	 */
	static float getOpacity(Brush paint)
	{
		float opacity = 1.0f;

		if (paint != null)
		{
			switch (paint.getId())
			{
			case 0:
				opacity = ((SolidColorBrush) paint).getColor().getAlpha() / (float) 0xFF;
				break;

			case 2:
				opacity = ((ImageBrush) paint).getThreshold();
				break;
			}
		}

		if (opacity < 0 || opacity > 1)
			opacity = 1.0f;

		return opacity;
	}

	private void writeTexture(Brush paint, String id) throws IOException
	{
		// An id 4 brush is first turned into an image brush, and its transform is copied before
		// use.
		ImageBrush image = (paint.getId() == 4) ? PaintFactory.readImageBrush((GradientBrush) paint) : (ImageBrush) paint;
		writePattern(image.getData(), image.getBounds(), image.getTransform().copy(), id);
	}

	private void writeGradient(Brush paint, String id)
	{
		BoundedElement gradient = (BoundedElement) paint;
		writer.beginElement("linearGradient");
		writer.writeAttributeEscaped("id", id);
		writer.writeAttributeEscaped("gradientUnits", "userSpaceOnUse");
		writer.writeAttributeEscaped("spreadMethod", "repeat");

		// The gradient runs from the bounds' x,y to its right,top corner in user space and repeats
		// beyond it.
		writer.writeAttributeEscaped("x1", Formats.formatFloatGrouped(gradient.getBounds().getX()));
		writer.writeAttributeEscaped("y1", Formats.formatFloatGrouped(gradient.getBounds().getY()));
		writer.writeAttributeEscaped("x2", Formats.formatFloatGrouped(gradient.getBounds().getRight()));
		writer.writeAttributeEscaped("y2", Formats.formatFloatGrouped(gradient.getBounds().getTop()));
		if (gradient.getTransform() != null)
			writer.writeAttributeEscaped("gradientTransform", SvgAttributeFormatter.formatMatrix(gradient.getTransform()));

		// Without explicit stops the border color sits at 0 and the fill color at 1.
		if (gradient.getColorStops() == null)
		{
			writeStop(gradient.getBorderStyle(), 0.0f);
			writeStop(gradient.getFillStyle(), 1.0f);
		}
		else
		{
			for (PropertyCleaner stop : gradient.getColorStops())
				writeStop(stop.getColor(), stop.getPosition());
		}

		writer.endElement();
	}

	String getPaintRef(Brush paint)
	{
		if (paint == null)
			return "none";

		switch (paint.getId())
		{
		case 0:
			return SvgAttributeFormatter.formatHexColor(((SolidColorBrush) paint).getColor());
		case 1:
			return StringUtils.format("url(#{0})", hatchIds.getOrCreateId(paint));
		case 2:
		case 4:
			return StringUtils.format("url(#{0})", textureIds.getOrCreateId(paint));
		case 3:
			return StringUtils.format("url(#{0})", gradientIds.getOrCreateId(paint));
		default:
			return "none";
		}
	}

	void writeAll() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		// Definitions come out grouped by kind, gradients then hatches then textures; each entry's
		// key is the id and its value the brush.
		for (Map.Entry entry : (Iterable<Map.Entry>) gradientIds)
			writeGradient((Brush) entry.getValue(), (String) entry.getKey());

		for (Map.Entry entry : (Iterable<Map.Entry>) hatchIds)
			writeHatch((Brush) entry.getValue(), (String) entry.getKey());

		for (Map.Entry entry : (Iterable<Map.Entry>) textureIds)
			writeTexture((Brush) entry.getValue(), (String) entry.getKey());
	}

	void writePattern(byte[] imageData, FloatRect bounds, AffineMatrix transform, String id) throws IOException
	{
		ResizeSpec info = ImageProbe.readImageSize(imageData);
		// A non-positive bounds extent falls back to the probed size; 0 by 0 bounds on a 16 by 16
		// image give a 16 by 16 tile.
		float width = (bounds.getWidth() > 0) ? bounds.getWidth() : info.getWidth();
		float height = (bounds.getHeight() > 0) ? bounds.getHeight() : info.getHeight();

		writer.beginElement("pattern");

		writer.writeAttributeEscaped("id", id);
		writer.writeAttributeEscaped("patternUnits", "userSpaceOnUse");
		writer.writeAttributeEscaped("patternContentUnits", "userSpaceOnUse");

		writer.writeAttributeEscaped("x", Formats.formatFloatGrouped(bounds.getX()));
		writer.writeAttributeEscaped("y", Formats.formatFloatGrouped(bounds.getY()));
		writer.writeAttributeEscaped("width", Formats.formatFloatGrouped(width));
		writer.writeAttributeEscaped("height", Formats.formatFloatGrouped(height));
		if (transform != null)
			writer.writeAttributeEscaped("patternTransform", SvgAttributeFormatter.formatMatrix(transform));

		writer.beginElement("use");
		// The use element links to the id the context returns from encodeBytes for these bytes,
		// drawn at the image's natural size.
		writer.writeAttributeEscaped("xlink:href", StringUtils.format("#{0}", getContext().encodeBytes(imageData, null)));
		writer.writeAttributeEscaped("width", Formats.formatFloatGrouped(info.getWidth()));
		writer.writeAttributeEscaped("height", Formats.formatFloatGrouped(info.getHeight()));
		writer.endElement();
		writer.endElement();
	}

	private XmlWriter writer;

	private IdMap gradientIds;
	private IdMap textureIds;
	private IdMap hatchIds;
}
