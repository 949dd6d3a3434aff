/*
 * Handles annotation data in two directions. The static helpers turn a property-change element
 * into a Revision: they save a copy of the current run or paragraph properties, reset them, read
 * the new properties from the converter, and attach the saved copy together with the change's
 * author and date. An instance writes the comments part of a DOCX export. writeComment and
 * endComment must be called in pairs around each comment's content, and writeRemaining closes the
 * part at the end.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import app.chart.Formats;

class CommentWriter {

    static void writeComment(AbstractDocumentConverter converter, TextStyle textProperties,
                             CommentInfo commentInfo) throws IOException,
                                                             IllegalAccessException,
                                                             InstantiationException,
                                                             NoSuchMethodException,
                                                             InvocationTargetException,
                                                             ParserConfigurationException,
                                                             SAXException {
        // The copy is taken before reset, because reset clears the same object that is refilled
        // next.
        TextStyle deleted = (TextStyle)textProperties.copy();
        textProperties.reset();
        // Nested content is read through the style parser and other content through the run
        // property reader; both fill textProperties in place.
        if (converter.isNested()) {
            StyleParser.readRunProperties(converter, textProperties);
        }
        else {
            RunPropertiesReader.readRunProperties(converter, textProperties);
        }
        // Only these four keys pass through copyProperty between the saved copy and the freshly
        // read properties.
        deleted.copyProperty(14, textProperties);
        deleted.copyProperty(12, textProperties);
        deleted.copyProperty(40, textProperties);
        deleted.copyProperty(30, textProperties);
        // The revision keeps the pre-reset properties, stamped with the author and date taken from
        // commentInfo.
        Revision revision = new Revision(deleted, commentInfo.getAuthor(), commentInfo.getDate());
        textProperties.setRevision(revision);
    }

    static void writeNote(AbstractDocumentConverter converter, ParagraphProperties paragraphProps,
                          TextStyle textProperties, CommentInfo noteInfo) throws IOException,
                                                                   IllegalAccessException,
                                                                   InstantiationException,
                                                                   NoSuchMethodException,
                                                                   InvocationTargetException,
                                                                   ParserConfigurationException,
                                                                   SAXException {
        ParagraphProperties deleted = (ParagraphProperties)paragraphProps.copy();
        paragraphProps.reset();
        ParagraphPropertiesParser.parseParagraphProperties(converter, paragraphProps, textProperties);
        // As in writeComment, only the listed keys, here 1125 and 1580, pass through applyKeyTo
        // before the revision is built.
        deleted.applyKeyTo(1125, paragraphProps);
        deleted.applyKeyTo(1580, paragraphProps);
        Revision revision = new Revision(deleted, noteInfo.getAuthor(), noteInfo.getDate());
        paragraphProps.setRevision(revision);
    }

    // The comments part of a DOCX export. AbstractDocxExporter creates one on the first comment it
    // visits; each comment's paragraphs are written here between writeComment and endComment.
    private AbstractDocxExporter context;
    private DocumentStyleWriter writer;

    CommentWriter(AbstractDocxExporter context) throws IOException {
        this.context = context;
        // The part is opened with the comments content type and the document's comments settings.
        // Its root element is written at once, so every later w:comment lands inside it.
        this.writer = context.openNewPart("comments.xml",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.comments+xml",
                context.getDocumentProperties().getComments());
        this.writer.writeDocumentRoot("w:comments");
    }

    /**
     * Opens the w:comment element under the id of its reference in the body and sends the
     * exporter's output to the comments part until endComment.
     */
    void writeComment(Comment comment, int id) {
        writer.startElement("w:comment");
        writer.writeIntValue("w:id", id);
        writer.writeOptionalString("w:author", comment.getAuthorName());
        // The date comes from the comment's status value, formatted as an ISO date-time. Author,
        // date and initials all go through writeOptionalString.
        writer.writeOptionalString("w:date", Formats.formatIsoDateTime(comment.getStatus()));
        writer.writeOptionalString("w:initials", comment.getInitials());
        context.pushWriter(writer);
    }

    void endComment() {
        // The writer is popped first, so the exporter returns to the part it was writing before
        // the comment; then the w:comment element opened by writeComment is closed.
        context.popWriter();
        writer.endElement();
    }

    /** Closes the root element and the part once the body is written. */
    void writeRemaining() {
        writer.close();
    }
}
