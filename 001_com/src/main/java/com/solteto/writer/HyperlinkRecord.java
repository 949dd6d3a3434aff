/*
 * Stores a hyperlink as an OfficeArt complex property with an address, a location and a friendly
 * name. The inherited version field holds the byte size of the complex payload. `read` parses a
 * moniker GUID, a stream version, a flag word and the optional strings that the flags select. It
 * then always moves the stream to the payload start plus that size. `write` emits only the
 * file-moniker form and patches the flag word in afterwards.
 */
package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.BlipHeader;
import app.chart.ByteArrayBuffer;
import app.chart.ByteUtils;
import app.chart.ByteWriter;
import app.chart.StringUtils;
import app.chart.Strings;
import app.chart.TextEncoding;
import java.io.IOException;

class HyperlinkRecord extends VersionedRecord {
    private static byte[] urlMonikerGuid = new byte[]{-48, -55, -22, 121, -7, -70, -50, 17, -116, -126, 0, -86, 0, 75, -87, 11};
    private static byte[] fileMonikerGuid = new byte[]{-32, -55, -22, 121, -7, -70, -50, 17, -116, -126, 0, -86, 0, 75, -87, 11};
    private static byte[] uncMonikerGuid = new byte[]{3, 3, 0, 0, 0, 0, 0, 0, -64, 0, 0, 0, 0, 0, 0, 70};
    private String address;
    private String location;
    private String friendlyName;

    HyperlinkRecord(int opId, int version) {
        super(opId, version);
    }

    HyperlinkRecord(int opId, String address, String location, String friendlyName) throws IOException {
        super(opId, 0);
        this.address = address;
        this.location = location;
        this.friendlyName = friendlyName;
        // `computeSize` runs `write`, so the three fields must be set before this call. The size
        // it returns then becomes the payload length.
        super.setVersion(computeSize());
    }

    private void readHyperlinkData(BinaryReader file) {
        // A zero size means there is no payload, so nothing is parsed.
        if (getVersion() != 0) {
            file.readBytes(16);
            // Only stream version 2 is parsed. For any other version, `read` skips the remaining
            // bytes through its `finally` block.
            if (file.readInt() == 2) {
                int hyperlinkFlags = file.readInt();
                if ((hyperlinkFlags & 16) != 0) {
                    TextCodec.readUnicodeString(file);
                }
                if ((hyperlinkFlags & 128) != 0) {
                    this.friendlyName = TextCodec.readUnicodeString(file);
                }
                if ((hyperlinkFlags & 1) != 0) {
                    // Bit 256 means the address is a plain Unicode string. Without it, the moniker
                    // GUID decides whether the ANSI file form or the UNC form follows.
                    if ((hyperlinkFlags & 256) != 0) {
                        this.address = TextCodec.readUnicodeString(file);
                    } else {
                        byte[] monikerGuid = file.readBytes(16);
                        if (ByteUtils.areEqual(monikerGuid, fileMonikerGuid)) {
                            this.address = readAnsiAddress(file);
                        } else if (ByteUtils.areEqual(monikerGuid, uncMonikerGuid)) {
                            this.address = readUnicodeAddress(file);
                        } else {
                            // The exception still leaves the stream repositioned, because `read`
                            // restores the position in its `finally` block.
                            throw new IllegalStateException(StringUtils.format("Unknown hyperlink format. Moniker GUID is {0}.", new Object[]{new BlipHeader(monikerGuid).toString()}));
                        }
                    }
                }
                if ((hyperlinkFlags & 8) != 0) {
                    this.location = TextCodec.readUnicodeString(file);
                }
                if ((hyperlinkFlags & 32) != 0) {
                    file.readBytes(16);
                }
                if ((hyperlinkFlags & 64) != 0) {
                    file.readBytes(8);
                }
            }
        }
    }

    private static String readAnsiAddress(BinaryReader file) {
        String urlString = TextCodec.readString(file);
        // Cuts the string at the first NUL character. For example, "a.doc\0xyz" becomes "a.doc".
        int index = urlString.indexOf(0);
        return index >= 0 ? urlString.substring(0, index + 0) : urlString;
    }

    /**
     * Reads the ANSI path, then skips three shorts and five ints. If the next int is positive, a
     * byte length follows. The UTF-16 bytes after it then replace the ANSI path.
     */
    private static String readUnicodeAddress(BinaryReader file) {
        file.readShort();
        String urlString = TextCodec.readAnsiString(file);
        file.readShort();
        file.readShort();
        for (int i = 0; i < 5; i++) {
            file.readInt();
        }
        if (file.readInt() > 0) {
            int urlLength = file.readInt();
            file.readUnsignedShort();
            urlString = TextEncoding.getUnicodeEncoding().getString(file.readBytes(urlLength));
        }
        return urlString;
    }

    /**
     * Measures the payload by writing it into a scratch buffer. The buffer's final position is the
     * number of bytes written.
     */
    private int computeSize() throws IOException {
        ByteArrayBuffer output = new ByteArrayBuffer();
        write(new ByteWriter(output));
        return (int) output.getPosition();
    }

    @Override
    void write(ByteWriter output) throws IOException {
        output.writeBytes(urlMonikerGuid);
        output.writeInt(2);
        // Remembers where the flag placeholder sits so that it can be overwritten once every
        // optional part is known.
        int flagsPosition = (int) output.getOutput().getPosition();
        output.writeInt(0);
        int flags = 0;
        if (Strings.isNotEmpty(this.friendlyName)) {
            TextCodec.writeUnicodeWithLength(this.friendlyName, output);
            flags = 0 | 128;
        }
        if (Strings.isNotEmpty(this.address)) {
            output.writeBytes(fileMonikerGuid);
            TextCodec.writeAnsiWithLength(this.address, output);
            // The value 3 sets both low bits, and the lowest bit is the one `readHyperlinkData`
            // checks for an address.
            flags |= 3;
        }
        if (Strings.isNotEmpty(this.location)) {
            TextCodec.writeUnicodeWithLength(this.location, output);
            flags |= 8;
        }
        int currentPos = (int) output.getOutput().getPosition();
        // Seeks back to overwrite the placeholder with the real flags. It then returns to the end
        // so that later writes still append.
        output.getOutput().setPosition(flagsPosition);
        output.writeInt(flags);
        output.getOutput().setPosition(currentPos);
    }

    @Override
    void read(BinaryReader file) {
        int posInFile = (int) file.getStream().getPosition();
        try {
            readHyperlinkData(file);
        } finally {
            // Runs even when parsing throws. The stream always ends at the start position plus the
            // payload size, whatever was actually consumed.
            file.getStream().setPosition(posInFile + getVersion());
        }
    }

    String getAddress() {
        return this.address;
    }

    String getLocation() {
        return this.location;
    }

    String getFriendlyName() {
        return this.friendlyName;
    }
}
