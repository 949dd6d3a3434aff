/*
 * Unpacks MTX data. It checks for a version byte of 3, skips one 24-bit header field, and reads
 * two 24-bit offsets that end the first and second compressed blocks; the third block runs to the
 * end of data. Each block is LZ-decompressed, and TableTransformer.transform combines the three
 * results.
 */
package app.chart;

import java.io.IOException;

class MtxDecoder {

    public static byte[] decodeMtx(byte[] data) throws IOException {
        ByteArrayBuffer stream = new ByteArrayBuffer(data);

        try {
            StreamReader reader = new StreamReader(stream);

            if (reader.readByte() != 3) {
                throw new IllegalStateException("Unsupported MTX version.");
            }

            reader.read24BitInt();

            int offset1 = reader.read24BitInt();
            int offset2 = reader.read24BitInt();

            if (offset1 > offset2 || offset2 >= data.length) {
                throw new IllegalStateException("The MTX data is not valid.");
            }

            // Each read length is measured from the current stream position, so the three blocks
            // must be read in this order.
            byte[] data1 = LzDecompressor.decompress(reader.readBytes(offset1 - (int) stream.getPosition()));
            byte[] data2 = LzDecompressor.decompress(reader.readBytes(offset2 - (int) stream.getPosition()));
            byte[] data3 = LzDecompressor.decompress(reader.readBytes(data.length - (int) stream.getPosition()));

            return TableTransformer.transform(data1, data2, data3);
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
    }

}
