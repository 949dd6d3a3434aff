package app.chart;

import java.io.IOException;

/**
 * Writes the export as one HTML document: doctype, html, head with resources, then body.
 */
class HtmlDocumentWriter extends SectionRenderer
{
	private HtmlPageWriter pageWriter;

	public HtmlDocumentWriter(HtmlPageWriter pageWriter)
	{
		super(pageWriter);
		this.pageWriter = pageWriter;
	}

	@Override
	void beginSection()
	{
		getXmlWriter().writeRaw("<!DOCTYPE html>\r\n");
		getXmlWriter().beginElement("html");
	}

	@Override
	void endSection() throws IOException
	{
		// writeResources emits the whole head element, so it must run before body is opened.
		pageWriter.writeResources();

		getXmlWriter().beginElement("body");

		for (Object block : blocks)
		{
			((MarkupExporter)block).writeBodyHtml();
		}

		// Closes body, then html. The underlying writer is closed afterwards, so nothing can
		// follow.
		getXmlWriter().endElement();
		getXmlWriter().endElement();
		getXmlWriter().getWriter().close();
	}

	@Override
	protected MarkupExporter createExporter() throws IOException
	{
		return new HtmlWriter(pageWriter);
	}
}
