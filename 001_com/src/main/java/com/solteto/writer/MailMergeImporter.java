/*
 * Turns a mail merge field element into a sequence of appended nodes: field start, instruction
 * text, separator, the parsed inner content, and field end. All four markers share the field type
 * taken from the first word of the instr attribute. The inner content is parsed by
 * BodyContentParser for OOXML input and by InlineConverter otherwise, and it must be appended
 * before the end marker so it sits between separator and end.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import app.chart.Casts;
import app.chart.StringUtils;

class MailMergeImporter {
    static void importMailMerge(AbstractDocumentConverter converter) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException {
        WordmlElementReader reader = converter.getReader();
        DocumentBase context = converter.getDocument();

        String fieldInstructions = reader.getAttribute("instr", "");
        // Leading spaces are stripped before splitting on spaces, so an instr of "  MERGEFIELD
        // Name" passes "MERGEFIELD" to FieldUtil.typeOf.
        int fieldType = FieldUtil.typeOf(StringUtils.split(StringUtils.stripLeading(fieldInstructions, ' '), ' ')[0]);

        converter.appendNode(new FieldStartMarker(context, new TextStyle(), fieldType));
        // The full instruction string, unchanged, becomes the field code text.
        converter.appendNode(new TextNode(context, fieldInstructions));
        converter.appendNode(new FieldSeparatorMarker(context, new TextStyle(), fieldType));

        if (converter.isOoxml()) {
            BodyContentParser.parseContents(converter);
        } else {
            InlineConverter.convertInlines(converter);
        }
        // The end marker takes a copy of the formatting of a trailing RecordSource child. If the
        // last child isn't one, or its formatting is empty, a default TextStyle is used.
        RecordSource recordSource = Casts.cast(converter.getCurrentNode().getLastChild(), RecordSource.class);

        TextStyle contextNode = (recordSource == null || recordSource.getRecords().isEmpty()
                ? new TextStyle()
                : (TextStyle) recordSource.getRecords().copy());

        converter.appendNode(new FieldEndMarker(context, contextNode, fieldType, true));
    }
}
