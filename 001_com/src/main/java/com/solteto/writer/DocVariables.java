/*
 * Serializes named document variables, plus an optional image stored under the name "Sign", to and
 * from a binary block. collectVariableNames returns the names sorted, so the name list and the
 * value list after it share one order. readVariables relies on that shared order to pair each
 * value with its name. The block starts with the 0xFFFF signature and a 16-bit count.
 */
package com.solteto.writer;

import app.chart.ArrayUtils;
import app.chart.BinaryReader;
import app.chart.ByteWriter;
import app.chart.SortKeyComparator;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

class DocVariables {
    /**
     * Returns the number of bytes written, or 0 when there are no variables, in which case nothing
     * is written.
     */
    static int writeVariables(Document2 document, ByteWriter writer)
            throws IOException {

        int result = 0;
        int start = (int) writer.getOutput().getLength();
        
        String[] names = collectVariableNames(document);
        if (names.length != 0) {
            writer.writeShort(0xFFFF);
            writer.writeShort((short) names.length);
            
            writer.writeShort((short) 0x0004);
            
            for (String name: names) {
                TextCodec.writeLimitedString(
                    name, Integer.MAX_VALUE, writer, true, false);
                writer.writeInt(0x0000000);
            }
            for (String name: names) {
                if (!"Sign".equals(name)) {
                    TextCodec.writeLimitedString(
                        document.getPageBackground().getValue(name),
                        Integer.MAX_VALUE, writer, true, false);
                } else {
                    int imageLength = document.getImageBytes().length;
                    // The image length is stored in 16-bit units, rounded up. A 5-byte image
                    // writes 3, then its 5 bytes, then one pad byte.
                    writer.writeShort((imageLength + 1) / 2);
                    writer.writeBytes(document.getImageBytes());
                    if (imageLength % 2 != 0) {
                        writer.writeBytes(new byte[1]);
                    }
                }
            }
            result = ((int) writer.getOutput().getLength()) - start;
        }
        return result;
    }

    static void readVariables(FileInformationBlock fib, BinaryReader reader, Document2 document) {
        // A zero variablesRange.top skips reading entirely; otherwise reading starts at its left
        // offset.
        if (fib.mainInfo.variablesRange.top != 0) {
            reader.getStream().seek(fib.mainInfo.variablesRange.left);
            int sign = reader.readUnsignedShort() & 0xFFFF;
            if (sign != 0xFFFF) {
                throw new IllegalStateException(
                    "Wrong signature of the document variables storage.");
            }
            short n = reader.readShort();
            
            // Skips the 16-bit field that writeVariables sets to 4.
            reader.readShort();

            String[] names = new String[n];
            for (int i = 0; i < n; i++) {
                names[i] = TextCodec.readPrefixedString(reader, true, false);
                reader.skipTerminator();
            }
            for (int i = 0; i < n; i++) {
                if (!"Sign".equals(names[i])) {
                    String value = TextCodec.readPrefixedString(reader, true, false);
                    document.getPageBackground().setValue(names[i], value);
                } else {
                    int signLength = reader.readUnsignedShort() & 0xFFFF;
                    // Reads the padded length, so an odd-sized image comes back one zero byte
                    // longer: 3 units read 6 bytes.
                    document.setImageBytes(reader.readBytes(signLength * 2));
                }
            }
        }
    }

    static String[] collectVariableNames(Document2 document) {
        int size = document.getPageBackground().size();
        // Adds one extra slot for "Sign" when image bytes exist.
        String[] names = new String[(document.getImageBytes() != null) ? size + 1 : size];
        int group = 0;
        for (Iterator it = document.getPageBackground().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            names[group++] = (String) entry.getKey();
        }
        if (document.getImageBytes() != null) {
            names[names.length - 1] = "Sign";
        }
        ArrayUtils.sort(names, SortKeyComparator.INSTANCE);

        return names;
    }
}
