package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

class CommentWriter {

    /**
     * Snapshots the current run properties as `deleted`, resets them and reads the new ones from
     * the reader. The snapshot becomes a Revision carrying the comment's author and date.
     */
    static void writeComment(AbstractDocumentConverter converter, TextStyle textProperties,
                             CommentInfo commentInfo) throws IOException,
                                                             IllegalAccessException,
                                                             InstantiationException,
                                                             NoSuchMethodException,
                                                             InvocationTargetException,
                                                             ParserConfigurationException,
                                                             SAXException {
        TextStyle deleted = (TextStyle)textProperties.copy();
        textProperties.reset();
        // Nested conversion uses a different run properties parser.
        if (converter.isNested()) {
            StyleParser.readRunProperties(converter, textProperties);
        }
        else {
            RunPropertiesReader.readRunProperties(converter, textProperties);
        }
        // Keys 14, 12, 40 and 30 pass through copyProperty between the new set and the snapshot
        // before the revision is built.
        deleted.copyProperty(14, textProperties);
        deleted.copyProperty(12, textProperties);
        deleted.copyProperty(40, textProperties);
        deleted.copyProperty(30, textProperties);
        Revision revision = new Revision(deleted, commentInfo.getAuthor(), commentInfo.getDate());
        textProperties.setRevision(revision);
    }

    /**
     * Same pattern as writeComment, for paragraph properties, with keys 1125 and 1580 passed
     * through copyProperty.
     */
    static void writeNote(AbstractDocumentConverter converter, PropertySet2 paragraphProps,
                          TextStyle textProperties, CommentInfo noteInfo) throws IOException,
                                                                   IllegalAccessException,
                                                                   InstantiationException,
                                                                   NoSuchMethodException,
                                                                   InvocationTargetException,
                                                                   ParserConfigurationException,
                                                                   SAXException {
        PropertySet2 deleted = (PropertySet2)paragraphProps.copy();
        paragraphProps.reset();
        ParagraphPropertiesParser.parseParagraphProperties(converter, paragraphProps, textProperties);
        deleted.applyKeyTo(1125, paragraphProps);
        deleted.applyKeyTo(1580, paragraphProps);
        Revision revision = new Revision(deleted, noteInfo.getAuthor(), noteInfo.getDate());
        paragraphProps.setRevision(revision);
    }
}
