/*
 * Reads, builds and writes CFF INDEX structures: a count, an offset size, count+1 one-based
 * offsets, then the concatenated item data. An instance built from a list gets offsets that begin
 * at 1 and grow by each item's length. byteSize and write both choose the offset width from the
 * data length, so the size computed before writing matches the bytes written.
 */
package app.chart;

import java.io.IOException;
import java.util.ArrayList;

class CffIndex {

    private byte[] data;
    private int[] offsets;
    private int count;

    private CffIndex() {
    }

    private static short offSizeFor(int size) {
        // Offsets are one-based, so the largest one is dataLength+1. With 255 data bytes, 256 no
        // longer fits one byte and needs 2.
        size++;
        return size < 0x100 ? (short) 1 : size < 0x10000 ? (short) 2 :
                size < 0x1000000 ? (short) 3 : (short) 4;
    }

    public CffIndex(ArrayList items) throws IOException {
        if (items.size() == 0) {
            data = new byte[0];
            offsets = new int[0];
            count = 0;
        }
        else {
            ByteArrayBuffer memory = new ByteArrayBuffer();
            try {
                // Rebuild the index.
                count = items.size();
                offsets = new int[count + 1];
                // Offsets start at 1, so the last offset minus one equals the total data length,
                // which is what read relies on.
                offsets[0] = 1;

                // Write the item data.
                for (int i = 0; i < count; i++) {
                    byte[] item = (byte[]) items.get(i);
                    memory.write(item, 0, item.length);
                    offsets[i + 1] = (int) memory.size() + 1;
                }

                // Update the data array.
                data = memory.toByteArray();
            }
            finally {
                if (memory != null) {
                    memory.close();
                }
            }
        }
    }

    public static int size(int count, int dataLength) {
        // An empty index is only its 2-byte count. Otherwise it takes 2 count bytes, 1 offSize
        // byte, the offsets and the data. With 2 items and 10 data bytes that is 1*3+3+10 = 16.
        return count == 0 ? 2 : offSizeFor(dataLength) * (count + 1) + 3 +
                dataLength;
    }

    public static CffIndex read(CffReader reader) {
        CffIndex index = new CffIndex();
        index.count = reader.readCount() & 0x0000FFFF;
        if (index.count == 0) {
            index.data = new byte[0];
            index.offsets = new int[0];
        }
        else {
            short offSize = reader.readOffSize();
            if (offSize < 1 || offSize > 4)
                throw new IllegalStateException("Invalid CFF data.");
            index.offsets = reader.readArray(offSize, index.count + 1);
            // These checks keep getItem's arithmetic in range: the first offset is at least 1, and
            // each offset is no smaller than the one before it.
            if (index.offsets[0] < 1)
                throw new IllegalStateException("Invalid CFF data.");
            for (int i = 0; i < index.count; i++) {
                if (index.offsets[i + 1] < index.offsets[i])
                    throw new IllegalStateException("Invalid CFF data.");
            }
            index.data = reader.readBytes(index.offsets[index.count] - 1);
        }
        return index;
    }

    public int byteSize() {
        return size(count, data.length);
    }

    public void write(CffWriter writer) throws IOException {
        writer.writeUShort(count);
        if (count != 0) {
            // The width is recomputed from the data length rather than taken from the value read,
            // so it agrees with byteSize.
            short offSize = offSizeFor(data.length);
            writer.writeOffset(offSize);
            writer.writeArray(offsets, offSize);
            writer.writeBytes(data);
        }
    }

    public byte[] getItem(int index) {
        if (index < 0 || index >= count)
            throw new IllegalArgumentException("Parameter name: index");

        // Determine the data location.
        int offset = offsets[index] - 1;
        int length = offsets[index + 1] - offsets[index];
        // The offset > data.length - length form bounds the slice without adding offset and
        // length, so the check cannot overflow.
        if (offset < 0 || length < 0 || offset > data.length - length)
            throw new IllegalStateException("Invalid CFF data.");
        byte[] item = new byte[length];
        for (int i = 0; i < length; i++)
            item[i] = data[offset + i];
        return item;
    }

    public int getCount() {
        return count;
    }
}
