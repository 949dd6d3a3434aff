/*
 * Streams pages into a PdfDocumentSink: emitElement builds the sink from the save context's
 * output, document info and options, handleNode hands each page to it, and createOutput finishes
 * it and reports the PDF content type.
 */
package com.solteto.writer;

import app.chart.ChartElement;
import app.chart.FixedDocument;
import app.chart.PdfDocumentSink;
import app.chart.StyleSheet;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * Saves the document as PDF (format code 40), with the options DocumentOptions builds.
 */
class Format40Writer extends FixedDocumentSaver
{
	@Override protected ContentType createOutput()
		throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException,
		InvocationTargetException
	{
		sink.finish();
		return new ContentType("application/pdf");
	}

	@Override protected void handleNode(FixedDocument page)
		throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException,
		InvocationTargetException
	{
		sink.accept((ChartElement) page);
	}

	@Override protected void emitElement(SaveContext state, StyleSheet documentInfo)
	{
		sink = new PdfDocumentSink(state.output, documentInfo, ((DocumentOptions) state.pageInfo).buildOptions());
	}

	/**
	 * Null until emitElement runs, so that call must come before handleNode and createOutput.
	 */
	private PdfDocumentSink sink;
}
