/*
 * Holds the pieces of a Word binary document and their shared modifier blobs. When the
 * FileInformationBlock reports a table, the constructor reads type-1 records, each adding a
 * length-prefixed modifier blob, until a type-2 record, whose PlcfPcd entries come back one by one
 * through readRange as PieceDescriptors. Without a table, one uncompressed piece covers the main
 * text. write emits only the type-2 record.
 */
package com.solteto.writer;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The piece table of a Word binary document: the property modifiers and the
 * piece descriptors.
 */
class PieceTable implements PlcfEntryReader {
    static boolean DEBUG = false;

    private ArrayList pieces;
    private BlobList prmTable;
    private app.chart.BinaryReader stream;

    PieceTable() {
        pieces = new ArrayList();
        prmTable = new BlobList();
    }

    PieceTable(FileInformationBlock fib, app.chart.BinaryReader in) {
        pieces = new ArrayList();
        prmTable = new BlobList();
        // A positive top value means a table exists, and left gives its offset in the stream.
        if (fib.mainInfo.pieceTableInfo.top > 0) {
            stream = in;
            stream.getStream().seek(fib.mainInfo.pieceTableInfo.left, 0);

            // Modifier records must come first, because descriptors resolve their modifier indices
            // against prmTable as they are read; any record type other than 1 or 2 throws.
            do {
                switch (stream.readByte() & 0xff) {
                case 2:
                    // The piece descriptors end the table.
                    readPlcf();
                    return;
                case 1: {
                    short len = stream.readShort();
                    app.chart.ListUtils.add(prmTable, new BinaryBlob(in, len));
                    break;
                }
                default:
                    throw new IllegalStateException("Unknown format of the piece table.");
                }
            } while (true);
        } else {
            PieceDescriptor pd;

            // The single piece spans positions 0 to the main text length and is marked
            // uncompressed.
            pd = new PieceDescriptor(0, fib.mainTextLength, fib.fromMarginX, false);
            app.chart.ListUtils.add(pieces, pd);
        }
    }

    private void readPlcf() {
        int length = stream.readInt();
        // The table reader calls readRange once for each entry.
        PlcReader.readTable(stream, length, PieceDescriptor.PIECE_SHIFT, this,
                "PlcfPcd");
    }

    int size() {
        return pieces.size();
    }

    // Returns the index of the piece whose range contains the position, or -1.
    int indexForCp(int cp) {
        int result = -1;

        for (int i = 0; i < pieces.size(); i++) {
            if (getPiece(i).getRange().contains(cp)) {
                result = i;
                break;
            }
        }
        return result;
    }

    // Appends the piece and returns its index.
    int add(PieceDescriptor piece) {
        return app.chart.ListUtils.add(pieces, piece);
    }

    void write(app.chart.ByteWriter out) throws IOException {
        PlcfIntegerList plcfList = new PlcfIntegerList(PieceDescriptor.PIECE_SHIFT);

        for (PieceDescriptor pd : (ArrayList<PieceDescriptor>) pieces) {
            // Each piece is keyed by its range start and end.
            plcfList.findOrAdd(pd.getRange().getStart(), pd.getRange().getEnd(), pd);
        }
        out.writeByte((byte) 2);
        // The total size is written before the records so that a reader knows how far the entries
        // extend.
        out.writeInt((long) plcfList.totalSize());
        plcfList.writeRecords(out);
    }

    @Override
    public void readRange(app.chart.BinaryReader bpf, int from, int to) {
        PieceDescriptor pd = new PieceDescriptor(bpf, from, to, prmTable);

        app.chart.ListUtils.add(pieces, pd);
        if (PieceTable.DEBUG) {
        }
    }

    PieceDescriptor getPiece(int desc) {
        return (PieceDescriptor) pieces.get(desc);
    }
}
