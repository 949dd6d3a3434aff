/*
 * Writes a root storage out as one compound-file byte image, and wraps a storage read back by
 * StorageReader. save flattens the storage tree depth-first into a list of directory entries
 * through collect, with the root at index 0. It then sizes every region and lays them out in this
 * order: big streams, mini stream, mini FAT, directory, FAT. The header is written last. chain
 * links consecutive sectors in either allocation table, while writeEntry, putInt and putShort
 * encode into the one image array that save allocates. getRoot and getEntries return the same
 * storage.
 */
package app.chart;

import java.io.IOException;
import java.util.ArrayList;

/**
 * A compound file: a root storage of named streams and sub-storages, saved in the compound file
 * binary format (version 3, 512-byte sectors). Streams shorter than 4096 bytes go to the mini
 * stream in 64-byte sectors. Siblings are linked through their right pointers in the storage's
 * name order, which is the order the format compares names in.
 */
public class CompoundFile {
    private static final int SECTOR = 512;
    private static final int MINI_SECTOR = 64;
    private static final int CUTOFF = 4096;
    private static final int FREE = -1;
    private static final int END = -2;
    private static final int FAT_SECTOR = -3;

    private final StorageDirectory root;

    public CompoundFile(BlipHeader clsid) {
        this.root = new StorageDirectory(clsid);
    }

    /**
     * A compound file over an existing storage, so that the storage can be saved as a file.
     */
    public CompoundFile(StorageDirectory root) {
        this.root = root;
    }

    /** Reads a compound file from the stream's bytes. */
    public CompoundFile(DataStream data) throws IOException {
        this(new StorageReader(data).read());
    }

    public StorageDirectory getRoot() {
        return this.root;
    }


    /** The root storage's entries, by name. */
    public StorageDirectory getEntries() {
        return this.root;
    }

    // One directory entry: its name, the storage or stream it stands for, and its links.
    private static final class Entry {
        String name;
        StorageDirectory storage;
        byte[] data;
        /**
         * -1 means no child or no right sibling; save replaces start with a real chain only for
         * streams that have bytes.
         */
        int child = -1;
        int right = -1;
        int start = END;
    }

    /**
     * Reads the whole stream from position 0 and then restores the caller's position; a short read
     * leaves the rest of the array zero-filled.
     */
    private static byte[] bytesOf(Object stream) {
        DataStream s = (DataStream) stream;
        byte[] data = new byte[(int) s.getLength()];
        long saved = s.getPosition();
        s.setPosition(0);
        int done = 0;
        while (done < data.length) {
            int n = s.read(data, done, data.length - done);
            if (n <= 0) {
                break;
            }
            done += n;
        }
        s.setPosition(saved);
        return data;
    }

    // Adds the children of storage after index parent, linking them by their right pointers.
    private static void collect(StorageDirectory storage, int parent, ArrayList entries) {
        // Preorder example: a root holding storage A (which holds X) and then B gives entries
        // [root, A, X, B], with root.child=1, A.child=2 and A.right=3.
        int previous = -1;
        for (int i = 0; i < storage.size(); i++) {
            Entry e = new Entry();
            e.name = storage.keyAt(i).toString();
            Object value = storage.valueAt(i);
            if (value instanceof StorageDirectory) {
                e.storage = (StorageDirectory) value;
            } else {
                e.data = bytesOf(value);
            }
            int index = entries.size();
            entries.add(e);
            if (previous < 0) {
                ((Entry) entries.get(parent)).child = index;
            } else {
                ((Entry) entries.get(previous)).right = index;
            }
            previous = index;
            if (e.storage != null) {
                collect(e.storage, index, entries);
            }
        }
    }

    private static int sectors(long bytes, int size) {
        return (int) ((bytes + size - 1) / size);
    }

    // Chains count sectors from first in table and returns the start, END when count is 0.
    private static int chain(int[] table, int first, int count) {
        // With first=5 and count=3 this sets table[5]=6, table[6]=7, table[7]=END and returns 5.
        for (int i = 0; i < count; i++) {
            table[first + i] = i == count - 1 ? END : first + i + 1;
        }
        return count == 0 ? END : first;
    }

