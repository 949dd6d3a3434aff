/*
 * Rebuilds a document's embedded table data from a byte stream: a 255 start byte followed by
 * records, each introduced by a one-byte code. read sends each code to a reader that only collects
 * raw entries into its lists, the string map or the pool. Once the byte range is consumed, the
 * apply methods resolve those entries against the pool and string map and store the results on the
 * target. Deferring resolution this way lets the pool and string table come after the records that
 * point into them, which is the order TableSerializer writes.
 */
package com.solteto.writer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import app.chart.BinaryReader;
import app.chart.IntObjectMap;
import app.chart.ListUtils;

class TableDeserializer {
  private ArrayList cellList = new ArrayList();
  private ArrayList styleRefs = new ArrayList();
  private ArrayList shadeList = new ArrayList();
  private BinaryReader input;
  private Document2 target;
  private StringTable stringPool = new StringTable();
  private IntObjectMap stringMap = new IntObjectMap();

  TableDeserializer() {
  }

  private void readStyleRefs() {
    int cnt = input.readCount();

    for(int n = 0; n < cnt; n++) {
      StyleRef ref = new StyleRef(input);

      ListUtils.add(styleRefs, ref);
    }
  }

  private void readShades() {
    int cnt = input.readCount();

    for(int n = 0; n < cnt; n++) {
      RecordHeader ref = new RecordHeader(input);

      ListUtils.add(shadeList, ref);
    }
  }

  //read the sequence of raw table record elements
  private void readCells() {
    int cnt = input.readCount();

    for(int n = 0; n < cnt; n++) {
      KeymapRecord cell = new KeymapRecord(input);

      ListUtils.add(cellList, cell);
    }
  }

  private void readPool() {
    stringPool.read(input, (int)input.getStream().getPosition(), 0x7fffffff);
  }

  private void readStringEntries() {
    // Each entry maps a 16-bit key to a string; in applyCells, cell records look up their strings
    // by that key.
    int cnt = input.readUnsignedShort() & 0xffff;

    for(int n = 0; n < cnt; n++)
      readString();
  }

  private void readString() {
    int offset = input.readUnsignedShort() & 0xffff;
    String string = TextCodec.readPrefixedString(input, true, true);

    stringMap.add(offset, string);
  }

  private void readBlob() throws IOException {
    //step back to read the blob into byte array
    input.getStream().seek(input.getStream().getPosition() - 1);

    // After the step back, the subsetter starts reading at the code byte 18 itself.
    FontSubsetter subsetter = new FontSubsetter();
    byte[] bytes = subsetter.subset(input);

    target.setEmbeddedBytes(bytes);
  }


  private void applyStrings() {
    if(styleRefs.size() == 0)
      return;

    target.setImageList(new ArrayList());

    for(Iterator e = styleRefs.iterator(); e.hasNext();) {
      StyleRef ref = (StyleRef)e.next();

      // A style reference's height field is the pool position of its string.
      ListUtils.add(target.getImageList(), stringPool.getString(ref.height));
    }
  }


  private void applyShades() {
    if(shadeList.size() == 0)
      return;

    target.setEmbeddedA(new ArrayList());

    for(Iterator e = shadeList.iterator(); e.hasNext();) {
      RecordHeader ref = (RecordHeader)e.next();
      // Flagged headers carry no pool data and become empty chunks.
      Chunk chunk = !ref.flagged ? new Chunk(ref.size, stringPool.getBytes(ref.code)) :
        new Chunk();

      ListUtils.add(target.getEmbeddedA(), chunk);
    }
  }

  private void applyCells() {
    if(cellList.size() == 0)
      return;

    target.setEmbeddedB(new ArrayList());

    for(Iterator e = cellList.iterator(); e.hasNext();) {
      KeymapRecord ref = (KeymapRecord)e.next();
      KeymapData data = ref.toEntry(stringMap);

      ListUtils.add(target.getEmbeddedB(), data);
    }
  }

  void read(BinaryReader input, int cnt, Document2 target) throws IOException {
    if(cnt == 0)
      return;

    this.input = input;
    this.target = target;

    int pos = (int)input.getStream().getPosition();

    //table start marker
    if((input.readByte() & 0xff) != 255)
      return;

    // The byte range is measured from before the start marker. Unknown codes are consumed and
    // ignored, and codes 3 and 4 both read cells the same way.
    for(int end = pos + cnt; input.getStream().getPosition() < end;) {
      int code = input.readByte() & 0xff;

      switch(code) {
        case 1:
          readStyleRefs();
          break;
        case 2:
          readShades();
          break;
        case 3:
          readCells();
          break;
        case 4:
          readCells();
          break;
        case 17:
          readStringEntries();
          break;
        case 16:
          readPool();
          break;
        case 18:
          readBlob();
          break;
      }
    }

    applyStrings();

    applyShades();
    applyCells();
  }


}
