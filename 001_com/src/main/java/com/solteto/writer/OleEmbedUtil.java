package com.solteto.writer;

import java.io.IOException;
import java.util.HashMap;

import app.chart.BinaryReader;
import app.chart.BlipHeader;
import app.chart.ByteArrayBuffer;
import app.chart.ByteWriter;
import app.chart.CompoundFile;
import app.chart.OpcPackage;
import app.chart.StorageDirectory;

/**
 * Helpers for OLE embeddings: class ids of ProgIds, the length-prefixed ANSI strings of the
 * CompObj and Ole10Native streams, and writing streams into a storage.
 */
class OleEmbedUtil {
    private static final HashMap classIds = new HashMap();

    static {
        String[] pairs = {
            "Word.Document.8", "00020906-0000-0000-C000-000000000046",
            "Word.Document.12", "F4754C9B-64F5-4B40-8AF4-679732AC0607",
            "Excel.Sheet.8", "00020820-0000-0000-C000-000000000046",
            "Excel.Chart.8", "00020821-0000-0000-C000-000000000046",
            "Excel.Sheet.12", "00020830-0000-0000-C000-000000000046",
            "PowerPoint.Show.8", "64818D10-4F9B-11CF-86EA-00AA00B929E8",
            "PowerPoint.Show.12", "CF4F55F4-8F87-4D47-80BB-5808164BB3F8",
            "Equation.3", "0002CE02-0000-0000-C000-000000000046",
            "Package", "0003000C-0000-0000-C000-000000000046",
        };
        for (int i = 0; i < pairs.length; i += 2) {
            classIds.put(pairs[i].toLowerCase(), pairs[i + 1]);
        }
    }

    private OleEmbedUtil() {
    }

    /** The class id registered for a ProgId, or the empty id when it is unknown. */
    static BlipHeader classIdFor(String progId) {
        String id = progId == null ? null : (String) classIds.get(progId.toLowerCase());
        return id == null ? BlipHeader.EMPTY : new BlipHeader(id);
    }

    /** A 32-bit byte count, then that many ANSI bytes ending in a terminator. */
    static String readLabel(BinaryReader reader) {
        int size = reader.readInt();
        return size > 0 ? readString(reader, size) : "";
    }

    /** size bytes, the last of them the terminator, as ANSI text. */
    static String readString(BinaryReader reader, int size) {
        return TextCodec.readCodepageString(reader, size, 1252);
    }

    /** Like writeString, but an empty or null text is written as a bare count of 0. */
    static void writeOptionalString(ByteWriter writer, String text) throws IOException {
        if (text == null || text.length() == 0) {
            writer.writeInt(0);
        } else {
            writeString(writer, text);
        }
    }

    /** The byte count with the terminator, the ANSI bytes, then the terminator. */
    static void writeString(ByteWriter writer, String text) throws IOException {
        byte[] bytes = TextCodec.codecFor(false).getBytes(text == null ? "" : text);
        writer.writeInt(bytes.length + 1);
        writer.writeBytes(bytes);
        writer.writeByte((byte) 0);
    }

    /**
     * A storage for an embedded package: the package bytes in its "Package" stream, and with
     * withCompObj a CompObj stream naming the ProgId.
     */
    static StorageDirectory createPackageEntry(BlipHeader classId, String progId, OleEmbedding embedding, boolean withCompObj) throws IOException {
        embedding.getBox().seek(0);
        return createEntry(classId, progId, withCompObj, "Package", new ByteArrayBuffer(OpcPackage.readAll(embedding.getBox())));
    }

    /** A storage for an embedded OpenDocument package, held in its "EmbeddedOdf" stream. */
    static StorageDirectory createOdfEntry(BlipHeader classId, String progId, boolean withCompObj, ByteArrayBuffer data) throws IOException {
        return createEntry(classId, progId, withCompObj, "EmbeddedOdf", data);
    }

    private static StorageDirectory createEntry(BlipHeader classId, String progId, boolean withCompObj, String streamName, ByteArrayBuffer data) throws IOException {
        StorageDirectory storage = new StorageDirectory(classId);
        if (withCompObj) {
            writeEntry(storage, new CompObjStream(progId));
        }
        data.seek(0);
        storage.addStream(streamName, data);
        return storage;
    }

    /**
     * Wraps OLE 1.0 native data in a compound file: the "\u0001Ole10Native" stream holds the
     * byte count and the data, and the CompObj stream names the class.
     */
    static ByteArrayBuffer wrapNative(String className, byte[] nativeData) throws IOException {
        StorageDirectory storage = new StorageDirectory(classIdFor(className));
        writeEntry(storage, new CompObjStream(className));
        ByteArrayBuffer stream = new ByteArrayBuffer();
        ByteWriter writer = new ByteWriter(stream);
        writer.writeInt(nativeData.length);
        writer.writeBytes(nativeData);
        stream.seek(0);
        storage.addStream("\u0001Ole10Native", stream);
        ByteArrayBuffer file = new ByteArrayBuffer();
        new CompoundFile(storage).save(file);
        file.seek(0);
        return file;
    }

    /** Writes the stream and stores it in the storage under its own name, replacing one there. */
    static void writeEntry(StorageDirectory storage, OleStream stream) throws IOException {
        ByteArrayBuffer buffer = new ByteArrayBuffer();
        stream.write(new ByteWriter(buffer));
        buffer.seek(0);
        storage.remove(stream.getStreamName());
        storage.addStream(stream.getStreamName(), buffer);
    }
}
