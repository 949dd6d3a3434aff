/*
 * Saves a fixed document as an XPS package through a DocumentPart writer. emitElement remembers
 * the save context and creates the writer from the style sheet and the save options built from the
 * page info. handleNode passes each node to the writer. createOutput flushes the writer, points
 * its resources at the context's output and returns the XPS content type. handleNode and
 * createOutput both rely on emitElement having run first.
 */
package com.solteto.writer;

import app.chart.ChartElement;
import app.chart.DocumentPart;
import app.chart.FixedDocument;
import app.chart.StyleSheet;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class XpsPartWriter extends FixedDocumentSaver {

    private DocumentPart writer;
    private SaveContext state;

    private static DocumentPart createWriter(SaveContext state, StyleSheet document) throws IOException {
        DocumentPart newWriter;
        PagedFormatOptions auxOptions;

        // pageInfo must be a PagedFormatOptions, otherwise the cast throws ClassCastException.
        auxOptions = (PagedFormatOptions) state.pageInfo;
        newWriter = new DocumentPart(document, auxOptions.buildSaveOptions());

        return newWriter;
    }

    @Override
    protected ContentType createOutput() throws IOException {
        ContentType output;
        this.writer.flush();
        this.writer.getResources().setOutput(this.state.output);
        output = new ContentType("application/vnd.ms-xpsdocument");
        return output;
    }

    @Override
    protected void handleNode(FixedDocument node) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // The cast throws ClassCastException for a node that is not a ChartElement.
        this.writer.accept((ChartElement) node);
    }

    @Override
    protected void emitElement(SaveContext state, StyleSheet document) throws IOException {
        this.state = state;
        this.writer = createWriter(state, document);
    }
}
