/*
 * Encodes image data with a PDF predictor before compression. apply cuts the input into rows of
 * rowLength bytes and encodes each row against the previous one. Two row arrays swap roles after
 * each row, so the previous row is kept without copying, and the first row is compared with a
 * zeroed prior.
 */
package app.chart;

/**
 * Applies the PDF predictor functions before compression: 2 is the TIFF horizontal difference,
 * 10 and above are the PNG filters, each row led by its filter type byte. 15 (optimum) uses Up
 * for every row.
 */
class PredictorEncoder
{
    private int predictor;
    private int bytesPerPixel;
    private int rowLength;

    PredictorEncoder(int predictor, int colorComponents, int bitsPerComponent, int columns)
    {
        this.predictor = predictor;
        // Kept at least 1, so for 1-bit gray (1 * 1 / 8 = 0) the left neighbour is the preceding
        // byte.
        this.bytesPerPixel = Math.max(1, colorComponents * bitsPerComponent / 8);
        // Bits are rounded up to whole bytes: 10 columns of 3 components at 8 bits give 30 bytes,
        // and 10 columns at 1 bit give (10 + 7) / 8 = 2.
        this.rowLength = (columns * colorComponents * bitsPerComponent + 7) / 8;
    }

    ByteArrayBuffer apply(ByteArrayBuffer input)
    {
        byte[] data = input.toByteArray();
        // Room for one type byte per row plus one.
        ByteArrayBuffer output = new ByteArrayBuffer(data.length + data.length / Math.max(1, rowLength) + 1);
        byte[] prior = new byte[rowLength];
        byte[] row = new byte[rowLength];
        for (int start = 0; start < data.length; start += rowLength)
        {
            int count = Math.min(rowLength, data.length - start);
            System.arraycopy(data, start, row, 0, count);
            if (predictor == 2)
            {
                for (int i = 0; i < count; i++)
                    output.writeByte((byte) (row[i] - (i >= bytesPerPixel ? row[i - bytesPerPixel] : 0)));
            }
            else
            {
                // Predictor 11 gives type 1 (Sub), 14 gives 4 (Paeth), and 15 and above give 2
                // (Up).
                int type = predictor >= 15 ? 2 : Math.max(0, predictor - 10);
                output.writeByte((byte) type);
                for (int i = 0; i < count; i++)
                {
                    int left = i >= bytesPerPixel ? row[i - bytesPerPixel] & 0xFF : 0;
                    int up = prior[i] & 0xFF;
                    int upLeft = i >= bytesPerPixel ? prior[i - bytesPerPixel] & 0xFF : 0;
                    int x = row[i] & 0xFF;
                    switch (type)
                    {
                        case 1: x -= left; break;
                        case 2: x -= up; break;
                        // Integer division: left 10 and up 5 subtract 7.
                        case 3: x -= (left + up) / 2; break;
                        case 4: x -= paeth(left, up, upLeft); break;
                        default: break;
                    }
                    // The cast wraps modulo 256, so 3 - 10 is stored as 249.
                    output.writeByte((byte) x);
                }
            }
            byte[] swap = prior;
            prior = row;
            row = swap;
        }
        return output;
    }

    /**
     * Returns whichever of left a, up b and up-left c is nearest p = a + b - c, with ties going to
     * a, then b. For a=10, b=20, c=15, p is 15 with distances 5, 5 and 0, so c is returned.
     */
    private static int paeth(int a, int b, int c)
    {
        int p = a + b - c;
        int pa = Math.abs(p - a);
        int pb = Math.abs(p - b);
        int pc = Math.abs(p - c);
        if (pa <= pb && pa <= pc)
            return a;
        return pb <= pc ? b : c;
    }
}
