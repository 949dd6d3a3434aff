/*
 * Encodes a byte range once in the constructor through ValueCodec.encode, then hands the result
 * out in pieces of at most 76 characters. encodeChunked joins the pieces with lineBreak and adds
 * one more lineBreak after the last piece.
 */
package app.chart;

public class ChunkedBase64Encoder {
    private String encoded;
    private int pos;

    public ChunkedBase64Encoder(byte[] buffer, int index, int count) {
        encoded = ValueCodec.encode(buffer, index, count);
    }

    public static String encodeChunked(byte[] buffer, String lineBreak) {
        ChunkedBase64Encoder encoder = new ChunkedBase64Encoder(
                buffer, 0, buffer.length);

        StringBuilder buf = new StringBuilder();

        // A do-while, so an empty buffer still produces one empty piece followed by one lineBreak.
        // Example: a 100-character encoding gives 76 characters, lineBreak, 24 characters,
        // lineBreak.
        do {
            StringBuilderUtil.appendNonNull(buf, encoder.nextChunk());
            if (encoder.isDone()) {
                break;
            }

            StringBuilderUtil.appendNonNull(buf, lineBreak);
        } while (true);

        StringBuilderUtil.appendNonNull(buf, lineBreak);
        return buf.toString();
    }

    // Returns the next piece of at most 76 characters.
    public String nextChunk() {
        // Example: with 100 characters and pos 76, len is 24 and pos reaches 100; once done,
        // further calls return an empty string.
        int bytesLeft = encoded.length() - pos;
        int len = Math.min(76, bytesLeft);

        String text = encoded.substring(pos, pos + len);
        pos += len;

        return text;
    }

    public boolean isDone() {
        return pos >= encoded.length();
    }
}
