package com.solteto.writer;

import app.chart.BlipHeader;
import app.chart.DataStream;

/**
 * An embedded object kept as a single stream with its content type, such as an Office Open XML
 * package or an ActiveX control persisted as XML. The level inherited from LevelFormatter is the
 * object id.
 */
class OleEmbedding extends LevelFormatter {
    private final DataStream data;
    private final String contentType;
    private final String name;
    private final BlipHeader classId;

    OleEmbedding(DataStream data, String contentType) {
        this(data, contentType, "", BlipHeader.EMPTY);
    }

    OleEmbedding(DataStream data, String contentType, String name, BlipHeader classId) {
        this.data = data;
        this.contentType = contentType;
        this.name = name;
        this.classId = classId;
    }

    /** The part keeps the embedding's own content type. */
    @Override
    String format(String progId) {
        return this.contentType;
    }

    DataStream getBox() {
        return this.data;
    }

    /** The name the control was given. */
    String getClassName() {
        return this.name;
    }

    /** The class id of the embedded object. */
    BlipHeader getStorage() {
        return this.classId;
    }
}
