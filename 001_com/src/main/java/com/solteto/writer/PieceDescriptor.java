/*
 * Describes one entry of a Word binary piece table: its character range, a file position kept in
 * cpEnd, a compression flag and a property modifier blob. The reading constructor decodes an entry
 * from a PlcfPcd table, resolving the modifier inline or through the shared modifier table, and
 * write emits the entry.
 */
package com.solteto.writer;

import java.io.IOException;

/**
 * One entry of the piece table: its range, file position and property
 * modifier.
 */
class PieceDescriptor implements RecordWritable {
    /**
     * Passed to the table reader and writer as the entry size; write emits exactly 8 bytes per
     * entry.
     */
    static int PIECE_SHIFT = 8;
    // Property codes for immediate property modifiers, by index.
    private static int[] FLAG_CODES = new int[] { 0, 0, 0, 0, 9730, 9219, 9220, 9221, 9222, 9223, 9224, 9225, 9738, 0,
            9228, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 9238, 9239, 0, 0, 0, 9755, 0, 0, 0, 0, 0, 0, 0, 9251, 0, 0, 0, 0, 0, 0, 9258, 0, 0, 0, 0, 0,
            9264, 9265, 0, 9267, 9268, 9269, 9270, 9271, 9272, 0, 0, 9275, 0, 0, 0, 2048, 2049, 2050, 0, 0, 0, 2054, 0,
            0, 0, 2058, 0, 10764, 2136, 10329, 0, 0, 0, 10803, 0, 2101, 2102, 2103, 2104, 2105, 2106, 2107, 2108, 0,
            10814, 0, 0, 0, 10818, 0, 10820, 0, 10822, 0, 10824, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 10835, 2132, 2133, 2134,
            11776, 9792, 0, 0, 0, 0, 0, 0 };
    private IntRange range;

    int cpEnd;
    boolean compressed;
    boolean unicode;
    private BinaryBlob prm;

    PieceDescriptor(int start, int end,
                    int cpEnd, boolean compressed) {
        range = new IntRange(start, end);
        this.cpEnd = cpEnd;
        this.compressed = compressed;
        unicode = false;

        prm = new BinaryBlob();
    }

    PieceDescriptor(app.chart.BinaryReader bpf, int start, int end, BlobList prmTable) {
        int flag;
        range = new IntRange(start, end);

        flag = bpf.readShort();
        unicode = (flag & 1) != 0;

        flag = bpf.readInt();
        // Bit 30 clear means compressed, and the value is used as it is. When set, the top two
        // bits are masked off and the rest is halved; for example 0x40000400 gives 1024 and then
        // 512. write reverses this as 512 * 2 with bit 30 set.
        compressed = (flag & 0x40000000) == 0;
        if (compressed) {
            cpEnd = flag;
        } else {
            flag &= 0x3fffffff;
            // With bit 30 set the position is stored doubled.
            flag = flag / 2;
            cpEnd = flag;
        }

        flag = bpf.readShort();
        // A clear low bit marks an immediate modifier: bits 1 to 7 pick a property code and the
        // high byte is its operand, stored as code low byte, code high byte, operand.
        boolean imm = (flag & 1) == 0;

        if (imm) {
            int newFlags = FLAG_CODES[(flag & 0xfe) >> 1];
            byte[] buf = new byte[3];
            buf[0] = (byte) newFlags;
            buf[1] = (byte) (newFlags >> 8);
            buf[2] = (byte) (flag >> 8);
            prm = new BinaryBlob(buf);
        } else {
            // Otherwise bits 1 to 15 index a blob in the modifier table read earlier.
            prm = prmTable.getBlob((flag & 0xfffe) >> 1);
        }
    }

    IntRange getRange() {
        return range;
    }

    @Override
    public void write(app.chart.ByteWriter out) throws IOException {
        // The leading and trailing words are written as zero, so the unicode flag and the modifier
        // are not stored.
        out.writeShort(0);

        if (compressed) {
            out.writeInt(cpEnd);
        } else {
            out.writeInt(cpEnd * 2 | 0x40000000);
        }
        out.writeShort(0);
    }

    BinaryBlob getPrm() {
        return prm;
    }
}
