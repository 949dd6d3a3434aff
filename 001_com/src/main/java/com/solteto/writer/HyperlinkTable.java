/*
 * Parses a binary table of records into up to seven maps from integer id to name. getEntry reads
 * these maps by bucket index and id.
 */
package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteArrayBuffer;
import app.chart.IntObjectMap;
import app.chart.TextEncoding;

class HyperlinkTable {
    private static int bucketCount = 7;
    private IntObjectMap[] buckets;

    HyperlinkTable(byte[] data) {
        int index;
        IntObjectMap bucket;
        int index2 = 0;
        int previousId = Integer.MAX_VALUE;
        this.buckets = new IntObjectMap[bucketCount];
        BinaryReader reader = new BinaryReader(new ByteArrayBuffer(data));
        // The leading count is divided by 6 because each record has six fields: four int fields
        // and two string fields, each behind two shorts.
        int entryCount = reader.readInt() / 6;
        for (index = 0; index < entryCount; index++) {
            readIntField(reader);
            int id = readIntField(reader);
            int attr = readIntField(reader);
            readIntField(reader);
            String name = readStringField(reader);
            readStringField(reader);
            // Only records whose third field is 0 are stored. Trace with ids 5, 3, 1, 4, 2: the
            // first three stay in bucket 0 because each is lower than the last. 4 is not lower, so
            // 4 and 2 go to bucket 1. Reaching an eighth bucket ends parsing.
            if (attr == 0) {
                // ids restarting (not increasing) mark the start of the next bucket
                if (id >= previousId) {
                    index2++;
                }
                if (index2 >= bucketCount) {
                    break;
                }
                bucket = this.buckets[index2];
                if (bucket == null) {
                    bucket = new IntObjectMap();
                    this.buckets[index2] = bucket;
                }
                bucket.put(id, name);
                previousId = id;
            }
        }
    }

    private static int readIntField(BinaryReader reader) {
        reader.readShort();
        reader.readShort();
        return reader.readInt();
    }

    private static String readStringField(BinaryReader reader) {
        reader.readShort();
        reader.readShort();
        int length = reader.readInt();
        // Rejecting lengths above Integer.MAX_VALUE / 2 keeps length * 2 from overflowing.
        if (length < 0 || length > Integer.MAX_VALUE / 2) {
            throw new IllegalArgumentException("Invalid string length: " + length);
        }
        // Length counts two-byte units, and an odd count skips two more bytes. The final two bytes
        // are dropped before decoding, and fewer than two bytes give an empty string.
        byte[] bytes = reader.readBytes(length * 2);
        if (length % 2 != 0) {
            reader.getStream().seek(reader.getStream().getPosition() + 2L);
        }
        if (bytes.length < 2) {
            return "";
        }
        return TextEncoding.getUnicodeEncoding().getString(bytes, 0, bytes.length - 2);
    }

    String getEntry(int type, int id) {
        // A type outside 0 to 6 throws ArrayIndexOutOfBoundsException; an unused bucket returns
        // null.
        IntObjectMap map = this.buckets[type];
        return map != null ? (String) map.get(id) : null;
    }
}
