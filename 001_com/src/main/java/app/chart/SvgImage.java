/*
 * Holds one converted image under an id, probing its format and pixel size once in the
 * constructor, and writes it as an SVG image element.
 */
package app.chart;

import java.io.IOException;

class SvgImage extends ContextHolder
{
	public SvgImage(String id, byte[] data, SvgWriter writer)
	{
		super(writer);
		this.id = id;
		this.data = data;
		this.format = ImageProbe.detectFormatOfBytes(data);
		this.info = ImageProbe.readImageSize(data);
	}

	void write() throws IOException
	{
		String url;
		// Without the export-links option the bytes are saved through the context as a file named
		// from the id and the format's extension; with it they are inlined as a base64 data URL.
		if (!getContext().getOptions().isExportLinks())
		{
			String fileName = StringUtils.format("{0}.{1}", id, FormatRegistry.getExtension(format));
			url = getContext().saveResource(fileName, data, false);
		}
		else
			url = StringUtils.format("data:{0};base64,{1}", FormatRegistry.getMimeType(format), ValueCodec.encode(data));

		getSettings().beginElement("image");
		getSettings().writeAttributeEscaped("id", id);
		getSettings().writeAttributeEscaped("xlink:href", url);
		getSettings().writeAttributeEscaped("width", Formats.formatFloatGrouped(info.getWidth()));
		getSettings().writeAttributeEscaped("height", Formats.formatFloatGrouped(info.getHeight()));
		getSettings().endElement();
	}

	String getId()
	{
		return id;
	}

	private String id;

	private byte[] data;
	private int format;
	private ResizeSpec info;
}
