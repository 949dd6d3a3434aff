/*
 * Adds typed readers on top of BinaryReader for record payloads: arrays of ints, shorts, bytes,
 * floats and points, count-prefixed variants, rectangles, colors, matrices and strings. Each
 * method consumes exactly the fields it decodes, in stream order, so the calls must follow the
 * record layout. Lengths come either from the caller or from a leading int count, and a negative
 * count makes the array allocation throw.
 */
package app.chart;

class RecordReader extends BinaryReader {

    RecordReader(DataStream source) {
        super(source);
    }

    int[] readIntArrayWithCount() {
        // The count is read first and then that many ints follow.
        int count = super.readInt();
        return readIntArray(count);
    }

    int[] readIntArray(int length) {
        int[] array = new int[length];
        for (int i = 0; i < array.length; i++) {
            array[i] = super.readInt();
        }
        return array;
    }

    Point2 readIntPoint() {
        int x = super.readInt();
        int y = super.readInt();
        return new Point2(x, y);
    }

    int[] readShortArray(int length) {
        int[] array = new int[length];
        for (int i = 0; i < array.length; i++) {
            // Each short is widened to int with its sign kept.
            array[i] = super.readShort();
        }
        return array;
    }

    Point2 readFloatPoint() {

        float x = super.readFloat();
        float y = super.readFloat();

        return new Point2(x, y);
    }

    float[] readFloatArray(int length) {
        float[] array = new float[length];
        for (int i = 0; i < array.length; i++) {
            array[i] = super.readFloat();
        }
        return array;
    }

    FloatSize readIntSize() {
        int w = super.readInt();
        int h = super.readInt();
        return new FloatSize(w, h);
    }

    String readUnicodeString(int wcharCount) {
        // Two bytes are read per character, so 5 characters read 10 bytes, decoded with the
        // encoding from TextEncoding.getUnicodeEncoding.
        byte[] b = super.readBytes(wcharCount * 2);
        TextEncoding utf = TextEncoding.getUnicodeEncoding();
        return utf.getString(b);
    }

    FloatRect readBounds() {

        int x1 = readInt();
        int y1 = readInt();
        int x2 = readInt();
        int y2 = readInt();
        // Corners are normalized whatever order they came in: (10, 8, 2, 4) gives left 2, top 4,
        // right 10, bottom 8.
        return FloatRect.fromBounds(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2));
    }


    String readAsciiString(int len) {
        byte[] data = super.readBytes(len);
        StringBuilder builder = new StringBuilder();
        for (byte b : data) {
            // Masking maps each byte to 0 to 255, so it becomes one Latin-1 character; byte -23
            // becomes char 233.
            builder.append((char) (b & 0xFF));
        }
        return builder.toString();
    }

    public FloatRect readRectFloat() {
        // Java evaluates arguments left to right, so the four floats fill the constructor
        // parameters in stream order.
        return new FloatRect(readFloat(), readFloat(), readFloat(), readFloat());
    }

    Point2[] readFloatPointArray(int length) {
        Point2[] points = new Point2[length];
        for (int i = 0; i < points.length; i++) {
            points[i] = readFloatPoint();
        }
        return points;
    }

    ArgbColor readColor() {

        int r = super.readByte() & 0xFF;
        int g = super.readByte() & 0xFF;
        int b = super.readByte() & 0xFF;

        // The fourth byte is read and discarded so the stream stays aligned.
        super.readByte();

        return new ArgbColor(r, g, b);
    }

    Point2[] readIntPointArray(int length) {
        Point2[] points = new Point2[length];
        for (int i = 0; i < points.length; i++) {
            int x = super.readInt();
            int y = super.readInt();
            points[i] = new Point2(x, y);
        }
        return points;
    }

    ArgbColor readArgbColor() {
        // Bytes arrive in blue, green, red, alpha order. For example, 0x10, 0x20, 0x30, 0xFF gives
        // alpha 255, red 0x30, green 0x20 and blue 0x10.
        int b = super.readByte() & 0xFF;
        int g = super.readByte() & 0xFF;
        int r = super.readByte() & 0xFF;
        int a = super.readByte() & 0xFF;
        return new ArgbColor(a, r, g, b);
    }

    Point2[] readShortPointArray(int length) {
        Point2[] points = new Point2[length];
        for (int i = 0; i < points.length; i++) {
            short x = super.readShort();
            short y = super.readShort();
            points[i] = new Point2(x, y);
        }
        return points;
    }

    int[] readByteArray(int length) {
        int[] array = new int[length];
        for (int i = 0; i < array.length; i++) {
            // Masking reads each byte as unsigned, in the range 0 to 255.
            array[i] = super.readByte() & 0xff;
        }
        return array;
    }

    Point2[] readIntPointsWithCount() {
        int count = super.readInt();
        return readIntPointArray(count);
    }

    Point2[] readShortPointsWithCount() {
        int count = super.readInt();
        return readShortPointArray(count);
    }

    Point2[][] readIntPointPaths() {

        int pathCount = super.readInt(); /* path count */
        super.readInt(); /* second count is not used */
        Point2[][] paths = new Point2[pathCount][];

        // All per-path point counts come before any points; path i then reads pointsPerPath[i]
        // points.
        int[] pointsPerPath = readIntArray(pathCount);
        for (int i = 0; i < pathCount; i++) {
            paths[i] = readIntPointArray(pointsPerPath[i]);
        }
        return paths;
    }

    Point2[][] readShortPointPaths() {

        int pathCount = super.readInt(); /* path count */
        super.readInt(); /* second count is not used */
        Point2[][] paths = new Point2[pathCount][];

        // Same layout as readIntPointPaths, except that each coordinate is a short.
        int[] pointsPerPath = readIntArray(pathCount);

        for (int i = 0; i < pathCount; i++) {
            paths[i] = readShortPointArray(pointsPerPath[i]);
        }
        return paths;
    }

    AffineMatrix readMatrix() {

        float elem0 = readFloat();
        float elem1 = readFloat();
        float elem2 = readFloat();
        float elem3 = readFloat();
        float elem4 = readFloat();
        float elem5 = readFloat();

        return new AffineMatrix(elem0, elem1, elem2, elem3, elem4, elem5);
    }

    FieldNames readIntRect() {
        int x1 = readInt();
        int y1 = readInt();
        int x2 = readInt();
        int y2 = readInt();
        // Corners are passed as read, without the ordering that readBounds applies.
        return new FieldNames(x1, y1, x2, y2);
    }
}
