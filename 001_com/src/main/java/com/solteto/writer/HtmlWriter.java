/*
 * Writes a fixed document as HTML. emitElement builds the export options from the save state's
 * page info, applies the font name and creates the element writer; createOutput opens that writer
 * and reports the text/html content type; handleNode writes each node through it. The writer field
 * is assigned only in emitElement, so emitElement must run before the other two methods.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import app.chart.ChartElement;
import app.chart.FixedDocument;
import app.chart.HtmlElementWriter;
import app.chart.HtmlExportOptions;
import app.chart.StyleSheet;

class HtmlWriter extends FixedDocumentSaver {
    private HtmlElementWriter output;

    @Override
    protected ContentType createOutput() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        output.open();

        return new ContentType("text/html");
    }

    @Override
    protected void handleNode(FixedDocument node) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // Each node is cast to ChartElement, so a node of any other type throws
        // ClassCastException.
        output.write((ChartElement) node);
    }

    @Override
    protected void emitElement(SaveContext state, StyleSheet element) throws IOException {
        HtmlExportOptions options = ((FixedHtmlSaveOptions) state.pageInfo).buildHtmlOptions(state.context);

        options.setTitle(element.getTitle());
        options.setTitle(element.getSubtitle());

        applyFontName(options, state.name);

        output = new HtmlElementWriter(state.output, options);

        output.finish();
    }

}
