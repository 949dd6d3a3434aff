/*
 * Saves a fixed document as SVG. emitElement has to run first. It derives export options from the
 * page info and render context, sets their output folder from the style sheet title and applies
 * the font name. It then opens the SVG document on the output stream and flushes it. handleNode
 * passes each node to that document, and createOutput finishes it and reports the SVG content
 * type.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import app.chart.ChartElement;
import app.chart.FixedDocument;
import app.chart.SvgExportOptions;
import app.chart.StyleSheet;
import app.chart.SvgDocument;

class SvgHandler extends  FixedDocumentSaver {
    private SvgDocument svgDocument;

    @Override
  protected ContentType  createOutput() throws IOException, IllegalAccessException,
            InstantiationException, NoSuchMethodException, InvocationTargetException {
        svgDocument.finish();
        return new ContentType("image/svg+xml");
    }

    @Override
  protected void  handleNode(FixedDocument  node) throws IOException, IllegalAccessException,
            InstantiationException, NoSuchMethodException, InvocationTargetException {
        svgDocument.accept((ChartElement ) node);
    }
    
    @Override
  protected void  emitElement(SaveContext  renderState, StyleSheet  styleSheet) throws IOException {
        SvgExportOptions settings = ((ListStyle ) renderState.pageInfo).toWriter(
                renderState.context);
        settings.setOutputFolder(styleSheet.getTitle());
        applyFontName(settings, renderState.name);
        svgDocument = new SvgDocument(renderState.output, settings);
        svgDocument.flush();
    }
}
