/*
 * Writes a document's embedded table data as a 255 start byte, a series of code-tagged records and
 * a closing byte 64, and returns the number of bytes written. Rows, styles and strings are written
 * first and push their bytes and strings into stringPool and stringList, recording positions in
 * their headers. The pool and string table follow, so TableDeserializer must defer resolution
 * until everything is read.
 */
package com.solteto.writer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import app.chart.ByteWriter;
import app.chart.ListUtils;

class TableSerializer {
  private Document2 source;
  private ByteWriter output;
  private StringTable stringPool = new StringTable();
  private ArrayList stringList = new ArrayList();

  private void writeRows() throws IOException {
    if(source.hasEmbeddedListB()) {
      output.writeByte((byte)4);
      output.writeInt(source.getEmbeddedB().size());

      for(Iterator e = source.getEmbeddedB().iterator(); e.hasNext();) {
        KeymapData data = (KeymapData)e.next();
        KeymapRecord keymap = new KeymapRecord(data, stringList);

        keymap.write(output);
      }
    }
  }


  private void writeStyles() throws IOException {
    if(source.hasEmbeddedListA()) {
      output.writeByte((byte)2);
      output.writeInt(source.getEmbeddedA().size());

      for(Iterator e = source.getEmbeddedA().iterator(); e.hasNext();) {
        Chunk chunk = (Chunk)e.next();
        RecordHeader header = new RecordHeader();

        // A zero-size chunk is written as a flagged header with no pool data, which the reader
        // turns back into an empty chunk.
        header.flagged = chunk.size == 0;

        if(!header.flagged) {
          header.size = chunk.size;
          header.code = stringPool.getCount();
          stringPool.addBytes(chunk.data);
        }

        header.write(output);
      }
    }
  }

  private void writeStrings() throws IOException {
    if(source.getImageList() == null || source.getImageList().size() == 0)
      return;

    output.writeByte((byte)1);
    output.writeInt(source.getImageList().size());

    for(Iterator e = source.getImageList().iterator(); e.hasNext();) {
      String string = (String)e.next();
      StyleRef header = new StyleRef();

      // width is the index of the uppercased copy in stringList, and height is the pool position
      // of the original string.
      header.width = stringList.size();
      ListUtils.add(stringList, string.toUpperCase());
      header.height = stringPool.getCount();
      stringPool.addString(string);
      header.write(output);
    }
  }

  private void writeStringPool() throws IOException {
    if(stringPool.getCount() == 0)
      return;

    output.writeByte((byte)16);
    stringPool.write(output);
  }

  private void writeStringTable() throws IOException {
    int cnt = stringList.size();

    if(cnt == 0)
      return;

    output.writeByte((byte)17);
    output.writeShort(cnt);

    int n = 0;

    for(Iterator e = stringList.iterator(); e.hasNext();) {
      String string = (String)e.next();

      // Each string's key is its list index, which the reader uses as its string map key.
      output.writeShort(n);
      TextCodec.writeLimitedString(string, 0xff, output, true, true);
      n++;
    }
  }


  private void writeData() throws IOException {
    // The subsetter gets the current output position; a null result writes nothing.
    byte[] bytes = new FontSubsetter().subsetBytes(
      source.getEmbeddedBytes(), (int)output.getOutput().getPosition());

    if(bytes != null)
      output.writeBytes(bytes);
  }

  int write(Document2 source, ByteWriter output) throws IOException {
    // Nothing is written when there is neither raw nor embedded data, not even the markers, and 0
    // is returned.
    if(!source.hasRawData() && !source.hasEmbeddedData())
      return 0;

    this.source = source;
    this.output = output;

    // Measured from before the start marker, so the returned size includes both markers.
    int pos = (int)output.getOutput().getPosition();

    //table start marker
    output.writeByte((byte)-1);

    writeRows();
    writeStyles();
    writeStrings();
    writeStringPool();
    writeStringTable();
    writeData();

    //table end marker
    output.writeByte((byte)64);

    return (int)output.getOutput().getPosition() - pos;
  }

}
