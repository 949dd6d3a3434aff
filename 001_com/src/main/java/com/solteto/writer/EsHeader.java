/*
 * Packs an OfficeArt record header into two 32-bit ints and unpacks it again. The first int holds
 * the version in bits 0–3, the instance in bits 4–15 and the type in bits 16–31. The second int
 * holds the length. The `read` method undoes exactly the layout that `write` produces.
 */
package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteWriter;
import app.chart.StringUtils;
import java.io.IOException;

class EsHeader {
    private int version;
    private int instance;
    private int type;
    private int length;

    EsHeader() {
    }

    EsHeader(BinaryReader input) {
        read(input);
    }

    int getInstance() {
        return this.instance;
    }

    void setVersion(int value) {
        this.version = value;
    }

    void write(ByteWriter stream) throws IOException {
        // Nothing is masked before the fields are combined, so the version must fit in 4 bits and
        // the instance in 12 bits. For example, version 15, instance 3 and type 0xF004 give
        // 0xF004003F.
        stream.writeInt((((this.version | (this.instance << 4)) | (this.type << 16)) & -1));
        stream.writeInt((this.length & -1));
    }

    void read(BinaryReader input) {
        int opcode = input.readInt();
        this.version = opcode & 15;
        this.instance = (opcode & 65520) >> 4;
        // The long mask stops sign extension, so a high type such as 0xF004 comes back positive
        // rather than negative.
        this.type = (int) ((opcode & 0xffff0000L) >> 16);
        this.length = input.readInt();
    }

    void setContainer(boolean container) {
        // A version of 15 marks the header as a container. Any other call resets the version to 0.
        this.version = container ? 15 : 0;
    }

    int getType() {
        return this.type;
    }

    void setInstance(int instance) {
        this.instance = instance;
    }

    int getLength() {
        return this.length;
    }

    void setType(int type) {
        this.type = type;
    }

    void setLength(int length) {
        this.length = length;
    }

    @Override
    public String toString() {
        return StringUtils.format("EsHeader, Type:{0:X}, Version:{1}, Instance:{2}, Length:{3}", new Object[]{Integer.valueOf(this.type), Integer.valueOf(this.version), Integer.valueOf(this.instance), Integer.valueOf(this.length)});
    }
}
