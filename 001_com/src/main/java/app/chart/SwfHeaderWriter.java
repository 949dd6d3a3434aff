package app.chart;

import java.io.IOException;

/**
 * Writes the movie header: signature, version, then the file length and frame count as zero
 * placeholders that SwfDocumentBuilder.writeFile patches at offsets 4 and 19.
 */
class SwfHeaderWriter extends FontSourceHolder {
    public SwfHeaderWriter(DocumentContext context) {
        super(context);
    }

    /**
     * "CWS" marks a body compressed after the first 8 bytes, "FWS" a plain one. The frame is 800
     * by 600 pixels in twips, whose 15-bit rectangle takes 9 bytes and so keeps the frame count at
     * offset 19. Version 10 carries the FileAttributes and DoABC tags; the rate is 24 frames per
     * second in 8.8 fixed point.
     */
    public void writeHeader(boolean compressed) throws IOException {
        getTableData().writeBytes(new byte[]{(byte) (compressed ? 'C' : 'F'), 'W', 'S'});
        getTableData().writeUnsignedByte(10);
        getTableData().writeInt(0);
        getTableData().writeQuad(0, 16000, 0, 12000);
        getTableData().writeShort(24 << 8);
        getTableData().writeShort(0);
    }
}
