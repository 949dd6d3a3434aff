/*
 * RTF sink that passes characters and text to a PsWriter wrapping the target stream. writeNode
 * copies that writer's buffer into the given node instead of writing to the stream.
 */
package com.solteto.writer;

import app.chart.ByteArrayBuffer;
import app.chart.DataStream;
import app.chart.PsWriter;
import java.io.IOException;

/**
 RTF sink that writes through a buffered writer.
 */
class BufferedStyleWriter extends RtfSink {

  private PsWriter buffer;

  BufferedStyleWriter(DataStream target) {
    // With no size given, the PsWriter starts with a 4096 buffer.
    this(target, 4096);
  }

  BufferedStyleWriter(DataStream target, int initialSize) {
    // The codePage field is read here, when the constructor runs.
    this.buffer = new PsWriter(target, codePage, initialSize);
  }

  @Override
  void flush() throws IOException {
    buffer.flush();
  }

  @Override
  void writeChar(char ch) throws IOException {
    buffer.writeChar(ch);
  }

  @Override
  void writeNode(ByteArrayBuffer node) throws IOException {
    node.append(buffer.getBuffer());
  }

  @Override
  void writeText(String text) throws IOException {
    buffer.write(text);
  }

}
