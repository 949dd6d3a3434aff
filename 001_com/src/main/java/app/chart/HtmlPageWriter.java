/*
 * Writes the head and resources of an HTML page. Images, SVG markup and fonts are either inlined
 * as data URIs or raw markup, or saved through saveResource and referenced by name, as the options
 * choose; resourceCache and svgCache make identical inputs reuse one result. getFontClassName
 * registers each distinct font CSS under a generated text<n> class. writeResources turns those
 * classes and the cached font subsets into CSS, placed in a style element or in two linked files.
 * One nextId sequence numbers the fonts, images, svg files and classes.
 */
package app.chart;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

class HtmlPageWriter extends ResourceWriter
{
	private ResultCache resourceCache;
	private HashMap svgCache;
	private CaseAwareTreeMap fontClassNames;
	private HtmlExportOptions options3;

	public HtmlPageWriter(XmlWriter xmlWriter, HtmlExportOptions options)
	{
		super(xmlWriter, options, 9);
		this.resourceCache = new ResultCache();
		this.svgCache = new HashMap();
		this.fontClassNames = new CaseAwareTreeMap();
		this.options3 = options;
	}

	/**
	 * Builds data:<mime>;base64,<text>, with the MIME type taken from the format sniffed from the
	 * bytes themselves.
	 */
	private static String toDataUri(byte[] buffer)
	{
		return StringUtils.format("data:{0};base64,{1}",
			FormatRegistry.getMimeType(ImageProbe.detectFormatOfBytes(buffer)),
			ValueCodec.encode(buffer));
	}

	private void writeStylesheetLink(String location)
	{
		getXmlWriter().beginElement("link");
		getXmlWriter().writeAttributeEscaped("rel", "stylesheet");
		getXmlWriter().writeAttributeEscaped("type", "text/css");
		getXmlWriter().writeAttributeEscaped("href", location);
		getXmlWriter().writeAttributeEscaped("media", "all");
		getXmlWriter().endElement();
	}

	/**
	 * Options for an SvgDocument: text is included, shapes are excluded, and image embedding is
	 * copied from the base options.
	 */
	private SvgExportOptions createRenderOptions()
	{
		var options = new SvgExportOptions();

		options.setEmbedImages(getOptions().isEmbedImages());
		options.setIncludeText(true);
		options.setIncludeShapes(false);
		options.setShowGrid(options3.isUseSvg());

		return options;
	}

	/**
	 * Fixed rules for div, span, img and .page come first, then one rule for each registered font
	 * class.
	 */
	private String buildStyles()
	{
		StringBuilder buffer = new StringBuilder();

		StringBuilderUtil.appendLine(buffer, "div { position: absolute; }");

		StringBuilderUtil.appendNonNull(buffer, "span { ");
		StringBuilderUtil.appendNonNull(buffer, "position: absolute; ");
		StringBuilderUtil.appendNonNull(buffer, "white-space: nowrap; ");
		StringBuilderUtil.appendNonNull(buffer, "color: #000000; font-size: 12pt; ");
		StringBuilderUtil.appendNonNull(buffer, "unicode-bidi: bidi-override; ");
		StringBuilderUtil.appendLine(buffer, "}");

		StringBuilderUtil.appendLine(buffer, "img { position: absolute; }");

		StringBuilderUtil.appendNonNull(buffer, ".page { position: relative;");

		if (getOptions().isEmbedFonts())
		{
			StringBuilderUtil.appendNonNull(buffer, "border: solid 1pt black;");
		}

		StringBuilderUtil.appendNonNull(buffer, "margin: 10pt auto 10pt auto; overflow: hidden; }");

		// collect styles keyed by class name
		CaseAwareTreeMap styleMap = new CaseAwareTreeMap();

		// fontClassNames maps CSS text to a class name; inverting it gives pairs such as text3 →
		// css, each written as .text3 { css }.
		for (Map.Entry entry : (Iterable<Map.Entry>)fontClassNames)
		{
			styleMap.add(entry.getValue(), entry.getKey());
		}

		// add font styles to page
		for (Map.Entry pair : (Iterable<Map.Entry>)styleMap)
		{
			StringBuilderUtil.appendNewline(buffer);

			var className = (String)pair.getKey();
			var property = (String)pair.getValue();

			StringBuilderUtil.appendFormat(buffer, ".{0} ", className);
			StringBuilderUtil.appendNonNull(buffer, "{ ");
			StringBuilderUtil.appendNonNull(buffer, property);
			StringBuilderUtil.appendNonNull(buffer, " }");
		}

		return buffer.toString();
	}

	private String buildFontFaces() throws IOException
	{
		StringBuilder buffer = new StringBuilder();

		// add declarations for embedded font faces
		FontFormat fontFormat = createFontFormat();

		for (var subset : (Iterable<FontSubset>)cache.getSubsets())
		{
			StringBuilderUtil.appendLine(buffer, "@font-face {");

			// add font-family declaration
			StringBuilderUtil.appendFormat(buffer, "font-family: '{0}';",
				subset.getFontFile().getFamilyName());
			StringBuilderUtil.appendNewline(buffer);

			// add font-style declaration
			StringBuilderUtil.appendFormat(buffer, "font-style: {0};",
				SvgAttributeFormatter.fontStyleName(subset.getFontFile()
					.getStyleFlags()));
			StringBuilderUtil.appendNewline(buffer);

			// add font-weight declaration
			StringBuilderUtil.appendFormat(buffer, "font-weight: {0};",
				SvgAttributeFormatter.fontWeightName(subset.getFontFile()
					.getStyleFlags()));
			StringBuilderUtil.appendNewline(buffer);

			// add font source
			var byteStream = fontFormat.writeFont(subset);

			StringBuilderUtil.appendFormat(buffer,
				"src: local('\u263a'), url('{0}') format('{1}');",
				(options3.isEmbedFonts2() ? StringUtils.format(
					"data:application/{0};base64,{1}",
					fontFormat.getMimeSubtype(),
					ValueCodec.encode(byteStream))
					: saveResource(
						StringUtils.format("font{0}.{1}", nextId(), fontFormat
							.getFileExtension()), byteStream, !options3
							.isUseCss())), fontFormat.getFormatName());
			StringBuilderUtil.appendNewline(buffer);

			StringBuilderUtil.appendLine(buffer, "}");
		}

		return buffer.toString();
	}

