/*
 * Saves fixed-layout documents through an XpsDocumentSink. emitElement creates the sink,
 * handleNode passes each fixed document to it, and createOutput finishes it. emitElement must run
 * first, because the other two use the sink it sets.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import app.chart.ChartElement;
import app.chart.FileUtil;
import app.chart.FixedDocument;
import app.chart.StyleSheet;
import app.chart.Strings;
import app.chart.XpsDocumentSink;

/**
 * Saves the document in the XAML fixed document format.
 */
class XpsSaver extends FixedDocumentSaver
{
    /**
     * Finishes writing the fixed document.
     */
    @Override
    protected ContentType createOutput() throws IOException
    {
        // Finishing flushes everything the sink has collected.
        sink.finish();
        return new ContentType("application/xml");
    }

    @Override
    protected void handleNode(FixedDocument document) throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException
    {
        sink.accept((ChartElement) document);
    }

    @Override
    protected void emitElement(SaveContext renderState, StyleSheet styles) throws IOException
    {
        // In this version the fixed XAML document can be saved only to a file.
        if (!Strings.isNotEmpty(renderState.name))
            throw new IllegalStateException("In this version saving in the XAML fixed document format can only be done to a file, not to a stream.");

        // The folder path joins the output file's directory with its file name and is given to the
        // sink together with the output stream.
        final String xpsFileName = FileUtil.getFileName(renderState.name);
        final String xpsFolderName = FileUtil.getDirectory(renderState.name);
        final String xpsDirectory = FileUtil.combine(xpsFolderName, xpsFileName);

        // Warnings from the sink reach the save options' listener through this adapter.
        ReportLogAdapter logAdapter = new ReportLogAdapter(renderState.pageInfo.getOutline());

        sink = new XpsDocumentSink(renderState.output, xpsDirectory, xpsFileName, logAdapter);
    }

    private XpsDocumentSink sink;
}
