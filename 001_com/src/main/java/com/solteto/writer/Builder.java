/*
 * Declares the event sink a document reader drives while it walks content. It has paired begin and
 * end calls for documents, sections, stories, paragraphs, fields, footnotes, comments, text boxes
 * and custom XML, plus calls that add text, special characters, shapes, bookmarks and form fields.
 * Apart from createSmartTag, getCurrentFieldType is the only method that returns a value, so the
 * reader can query state the builder keeps between calls.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.DateTimeValue;

/**
 * Builds the document tree from the .doc reader's events. Tables: beginBlock opens one, endGroup
 * a row, beginItem a cell, endItem closes the cell, writeCellStyle the row, beginGroup the table.
 * Only beginDocument, endParagraph, endField, endDocument and appendSpecialChar declare
 * IOException.
 */
interface Builder
{
    /**
     * The paragraph's formatting and its mark's style arrive here, when the paragraph closes,
     * because beginParagraph takes no arguments.
     */
    void endParagraph(ParagraphProperties paragraphProps, TextStyle markStyle) throws IOException;

    void beginDocument() throws IOException;

    void beginHeaderFooter(int kind);

    void beginSectionBody();

    void endSectionBody();

    void endField(TextStyle style, boolean locked, boolean hasSeparator) throws IOException;

    void endGroup();

    void beginField(TextStyle style, int fieldType, String name);

    void endItem();

    void beginStory(int index);

    void writeCellStyle(CellStyle rowProps);

    void setSpacingBefore(int commentId);

    void appendText(String text, TextStyle style);

    void addBookmark(String name, int flags);

    void addShape(ShapeElement shape);

    void writeIntString(int code, String str);

    void writePair(TextStyle execParams, OleEmbeddingPart m);

    void beginTextBox(Shape textBox);

    void addTextNode(ExternalStyle node);

    void append(String bookmarkName);

    void resetState();

    void beginParagraph();

    void endDocument(boolean hasOpenParagraph) throws IOException;

    void endTextBox(Shape textBox);

    void beginGroup();

    void beginItem();

    void appendSpecialChar(char ch, TextStyle style) throws IOException;

    void beginSection(SectionProperties props);

    void endFootnote();

    void endSection();

    void endComment();

    ElementLink createSmartTag();

    void endHeaderFooter();

    void setSpacingAfter(int commentId);

    /**
     * Overloaded with the EditableRangeStartNode version below; Java picks the overload from the
     * argument's static type, so a caller holding a wider type must cast first.
     */
    void register(CounterNode rangeEnd);

    void register(EditableRangeStartNode rangeStart);

    void endStory();

    void beginCustomXml(FieldCode element);

    void addFormField(DocumentSettings formField, TextStyle style);

    int getCurrentFieldType();

    void beginComment(int id, String initials, String author, DateTimeValue time, TextStyle style);

    void endCustomXml();

    void beginFootnote(int kind, boolean autoNumbered, String mark, TextStyle style);

    void beginBlock();
}
