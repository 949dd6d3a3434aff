/*
 * Emits a complete HTML page. beginSection writes the doctype and opens html. endSection writes
 * the head through the page writer, wraps each block's body markup in body, closes both elements
 * and then closes the output, so it must come last.
 */
package app.chart;

import java.io.IOException;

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
		getSettings().writeRaw("<!DOCTYPE html>\r\n");
		getSettings().beginElement("html");
	}

	@Override
	void endSection() throws IOException
	{
		pageWriter.writeResources();

		getSettings().beginElement("body");

		for (Object block : blocks)
		{
			((MarkupExporter)block).writeBodyHtml();
		}

		getSettings().endElement();
		getSettings().endElement();
		getSettings().getWriter().close();
	}

	@Override
	protected MarkupExporter createExporter() throws IOException
	{
		return new HtmlWriter(pageWriter);
	}
}
