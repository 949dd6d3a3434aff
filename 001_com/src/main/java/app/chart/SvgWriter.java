/*
 * Gathers what an SVG document must define once and writes it into a single defs element. Fonts
 * get ids from fontIds, clip paths from clipIds, paints from a lazily built SvgPaintWriter, and
 * images from a cache keyed by data and crop; writeResources then emits fonts, paints, images and
 * clip paths in that order. Ids handed out after writeResources has run are not written by that
 * call.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

class SvgWriter extends ResourceWriter
{
	public SvgWriter(XmlWriter writer, SvgExportOptions options)
	{
		super(writer, options, 8);
		this.options2 = options;
		fontIds = new IdMap(this, "Font{0}");
		clipIds = new IdMap(this, "clip{0}");
	}

	private void writeFontGlyphs(SvgFontWriter writer, FontSubset subset) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		// Quality2 0 writes a full SVG font, 2 writes symbol paths, and other values write nothing
		// for the subset.
		switch (options2.getQuality2())
		{
		case 0:
			writer.writeFont(subset);
			break;
		case 2:
			writer.writeSymbols(subset);
			break;
		}
	}

	private void writeClipPaths() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		// Each registered clip becomes a clipPath holding one even-odd path, with its matrix as a
		// transform when present.
		if (clipIds.size() > 0)
		{
			PathStringBuilder pathBuilder = new PathStringBuilder();
			for (Map.Entry entry : (Iterable<Map.Entry>) clipIds)
			{
				String id = (String) entry.getKey();

				AffineTransform transform = (AffineTransform) entry.getValue();

				getXmlWriter().beginElement("clipPath");
				getXmlWriter().writeAttributeEscaped("id", id);

				getXmlWriter().beginElement("path");
				getXmlWriter().writeAttributeEscaped("d", pathBuilder.buildPath(transform));
				if (transform.getMatrix() != null)
					getXmlWriter().writeAttributeEscaped("transform", SvgAttributeFormatter.formatMatrix(transform.getMatrix()));
				getXmlWriter().writeAttributeEscaped("clip-rule", "evenodd");
				getXmlWriter().endElement();

				getXmlWriter().endElement();
			}
		}
	}

	private SvgPaintWriter getGradientWriter()
	{
		if (gradients == null)
			gradients = new SvgPaintWriter(this, getXmlWriter());

		return gradients;
	}

	String getClipPathRef(AffineTransform path)
	{
		// A path that ClipValidator rejects gets no clip id, so the caller receives null.
		return !ClipValidator.isValid(path) ? null : clipIds.getOrCreateId(path);
	}

    @Override
	String getResourceName(FontFile font)
	{
		return fontIds.getOrCreateId(font);
	}

	String getPaintRef(Brush paint)
	{
		return getGradientWriter().getPaintRef(paint);
	}

    @Override
	protected String encodeResource(byte[] data, CropMargins crop)
	{
		// Equal data and crop return the cached image, so repeated images share one id and one
		// definition.
		SvgImage image = (SvgImage) images.lookup(data, crop, null);
		if (image == null)
		{
			// On a miss the bytes are cropped and converted first and named from nextId, such as
			// image5, but cached under the original bytes.
			byte[] converted = getEncoder().cropAndConvert(data, crop);
			String name = StringUtils.format("image{0}", nextId());
			image = new SvgImage(name, converted, this);
			images.store(data, crop, null, image);
		}

		return image.getId();
	}

    @Override
    void writeResources() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		getXmlWriter().beginElement("defs");

		// The same two quality values writeFontGlyphs handles; other values skip iterating the
		// subsets.
		if (options2.getQuality2() == 0 || options2.getQuality2() == 2)
		{
			SvgFontWriter fontWriter = new SvgFontWriter(this, null);
			for (FontSubset subset : (Iterable<FontSubset>) cache.getSubsets())
				writeFontGlyphs(fontWriter, subset);
		}

		getGradientWriter().writeAll();

		if (images.size() > 0)
		{
			for (int i = 0; i < images.size(); i++)
			{
				SvgImage image = (SvgImage) images.getAt(i);
				image.write();
			}
		}

		writeClipPaths();
		getXmlWriter().endElement();
	}

    @Override
    protected ImageConverter createEncoder()
	{
		return new SvgSpecialNode(getOptions().getQuality(), store, 8);
	}

	SvgExportOptions checkResourceFolder()
	{
		return options2;
	}

	private SvgPaintWriter gradients;

	private IdMap fontIds;
	private IdMap clipIds;

	private ResultCache images = new ResultCache();

	private SvgExportOptions options2;
}
