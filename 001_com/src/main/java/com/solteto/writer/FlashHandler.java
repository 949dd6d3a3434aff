/*
 * Saves a fixed document as Flash output through an SWF builder. emitElement has to run first: it
 * stores the save context and builds the builder from the output stream, the style sheet and font
 * properties taken from the page info. handleNode then passes each node to that builder.
 * createOutput writes the file and reports the Flash content type.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import app.chart.ChartElement;
import app.chart.FixedDocument;
import app.chart.StyleSheet;
import app.chart.SwfDocumentBuilder;

class FlashHandler extends  FixedDocumentSaver {
    private SwfDocumentBuilder flashDocument;
    private SaveContext context;

    @Override
  protected ContentType  createOutput() throws IOException, IllegalAccessException,
            InstantiationException, NoSuchMethodException, InvocationTargetException {
        flashDocument.writeFile();
        return new ContentType("application/x-shockwave-flash");
    }

    @Override
  protected void  handleNode(FixedDocument  node) throws IOException, IllegalAccessException,
            InstantiationException, NoSuchMethodException, InvocationTargetException {
        flashDocument.accept((ChartElement ) node);
    }

    @Override
  protected void  emitElement(SaveContext  renderState, StyleSheet  styleSheet) throws IOException {
        context = renderState;
        // The page info is cast to FontStyle, so any other type throws ClassCastException here.
        FontStyle  fontStyle = (FontStyle ) renderState.pageInfo;
        flashDocument = new SwfDocumentBuilder(renderState.output, styleSheet,
                fontStyle.toFontProperties());
    }
}
