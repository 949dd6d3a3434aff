/*
 * Converts keymap entries between KeymapData and a packed form of key code, key flags, a type and
 * one int of data. The reader constructor and write share one layout: two ignored shorts (written
 * as zero), three shorts, then the int. Text arguments travel separately. Packing appends the text
 * to a list and stores its index in data, and toEntry looks that index up in a map.
 */
package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteWriter;
import app.chart.IntObjectMap;
import app.chart.ListUtils;
import java.io.IOException;
import java.util.ArrayList;

class KeymapRecord {
    int keyCode;
    int keyFlags;
    int type;
    int data;

    KeymapRecord(BinaryReader reader) {
        reader.readUnsignedShort();
        reader.readUnsignedShort();
        keyCode = reader.readShort() & 65535;
        keyFlags = reader.readShort() & 65535;
        type = reader.readUnsignedShort();
        data = reader.readInt32();
    }

    /**
     * A key flags value of 0 is stored as 255, and toEntry maps 255 back to 0. For kind 2,
     * argument 5 packs as 5*65536|3 = 327683, which decodes to 3 in the low bits and 5 in the
     * upper half. Shift must fit in 13 bits or it spills into the group bits, and bits beyond 16
     * in the upper half are lost when decoding.
     */
    KeymapRecord(KeymapData source, ArrayList map) {
        this.keyCode = source.keyCode;
        this.keyFlags = source.keyFlags == 0 ? 255 : source.keyFlags;
        switch (source.kind) {
            case 0 :
                this.type = 0;
                // All low bits are set, which toEntry decodes back as kind 0.
                this.data = -1;
                return;
            case 1 :
                this.type = 3;
                // data keeps its default of zero, and toEntry ignores it for type 3.
                return;
            case 2 :
                this.type = 0;
                this.data = 65536 * source.argument | 3;
                return;
            case 3 :
                this.type = 0;
                this.data = 8 * source.shift | 65536 * source.group | 1;
                return;
            case 4 :
                this.type = 0;
                // The text's position in the list becomes its index. That index only resolves
                // correctly if the decoding map holds the same texts at the same positions.
                this.data = 65536 * map.size() | 2;
                ListUtils.append(map, source.text);
                return;
            case 5 :
                this.type = 1;
                this.data = source.code;
                return;
            default :
                throw new IllegalStateException("Unknown keymap type.");
        }
    }

    KeymapData toEntry(IntObjectMap map) {
        KeymapData entry = new KeymapData();
        entry.keyCode = this.keyCode;
        entry.keyFlags = this.keyFlags == 255 ? 0 : this.keyFlags;
        switch (this.type) {
            case 0 :
                // the low three bits of data select the command kind, the upper half carries its argument
                switch (7 & this.data) {
                    case 1 :
                        entry.kind = 3;
                        entry.shift = 8191 & (this.data >> 3);
                        entry.group = 65535 & (this.data >> 16);
                        return entry;
                    case 2 :
                        entry.kind = 4;
                        entry.text = (String)map.get(65535 & (this.data >> 16));
                        return entry;
                    case 3 :
                        entry.kind = 2;
                        entry.argument = 65535 & (this.data >> 16);
                        return entry;
                    case 7 :
                        entry.kind = 0;
                        return entry;
                    default :
                        throw new IllegalStateException("Unknown cmt value.");
                }
            case 1 :
                entry.kind = 5;
                entry.code = this.data;
                break;
            case 3 :
                entry.kind = 1;
                break;
            default :
                throw new IllegalStateException("Unknown kt value.");
        }
        return entry;
    }

    /**
     * Mirrors the field order read by the reader constructor, so the two must change together.
     */
    void write(ByteWriter writer) throws IOException {
        writer.writeShort((short)0);
        writer.writeShort((short)0);
        writer.writeShort((short)this.keyCode);
        writer.writeShort((short)this.keyFlags);
        writer.writeShort((short)this.type);
        writer.writeInt(this.data);
    }
}
