/*
 * Parses a compound file held fully in memory as little-endian data. read checks the header,
 * builds the FAT from the header and the DIFAT, then reads the directory, the mini FAT and the
 * mini stream through FAT chains, and finally walks the directory tree from the root entry.
 * Streams smaller than the header's cutoff come from the mini stream and others from file sectors,
 * so the fields filled in read must be set before any chain is followed.
 */
package app.chart;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads a compound file (the format CompoundFile writes) into its root storage: each stream
 * becomes a ByteArrayBuffer and each storage a StorageDirectory with its class ID.
 */
public class StorageReader {
    private static final int END = -2;
    private ByteBuffer file;
    private int sectorSize;
    private int miniSectorSize;
    private int miniCutoff;
    private int[] fat;
    private int[] miniFat;
    private byte[] miniStream;
    private byte[] directory;

    public StorageReader(DataStream data) {
        data.setPosition(0L);
        file = ByteBuffer.wrap(OpcPackage.readAll(data)).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** True when the first count bytes start with the compound file signature. */
    public static boolean detect(byte[] data, int count) {
        return count >= 8 && ByteBuffer.wrap(data, 0, 8).order(ByteOrder.LITTLE_ENDIAN).getLong() == 0xE11AB1A1E011CFD0L;
    }

    public StorageDirectory read() throws IOException {
        if (file.capacity() < 512 || file.getLong(0) != 0xE11AB1A1E011CFD0L)
            throw new IOException("The data is not a compound file.");
        // Sector sizes are powers of two built from the header's shift values; a shift of 9 gives
        // 512-byte sectors.
        sectorSize = 1 << file.getShort(0x1E);
        miniSectorSize = 1 << file.getShort(0x20);
        miniCutoff = file.getInt(0x38);
        int fatCount = file.getInt(0x2C);
        int[] fatSectors = new int[fatCount];
        int n = 0;
        // The header itself holds up to 109 FAT sector numbers, starting at 0x4C.
        for (int i = 0; i < 109 && n < fatCount; i++)
            fatSectors[n++] = file.getInt(0x4C + i * 4);
        // Further FAT sector numbers follow in the DIFAT chain, the last slot of each pointing on.
        for (int d = file.getInt(0x44); n < fatCount && d >= 0; d = file.getInt(offset(d) + sectorSize - 4))
            for (int i = 0; i < sectorSize / 4 - 1 && n < fatCount; i++)
                fatSectors[n++] = file.getInt(offset(d) + i * 4);
        // Each FAT sector holds sectorSize / 4 entries; with 512-byte sectors and 2 FAT sectors
        // the table has 256 entries, each naming the next sector of its chain.
        fat = new int[fatCount * sectorSize / 4];
        for (int s = 0; s < fatCount; s++)
            for (int i = 0; i < sectorSize / 4; i++)
                fat[s * sectorSize / 4 + i] = file.getInt(offset(fatSectors[s]) + i * 4);
        directory = chain(file.getInt(0x30), -1);
        ByteBuffer mini = ByteBuffer.wrap(chain(file.getInt(0x3C), -1)).order(ByteOrder.LITTLE_ENDIAN);
        miniFat = new int[mini.capacity() / 4];
        for (int i = 0; i < miniFat.length; i++)
            miniFat[i] = mini.getInt(i * 4);
        ByteBuffer dir = ByteBuffer.wrap(directory).order(ByteOrder.LITTLE_ENDIAN);
        // Directory entry 0 is the root; its start sector and size give the mini stream, which is
        // read from ordinary sectors.
        miniStream = chain(dir.getInt(0x74), dir.getInt(0x78));
        StorageDirectory root = new StorageDirectory(clsidOf(dir, 0));
        addChildren(dir, dir.getInt(0x4C), root);
        return root;
    }

    private int offset(int sector) {
        // The first sector-sized block is the header, so sector 0 starts at sectorSize; with
        // 512-byte sectors, sector 3 starts at 2048.
        return (sector + 1) * sectorSize;
    }

    /**
     * The bytes of a sector chain of the file, cut to size when size is not negative.
     */
    private byte[] chain(int start, long size) {
        ByteArrayBuffer out = new ByteArrayBuffer();
        byte[] sector = new byte[sectorSize];
        // A negative next entry ends the chain, and the guard stops the walk after fat.length + 1
        // steps, so a looping chain cannot run forever.
        for (int s = start, guard = 0; s >= 0 && guard <= fat.length; s = fat[s], guard++) {
            file.position(offset(s));
            file.get(sector, 0, Math.min(sectorSize, file.capacity() - offset(s)));
            out.write(sector, 0, sectorSize);
        }
        byte[] data = out.toByteArray();
        return size < 0 || size >= data.length ? data : java.util.Arrays.copyOf(data, (int) size);
    }

    private byte[] miniChain(int start, int size) {
        byte[] data = new byte[size];
        int done = 0;
        // If the chain ends before size bytes are copied, the rest of data stays zero.
        for (int s = start, guard = 0; s >= 0 && done < size && guard <= miniFat.length; s = miniFat[s], guard++) {
            int n = Math.min(miniSectorSize, size - done);
            System.arraycopy(miniStream, s * miniSectorSize, data, done, n);
            done += n;
        }
        return data;
    }

    private static BlipHeader clsidOf(ByteBuffer dir, int entry) {
        byte[] id = new byte[16];
        dir.position(entry * 128 + 0x50);
        dir.get(id);
        return new BlipHeader(id);
    }

    /**
     * Walks the red-black tree of siblings under a storage from entry index, adding each.
     */
    private void addChildren(ByteBuffer dir, int index, StorageDirectory parent) {
        if (index < 0 || index * 128 >= directory.length)
            return;
        int at = index * 128;
        // Left siblings are added before this entry and right siblings after it, so children are
        // added in tree order.
        addChildren(dir, dir.getInt(at + 0x44), parent);
        // The stored name length counts bytes including a terminating null; 10 bytes give 4 UTF-16
        // characters, read from the start of the entry.
        int nameLength = Math.max(0, dir.getShort(at + 0x40) / 2 - 1);
        char[] name = new char[nameLength];
        for (int i = 0; i < nameLength; i++)
            name[i] = dir.getChar(at + i * 2);
        // Type 1 is a storage, whose own child tree is walked into a new StorageDirectory; type 2
        // is a stream; other types are skipped.
        int type = dir.get(at + 0x42);
        if (type == 1) {
            StorageDirectory storage = new StorageDirectory(clsidOf(dir, index));
            addChildren(dir, dir.getInt(at + 0x4C), storage);
            parent.addStorage(new String(name), storage);
        } else if (type == 2) {
            int start = dir.getInt(at + 0x74);
            int size = dir.getInt(at + 0x78);
            byte[] data = size < miniCutoff ? miniChain(start, size) : chain(start, size);
            parent.addStream(new String(name), new ByteArrayBuffer(data));
        }
        addChildren(dir, dir.getInt(at + 0x48), parent);
    }
}
