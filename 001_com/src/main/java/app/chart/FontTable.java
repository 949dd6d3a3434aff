package app.chart;

import java.io.IOException;

/**
 * Represents a font table, which stores some data related to a font.
 */
abstract class FontTable {
    /**
     * The table length.
     */
    private int length;

    /**
     * The table tag.
     */
    private int tag;

    /**
     * The table header.
     */
    private IndexMap header;

    /**
     * Initializes a new instance of the {@link FontTable} class.
     *
     * @param tag    The table tag.
     * @param length The table length.
     * @param header The table header.
     */
    protected FontTable(int tag, int length, IndexMap header) {
        this.tag = tag;
        this.length = length;
        this.header = header;
    }

    /**
     * Writes the table contents to the specified stream.
     *
     * @param writer The destination stream writer.
     * @throws IOException if an I/O error occurred.
     */
    public abstract void write(StreamWriter writer) throws IOException;

    /**
     * Returns a byte array representation of this object.
     *
     * @throws IOException if an I/O error occurred.
     */
    public byte[] toBytes() throws IOException {
        ByteArrayBuffer memory = new ByteArrayBuffer();
        try {
            write(new StreamWriter(memory));
            return memory.toByteArray();
        }
        finally {
            if (memory != null) {
                memory.close();
            }
        }
    }

    /**
     * <b>Property Get.</b> Gets the table length.
     *
     * @return The table length.
     */
    public int getLength() {
        return length;
    }

    /**
     * <b>Property Get.</b> Gets the tag value.
     *
     * @return The tag value.
     */
    public int getTag() {
        return tag;
    }

    /**
     * <b>Property Get.</b> Gets the mapping table header associated with this table.
     *
     * @return The glyph mapping table header.
     */
    public IndexMap getHeader() {
        return header;
    }
}
