package com.solteto.writer;

import java.io.IOException;

import app.chart.BinaryReader;
import app.chart.ByteWriter;

/**
 * An OLE 1.0 object as RTF's objdata holds it: a header with the version, the format id (1 for a
 * linked object, 2 for an embedded one) and the class name, then the object's own fields and a
 * presentation.
 */
abstract class OleObject {
    private static final int VERSION = 0x0501;

    private final String name;
    private final byte[] presentation;

    OleObject(String name, byte[] presentation) {
        this.name = name == null ? "" : name;
        this.presentation = presentation;
    }

    /** The class name, such as "Word.Document.8". */
    String getName() {
        return this.name;
    }

    /** 1 for an embedded object, 2 for a linked one. */
    abstract int getType();

    abstract void writeBody(ByteWriter writer) throws IOException;

    /** Reads the object, with its strings in the given code page; the presentation is not read. */
    static OleObject read(BinaryReader reader, int codePage) {
        reader.readInt();
        int formatId = reader.readInt();
        String className = readString(reader, codePage);
        String topic = readString(reader, codePage);
        String item = readString(reader, codePage);
        if (formatId == 1) {
            return new OlePackageObject(className, topic, item);
        }
        if (formatId != 2) {
            throw new IllegalStateException("Unknown OLE 1.0 object format: " + formatId);
        }
        return new OleStaticObject(className, reader.readBytes(reader.readInt()));
    }

    private static String readString(BinaryReader reader, int codePage) {
        int size = reader.readInt();
        return size > 0 ? TextCodec.readCodepageString(reader, size, codePage) : "";
    }

    void write(ByteWriter writer) throws IOException {
        writer.writeInt(VERSION);
        writer.writeInt(getType() == 2 ? 1 : 2);
        OleEmbedUtil.writeOptionalString(writer, this.name);
        writeBody(writer);
        writer.writeInt(VERSION);
        if (this.presentation == null) {
            // A format id of 0 stands for no presentation.
            writer.writeInt(0);
            return;
        }
        // A metafile presentation: its size is not known here, so width and height are 0.
        writer.writeInt(5);
        OleEmbedUtil.writeString(writer, "METAFILEPICT");
        writer.writeInt(0);
        writer.writeInt(0);
        writer.writeInt(this.presentation.length + 8);
        writer.writeBytes(new byte[8]);
        writer.writeBytes(this.presentation);
    }
}
