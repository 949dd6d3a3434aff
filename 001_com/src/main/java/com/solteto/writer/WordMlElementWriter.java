/*
 * Writes the WordML elements for tracked changes, shading, borders and the document header. Each
 * writeItem opens an aml:annotation through writeAnnotationHeader with its id, author, creation
 * date and change type. It then either closes the annotation at once or opens aml:content for the
 * changed run. In the second case, writeBody must be called afterwards to close both, in that
 * nesting order.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.DataStream;
import app.chart.DateTimeValue;
import app.chart.Formats;
import app.chart.Units;
import app.chart.Utf8Buffer;

class WordMlElementWriter extends ElementWriter {
    WordMlElementWriter(DataStream documentVisitor, boolean b) throws IOException {
        super(documentVisitor, new Utf8Buffer(false), b, true);
    }

    /**
     * Leaves aml:annotation open, so every caller must close it, directly or through writeBody.
     */
    private void writeAnnotationHeader(int annotationId, String annotationAuthor, DateTimeValue annotationValue, String annotationType) {
        beginElement("aml:annotation");
        writeIntValue("aml:id", annotationId);
        writeOptionalString("aml:author", annotationAuthor);
        writeOptionalString("aml:createdate", Formats.formatIsoDateTime(annotationValue));
        writeOptionalString("w:type", annotationType);
    }

    @Override
    void writeEmptyContent(Style style) throws IOException {
        // A null or inherited style writes no w:shd at all.
        if (style == null || style.isInherited()) {
            return;
        }
        writeElementIfAny(
                "w:shd",
                "w:val",
                WordValueMapper.shadingPatternName(style.getFlags(), false),
                "w:color", style.getLineColor(),
                "w:fill", style.getFillColor());
    }

    @Override
    void writeItem(StyleState state, int id) {
        String type = state.isNumbered() ? "Word.Insertion" : "Word.Numbering";
        writeAnnotationHeader(id, state.getAuthor(), state.getDate(), type);
        // w:original is written only when the state has custom levels.
        if (state.hasCustomLevels()) {
            writeAnyAttr("w:original", ValueConverter.formatBorderSpec(state));
        }
        closeElement("aml:annotation");

    }

       @Override
    void writeItem(RtfFieldRun run, int id) {
        // A type of 1 becomes an insertion; every other value becomes a deletion.
        String type = run.getType() == 1 ? "Word.Insertion" : "Word.Deletion";
        writeAnnotationHeader(id, run.getAuthor(), run.getDate(), type);
        beginElement("aml:content");
    }

    @Override
    void writeItem(Revision revision, String title, int id) {
        writeAnnotationHeader(id, revision.getName(), revision.getType(), "Word.Formatting");
        // The content stays open for the run's elements until writeBody closes it.
        beginElement("aml:content");
    }

    @Override
    void writeItem(TrackedChange node, int id) {
        // A size of 0 marks an insertion; any other size marks a deletion.
        String type = node.getSize() == 0 ? "Word.Insertion" : "Word.Deletion";
        writeAnnotationHeader(id, node.getAuthor(), node.getDate(), type);
        beginElement("aml:content");
    }

    @Override
    protected void writeElement(String s, BorderAttributes borderAttributes) throws IOException {
        // The width goes out twice, as the w:sz index and as wx:bdrwidth rounded to twentieths.
        // nullIfFalse turns false shadow and frame flags into null.
        writeElementIfAny(s, "w:val", FormatEnums.formatBorderStyle(borderAttributes.getSize()),
                "w:sz", borderAttributes.getWidthIndex(),
                "wx:bdrwidth", Units.twentiethsRounded(borderAttributes.getScaledWidth()),
                "w:space", borderAttributes.getSpacingValue(),
                "w:color", borderAttributes.getStyle(),
                "w:shadow", nullIfFalse(borderAttributes.hasShadow()),
                "w:frame", nullIfFalse(borderAttributes.hasFrame()));
    }

    @Override
    void writeItem2(TrackedChange removedContent, int id) {
        // Uses the same mapping as writeItem(TrackedChange), but closes the annotation without
        // content.
        String type = removedContent.getSize() == 0 ? "Word.Insertion" : "Word.Deletion";
        writeAnnotationHeader(id, removedContent.getAuthor(), removedContent.getDate(), type);
        closeElement("aml:annotation");
    }


    void writeDocumentHeader() {
        // Indentation is switched on before anything is written, and w:wordDocument is left open
        // for the body.
        getWriter().setIndent(true);
        getWriter().writeElement("mso-application", "progid=\"Word.Document\"");
        getWriter().startTag("w:wordDocument");
    }


    @Override
    void writeBody() {
        closeElement("aml:content");
        closeElement("aml:annotation");
    }
}
