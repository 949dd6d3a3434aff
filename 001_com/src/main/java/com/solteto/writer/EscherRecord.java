/*
 * Base for each OfficeArt record: it owns the header, the listener that receives warnings and,
 * optionally, a copy of the raw body bytes. Subclasses supply read and write for the body only.
 * parse stores the header and listener before calling read, then checks the bytes consumed against
 * the header length. writeTo writes a header, then the body, then seeks back to rewrite the header
 * with the measured length.
 */
package com.solteto.writer;

import java.io.IOException;
import app.chart.BinaryReader;
import app.chart.ByteUtils;
import app.chart.ByteWriter;
import app.chart.StringUtils;

abstract class EscherRecord {
    /**
     * When set, parse rereads each record's body into rawData, which toString prints as hex.
     */
    static boolean keepRawData = false;
    private ElementHandler listener;
    private byte[] rawData;
    private EsHeader header = new EsHeader();

    EscherRecord() {
    }

    EscherRecord(int type, int version) {
        this();
        header.setType(type);
        header.setVersion(version);
    }

    protected void addWarning(int messageId, String message) {
        if (listener != null) {
            listener.handle(new WarningSource(messageId, 11, message));
        }
    }

    protected abstract void write(ByteWriter writer) throws IOException;

    protected abstract void read(BinaryReader reader);

    void parse(EsHeader header, BinaryReader reader, ElementHandler listener) {
        this.header = header;
        this.listener = listener;
        int streamStartPos = (int) reader.getStream().getPosition();
        read(reader);
        // A mismatch only warns; the stream stays wherever read stopped unless keepRawData moves
        // it.
        if ((int) reader.getStream().getPosition() - streamStartPos != this.header.getLength()) {
            addWarning(1 << 24, "Read wrong number of bytes from OfficeArt record, ignored.");
        }
        if (keepRawData) {
            reader.getStream().setPosition(streamStartPos);
            rawData = reader.readBytes(this.header.getLength());
        }
    }

    int writeTo(ByteWriter writer) throws IOException {
        int startPos = (int) writer.getOutput().getPosition();
        header.write(writer);
        int contentStartPos = (int) writer.getOutput().getPosition();
        write(writer);
        int endPos = (int) writer.getOutput().getPosition();
        // Length covers the body only: an 8-byte body gets length 8, while the return value is 8
        // plus the header size.
        header.setLength(endPos - contentStartPos);

        // Rewrite the header now that the content length is known.
        writer.getOutput().seek(startPos, 0);
        header.write(writer);
        // Seeking back to the end lets the next record follow this one.
        writer.getOutput().seek(endPos, 0);

        return endPos - startPos;
    }

    EsHeader getHeader() {
        return header;
    }

    protected ElementHandler getListener() {
        return listener;
    }

    @Override
    public String toString() {
        return StringUtils.format("{0}, Header:{1}, Data:{2}", this.getClass().getName(), header.toString(),
                ByteUtils.toHexString(rawData));
    }
}
