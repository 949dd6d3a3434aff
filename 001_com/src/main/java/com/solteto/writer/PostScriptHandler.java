/*
 * Saves a fixed document as PostScript. emitElement builds the writer from the save state,
 * handleNode passes each node to it, and createOutput writes the document and reports the
 * PostScript content type. emitElement must run first, because the other two use the renderer it
 * sets.
 */
package com.solteto.writer;

import app.chart.ChartElement;
import app.chart.FixedDocument;
import app.chart.PostScriptWriter;
import app.chart.StyleSheet;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * Renders a document using postscript markup.
 */
class PostScriptHandler extends FixedDocumentSaver
{
	@Override protected ContentType createOutput()
		throws IOException
	{
		renderer.writeDocument();
		return new ContentType("application/postscript");
	}

	@Override protected void handleNode(FixedDocument node)
		throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException,
		InvocationTargetException
	{
		renderer.visit((ChartElement) node);
	}

	@Override protected void emitElement(
		SaveContext state, StyleSheet defaultStyle)
	{
		// The page info is cast to JpegOptions, so any other type throws ClassCastException.
		renderer = new PostScriptWriter(
			state.output, defaultStyle, ((JpegOptions) state.pageInfo).buildFilter());
	}


	// Renderer for the document.
	private PostScriptWriter renderer;
}