	private FontFormat createFontFormat()
	{
		FontFormat result;

		// Option 0 selects WOFF output and 1 selects TrueType; any other value gives null.
		switch (options3.getFontFormat())
		{
			case 0:
				result = new WoffFormat();

				break;

			case 1:
				result = new TtfFormat();

				break;

			default:
				result = null;

				break;
		}

		return result;
	}

	/**
	 * The document is given this writer's counter, so it draws on the same counter.
	 */
	SvgDocument writeDocument(DataStream stream) throws IOException
	{
		SvgExportOptions options = createRenderOptions();

		SvgDocument document = new SvgDocument(stream, options);
		document.getContext().setCounter(getCounter());

		return document;
	}

	@Override
	String getResourceName(FontFile file)
	{
		return file.getCachedFileName();
	}

	/**
	 * Font family, style and weight are joined into CSS text that serves as the key. A font whose
	 * key matches an earlier one gets the same class; a new key gets text<n> from nextId.
	 */
	String getFontClassName(FontMetricsInfo font)
	{
		CssBuilder cssBuilder = new CssBuilder();

		cssBuilder.put("font-family", font.getFontName());
		cssBuilder.put("font-style", SvgAttributeFormatter.fontStyleName(font.
			getFlags()));
		cssBuilder.put("font-weight", SvgAttributeFormatter.fontWeightName(font.
			getFlags()));

		var key = cssBuilder.toString();

		String result = (String)fontClassNames.get(key);

		if (result == null)
		{
			result = StringUtils.format("text{0}", nextId());
			fontClassNames.put(key, result);
		}

		return result;
	}

	/**
	 * With isUseSvg the markup is returned as is for inline use. Otherwise each distinct svg
	 * string is saved once as svg<n>.svg, and an object element pointing at that file is returned
	 * as UTF-8 text.
	 */
	String embedSvg(String svg) throws IOException
	{
		if (options3.isUseSvg())
		{
			return svg;
		}

		String fileName = (String)((String)svgCache.get(svg));

		if (fileName == null)
		{
			fileName = saveResource(StringUtils.format("svg{0}.svg", nextId()),
				TextEncoding.getUtf8Encoding().getBytes(svg), false);
			svgCache.put(svg, fileName);
		}

		ByteArrayBuffer buffer = new ByteArrayBuffer();

		try
		{
			XmlWriter writer = new XmlWriter(buffer, false);

			writer.beginElement("object");
			writer.writeAttributeEscaped("type", "image/svg+xml");
			writer.writeAttributeEscaped("data", fileName);
			writer.endEmptyElement();
			writer.getWriter().close();

			return TextEncoding.getUtf8Encoding().getString(buffer.toByteArray());
		}
		finally
		{
			if (buffer != null)
			{
				buffer.close();
			}
		}
	}

	@Override
	protected String encodeResource(byte[] data, CropMargins crop)
		throws IOException
	{
		// Results are cached by bytes and crop. On a miss, isExportLinks selects a data URI;
		// otherwise the bytes are saved as image<n> with the extension of their sniffed format.
		var result = (String)resourceCache.lookup(data, crop, null);

		if (!Strings.isNotEmpty(result))
		{
			if (getOptions().isExportLinks())
			{
				result = toDataUri(data);
			}
			else
			{
				var imageFormat = ImageProbe.detectFormatOfBytes(data);

				result = saveResource(StringUtils.format("image{0}.{1}",
					nextId(), FormatRegistry.getExtension(imageFormat)), data, false);
			}

			resourceCache.store(data, crop, null, result);
		}

		return result;
	}

	@Override
	void writeResources() throws IOException
	{
		getXmlWriter().beginElement("head");
		getXmlWriter().beginElement("title");
		getXmlWriter().writeText(options3.getTitle());
		getXmlWriter().endElement();
		getXmlWriter().getWriter().flush();

		String faces = buildFontFaces();
		String styles = buildStyles();

		// isUseCss places the font faces and then the styles inline in one style element;
		// otherwise each is saved as its own css file and linked.
		if (options3.isUseCss())
		{
			getXmlWriter().beginElement("style");
			getXmlWriter().writeAttributeEscaped("type", "text/css");
			getXmlWriter().writeRaw("\r\n");
			getXmlWriter().writeRaw(faces);
			getXmlWriter().writeRaw("\r\n");
			getXmlWriter().writeRaw(styles);
			getXmlWriter().endElement();
		}
		else
		{
			writeStylesheetLink(saveResource("fontFaces.css",
				TextEncoding.getUtf8Encoding().getBytes(faces), false));
			writeStylesheetLink(saveResource("styles.css",
				TextEncoding.getUtf8Encoding().getBytes(styles), false));
		}

		getXmlWriter().endElement();
	}

	@Override
	protected ImageConverter createEncoder()
	{
		// Images are encoded through a FlagFilter built with the base quality, the store and flag
		// 9.
		return new FlagFilter(getOptions().getQuality(), store, 9);
	}

	/**
	 * Returns the HTML options this writer was built with.
	 */
	HtmlExportOptions checkResourceFolder()
	{
		return this.options3;
	}
}
