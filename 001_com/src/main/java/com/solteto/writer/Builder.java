package com.solteto.writer;

import java.io.IOException;

import app.chart.DateTimeValue;

/**
 * Has begin and end methods for groups, lists, items, sections and blocks. Only begin,
 * writeProperties, writeFlags, writeBool and writeChar declare IOException; every other method
 * throws no checked exceptions.
 */
interface Builder
{
    void writeProperties(PropertySet2 wfcCharacterData, TextStyle format) throws IOException;

    void begin() throws IOException;

    void writeIntOnly(int code);

    void beginList();

    void endList();

    void writeFlags(TextStyle format, boolean isNone, boolean isLocalOnly) throws IOException;

    void endGroup();

    void writeRef(TextStyle idList, int importFlags, String formatId);

    void endItem();

    void writeDepth(int depth);

    void writeTableProperties(TableProperties wfcTableProperties);

    void writeInt(int code);

    void writeNamed(String key, TextStyle wsaElementProperties);

    void writeNamedInt(String key, int value);

    void writeShapeElement(ShapeElement newElement);

    void writeIntString(int code, String str);

    void writePair(TextStyle execParams, OleEmbeddingPart m);

    void writeShapeAlt(Shape newShapeDef);

    void writeExternalStyle(ExternalStyle wszUri);

    void writeString(String s);

    void reset();

    void beginSection();

    void writeBool(boolean result) throws IOException;

    void writeShape(Shape newShapeDef);

    void beginGroup();

    void beginItem();

    void writeChar(char code, TextStyle format) throws IOException;

    void writeSectionProperties(SectionProperties definition);

    void flush();

    void endSection();

    void endBlock();

    ElementLink getCurrent();

    void finish();

    void writeCode(int code);

    void writeCounter(CounterNode wfcNumberingNode);

    void writeFieldResult(FieldResult2 wfcNumberedTextNode);

    void end();

    void writeFieldCode(FieldCode wfcFieldBegin);

    void writeDocumentSettings(DocumentSettings wfcExternalNode, TextStyle fileObjectPath);

    int getCount();

    void writeEntry(int code, String szEntry, String str, DateTimeValue wfcDateTime, TextStyle nTid);

    void closeAll();

    void writeFlagged(int code, boolean bLow, String style, TextStyle uData);

    void beginBlock();
}