    public void save(DataStream output) throws IOException {
        ArrayList entries = new ArrayList();
        Entry rootEntry = new Entry();
        rootEntry.name = "Root Entry";
        rootEntry.storage = this.root;
        entries.add(rootEntry);
        // Index 0 must be the root, because collect links the root's first child through
        // entries.get(0).
        collect(this.root, 0, entries);

        // The mini stream holds the short streams back to back, each rounded up to 64 bytes.
        int miniSectors = 0;
        int bigSectors = 0;
        for (int i = 1; i < entries.size(); i++) {
            Entry e = (Entry) entries.get(i);
            if (e.data != null && e.data.length > 0) {
                if (e.data.length < CUTOFF) {
                    miniSectors += sectors(e.data.length, MINI_SECTOR);
                } else {
                    bigSectors += sectors(e.data.length, SECTOR);
                }
            }
        }
        int[] miniFat = new int[miniSectors];
        // The mini stream and the mini FAT each occupy whole 512-byte sectors, so 9 mini sectors
        // need 2 sectors of mini stream and 1 of mini FAT.
        int miniStreamSectors = sectors((long) miniSectors * MINI_SECTOR, SECTOR);
        int miniFatSectors = sectors(miniSectors * 4L, SECTOR);
        int dirSectors = sectors(entries.size() * 128L, SECTOR);
        int dataSectors = bigSectors + miniStreamSectors + miniFatSectors + dirSectors;
        int fatSectors = 0;
        // Each FAT sector holds 128 entries and must also cover the FAT sectors themselves. For
        // dataSectors=200, one sector (128) is less than 201, and two sectors (256) cover 202, so
        // the loop stops at 2.
        while (fatSectors * (SECTOR / 4) < dataSectors + fatSectors) {
            fatSectors++;
        }
        // The header has room for only 109 FAT sector locations, written by the loop near the end
        // of save.
        if (fatSectors > 109) {
            throw new IllegalStateException("The compound file is too large to save.");
        }
        int total = dataSectors + fatSectors;
        int[] fat = new int[fatSectors * (SECTOR / 4)];
        java.util.Arrays.fill(fat, FREE);
        // The extra sector is the header, so sector k starts at byte SECTOR*(1+k).
        byte[] file = new byte[SECTOR * (total + 1)];

        int next = 0;
        int miniNext = 0;
        for (int i = 1; i < entries.size(); i++) {
            Entry e = (Entry) entries.get(i);
            if (e.data == null || e.data.length == 0) {
                continue;
            }
            if (e.data.length < CUTOFF) {
                int count = sectors(e.data.length, MINI_SECTOR);
                e.start = chain(miniFat, miniNext, count);
                // Big streams are placed first and fill exactly bigSectors sectors, so the mini
                // stream begins right after them.
                int at = SECTOR * (1 + bigSectors) + miniNext * MINI_SECTOR;
                System.arraycopy(e.data, 0, file, at, e.data.length);
                miniNext += count;
            } else {
                int count = sectors(e.data.length, SECTOR);
                e.start = chain(fat, next, count);
                System.arraycopy(e.data, 0, file, SECTOR * (1 + next), e.data.length);
                next += count;
            }
        }
        // The root entry's start is the first sector of the mini stream, or END when there are no
        // short streams.
        rootEntry.start = chain(fat, next, miniStreamSectors);
        next += miniStreamSectors;
        int miniFatStart = chain(fat, next, miniFatSectors);
        // The last mini FAT sector is padded with FREE after the used entries.
        for (int i = 0; i < miniFatSectors * (SECTOR / 4); i++) {
            putInt(file, SECTOR * (1 + next) + i * 4, i < miniSectors ? miniFat[i] : FREE);
        }
        next += miniFatSectors;
        int dirStart = chain(fat, next, dirSectors);
        // Each sector holds four 128-byte entries; unused slots get only their three link fields
        // set to -1.
        for (int i = 0; i < dirSectors * (SECTOR / 128); i++) {
            int at = SECTOR * (1 + next) + i * 128;
            if (i < entries.size()) {
                writeEntry(file, at, (Entry) entries.get(i), i == 0 ? (long) miniSectors * MINI_SECTOR : -1);
            } else {
                putInt(file, at + 68, -1);
                putInt(file, at + 72, -1);
                putInt(file, at + 76, -1);
            }
        }
        next += dirSectors;
        int fatStart = next;
        for (int i = 0; i < fatSectors; i++) {
            // FAT sectors mark themselves in the FAT; they come last, so fatStart + i stays within
            // the table.
            fat[fatStart + i] = FAT_SECTOR;
        }
        for (int i = 0; i < fat.length; i++) {
            putInt(file, SECTOR * (1 + fatStart) + i * 4, fat[i]);
        }

        byte[] magic = { (byte) 0xD0, (byte) 0xCF, 0x11, (byte) 0xE0, (byte) 0xA1, (byte) 0xB1, 0x1A, (byte) 0xE1 };
        System.arraycopy(magic, 0, file, 0, 8);
        putShort(file, 24, 0x3E);
        putShort(file, 26, 3);
        putShort(file, 28, 0xFFFE);
        putShort(file, 30, 9);
        putShort(file, 32, 6);
        putInt(file, 44, fatSectors);
        putInt(file, 48, dirStart);
        putInt(file, 56, CUTOFF);
        putInt(file, 60, miniFatStart);
        putInt(file, 64, miniFatSectors);
        putInt(file, 68, END);
        // Header slots past fatSectors are filled with FREE.
        for (int i = 0; i < 109; i++) {
            putInt(file, 76 + i * 4, i < fatSectors ? fatStart + i : FREE);
        }
        output.write(file, 0, file.length);
    }

    // size is the stream size for streams, the mini stream size for the root, -1 for storages.
    private static void writeEntry(byte[] file, int at, Entry e, long rootSize) {
        // Names are cut to 31 characters, leaving room for the terminating character counted in
        // the length field.
        int length = Math.min(e.name.length(), 31);
        for (int i = 0; i < length; i++) {
            putShort(file, at + i * 2, e.name.charAt(i));
        }
        // The length is in bytes and includes the terminator, so "Root Entry" stores 22.
        putShort(file, at + 64, (length + 1) * 2);
        // The root is type 5, storages are type 1 and streams are type 2.
        file[at + 66] = (byte) (rootSize >= 0 ? 5 : e.storage != null ? 1 : 2);
        file[at + 67] = 1;
        putInt(file, at + 68, -1);
        putInt(file, at + 72, e.right);
        putInt(file, at + 76, e.child);
        if (e.storage != null && e.storage.getClsid() != null) {
            System.arraycopy(e.storage.getClsid().toBytes(), 0, file, at + 80, 16);
        }
        long size = rootSize >= 0 ? rootSize : e.data != null ? e.data.length : 0;
        // An empty stream gets END and an empty storage gets 0; the root always uses its start,
        // which is END when the mini stream is empty.
        putInt(file, at + 116, size == 0 && rootSize < 0 ? (e.storage != null ? 0 : END) : e.start);
        putInt(file, at + 120, (int) size);
    }

    private static void putInt(byte[] b, int at, int v) {
        // Values are stored little-endian: the low 16 bits go first, each as low byte then high
        // byte.
        putShort(b, at, v);
        putShort(b, at + 2, v >>> 16);
    }

    private static void putShort(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >>> 8);
    }
}
