package app.chart;

import java.io.IOException;

/**
 * Subclasses supply writeTo; the helpers write the table into an in-memory buffer.
 */
abstract class FontTableWriter {

  /**
   * Writes a table to an output stream.
   * @param stream An output stream.
   * @throws IOException An I/O error occurred.
   */
  abstract void writeTo(StreamWriter stream) throws IOException;

  /**
   * Writes a table to a new buffer.
   * @return The buffer holding the table.
   * @throws IOException An I/O error occurred.
   */
  ByteArrayBuffer writeToBuffer() throws IOException {
    ByteArrayBuffer buffer = new ByteArrayBuffer();
    StreamWriter writer = new StreamWriter(buffer);
    writeTo(writer);
    // The buffer is returned open, and the caller must close it, as toBytes does.
    return buffer;
  }

  /**
   * Writes a table to a byte array.
   * @return A byte array.
   * @throws IOException An I/O error occurred.
   */
  byte[] toBytes() throws IOException {
    ByteArrayBuffer buffer = writeToBuffer();
    // Closes the buffer even when toByteArray throws.
    try {
      return buffer.toByteArray();
    } finally {
      if (buffer != null) {
        buffer.close();
      }
    }
  }

}
