/*
 * Rebuilds an sfnt font. transform reads head, maxp, hhea and hmtx first, then copies every table
 * into an SfntWriter. Along the way it rewrites hdmx, VDMX and cvt through decoders, hands glyf to
 * GlyfTransformer with the caller's loca data, drops loca and writes head last. Each decoder
 * rebuilds values as a prediction plus stored corrections. Inputs whose first field is a marker
 * value are copied with only that field rewritten.
 */
package app.chart;

import java.io.IOException;

class TableTransformer {
  /**
   * Order must match the case numbers in transform; tags not listed fall to the default copy.
   */
  private static final AttributeIndex tableTags = new AttributeIndex(
    new String[] { "hdmx", "VDMX", "cvt ", "loca", "glyf", "head" });

  /**
   * Reads a value count, then one code per value added to a running total: 0-237 add the code,
   * 239-247 read an extra byte and subtract (code-239)*238+extra, 248-255 read an extra byte and
   * add (code-247)*238+extra, and 238 reads a signed 16-bit delta. Previous 100 with bytes 249, 10
   * gives 100 + 2*238 + 10 = 586.
   */
  private static byte[] decodeDeltas(byte[] data) throws IOException {
    short previous = 0;
    ByteArrayBuffer inBuffer = new ByteArrayBuffer(data);
    try {
      StreamReader reader = new StreamReader(inBuffer);
      int count = reader.readSwappedUnsignedShort();
      ByteArrayBuffer outBuffer = new ByteArrayBuffer((0xFFFF & count) * 2);
      try {
        StreamWriter writer = new StreamWriter(outBuffer);
        int i = 0;
        while (i < (0xFFFF & count)) {
          int value;
          int code = reader.readByte();
          if (code < 238) {
            value = previous + code;
          } else if ((code >= 248) && (code <= 255)) {
            short extra = reader.readByte();
            code -= 248;
            value = previous + ((code + 1) * 238 + extra);
          } else if ((code >= 239) && (code <= 247)) {
            short extra = reader.readByte();
            code -= 239;
            value = previous + -(code * 238 + extra);
          } else {
            value = previous + reader.readSwappedShort();
          }

          // Wraps sums into the signed 16-bit range, so 32772 becomes -32764.
          if (value < -32768) {
            value = value + 65536;
          } else if (value > 32767) {
            value = value - 65536;
          }
          writer.writeSwappedShort(value);

          i++;
          previous = (short) value;
        }

        return outBuffer.toByteArray();
      } finally {
        if (outBuffer != null)
            outBuffer.close();

      }
    } finally {
      if (inBuffer != null)
          inBuffer.close();

    }
  }

  /**
   * Rebuilds each width as the rounded pixel width of the glyph's advance plus a correction; with
   * pixelSize 12, advance 1000 and unitsPerEm 2048, (12*64*1000 + 1024)/2048 = 375, then (375 +
   * 32)/64 = 6.
   */
  private static byte[] buildHdmx(byte[] data, int numGlyphs,
      int unitsPerEm, GlyphMetricsTable metrics) throws IOException {
    ByteArrayBuffer inBuffer = new ByteArrayBuffer(data);
    try {
      StreamReader reader = new StreamReader(inBuffer);
      int version = reader.readSwappedUnsignedShort();
      // A first field of 65535 marks passthrough; it is written back as 0 and the rest is copied
      // unchanged.
      if ((0xFFFF & version) == 65535) {
        ByteArrayBuffer outBuffer = new ByteArrayBuffer();
        try {
          StreamWriter writer = new StreamWriter(outBuffer);
          writer.writeSwappedUnsignedShort(65535 - (0xFFFF & version));
          writer.writeBytes(data, 2, data.length - 2);

          return outBuffer.toByteArray();
        } finally {
          if (outBuffer != null)
              outBuffer.close();
        }

      }
      HdmxTable table = new HdmxTable();
      table.version = version;
      table.numGlyphs = (0xFFFF & numGlyphs);
      int numRecords = reader.readSwappedUnsignedShort();
      table.recordSize = reader.readSwappedInt();
      table.records = new HdmxDeviceRecord[numRecords];
      for (int recordIndex = 0; recordIndex < (0xFFFF & numRecords); recordIndex++) {
        BytePair pair = BytePair.read(reader);
        HdmxDeviceRecord record = new HdmxDeviceRecord();
        record.maxWidth = pair.secondByte;
        record.pixelSize = pair.firstByte;
        record.widths = new byte[numGlyphs];
        table.records[recordIndex] = record;
      }
      // SignCounter works on the same inBuffer as reader, so it is created only after all record
      // headers are read, and count() is called per record, then per glyph, in that order.
      SignCounter counter = new SignCounter(inBuffer);
      for (int recordIndex = 0; recordIndex < (0xFFFF & numRecords); recordIndex++) {
        for (int glyphIndex = 0; glyphIndex < (0xFFFF & numGlyphs); glyphIndex++) {
          int scaledWidth = (((0xFF & table.records[recordIndex].pixelSize) * 64 *
            (0xFFFF & metrics.getMetric(glyphIndex).advanceWidth) +
          (0xFFFF & unitsPerEm) / 2) / (0xFFFF & unitsPerEm) + 32) / 64;
          short delta = counter.count();
          table.records[recordIndex].widths[glyphIndex] = (byte) (scaledWidth + delta);
        }
      }
      // Recomputes recordSize rather than keeping the value read above.
      table.computeRecordSize();
      return table.toBytes();
    } finally {
      if (inBuffer != null)
          inBuffer.close();

    }
  }

  public static byte[] transform(byte[] fontData, byte[] locaTable,
      byte[] glyphSupport) throws IOException {
    ByteArrayBuffer inBuffer = new ByteArrayBuffer(fontData);
    try {
      SfntParser parser = new SfntParser(inBuffer);
      parser.validate();

      // These four tables are read before the loop because buildHdmx needs numGlyphs, unitsPerEm
      // and metrics, and GlyfTransformer needs head.
      parser.seekTable("head");
      HeadRecord head = HeadRecord.read(parser.getReader());

      parser.seekTable("maxp");
      MaxProfileTable maxp = new MaxProfileTable(parser.getReader());

      parser.seekTable("hhea");
      HeadTable hhea = new HeadTable(parser.getReader());

      parser.seekTable("hmtx");
      GlyphMetricsTable metrics = new GlyphMetricsTable(parser.getReader(),
        0xFFFF & hhea.glyphDataFormat, 0xFFFF & maxp.numGlyphs);

      SfntWriter writer = new SfntWriter(parser.getOffsetTable().sfntVersion);
      for (TableRecord record : (Iterable<TableRecord>) parser.getTables().entries()) {
        switch (tableTags.indexOf(record.tag)) {
          case 0:
            writer.writeEntry(record.tag,
              buildHdmx(parser.readTable(record.tag), maxp.numGlyphs,
              head.unitsPerEm, metrics));
            break;
          // VDMX Table
          case 1:
            writer.writeEntry(record.tag, encodeGlyphs(parser.readTable(record.tag)));
            break;
          // Control Value Table
          case 2:
            writer.writeEntry(record.tag, decodeDeltas(parser.readTable(record.tag)));
            break;
          // Location Table
          case 3:
            // Ignore the location table
            break;
          // Glyph Data
          case 4:
             // GlyfTransformer receives the writer directly rather than returning bytes, along
             // with the separately supplied loca data.
             GlyfTransformer.transform(writer, parser.readTable(record.tag), locaTable, glyphSupport, head);
            break;
          // Font Header
          case 5:
            // Written after the loop
            break;
          default:
            writer.writeEntry(record.tag, parser.readTable(record.tag));
        }
      }

      // head is written once, after every other entry, whatever its position in the input.
      writer.writeEntry("head", head.toBytes());
      return writer.toBytes();
    } finally {
      if (inBuffer != null)
          inBuffer.close();

    }
  }

  /**
   * Copies the header and segmentCount*6 raw bytes, then rebuilds rangeCount ranges for each of
   * glyphCount groups. Each code is 8 plus the range's position plus a correction, and delta and
   * offset are code*factor/2048 rounded plus corrections. Code 10 with deltaFactor 1000 predicts
   * (10000 + 1024)/2048 = 5.
   */
  private static byte[] encodeGlyphs(byte[] data) throws IOException {
    ByteArrayBuffer inBuffer = new ByteArrayBuffer(data);
    try {
      StreamReader reader = new StreamReader(inBuffer);
      ByteArrayBuffer outBuffer = new ByteArrayBuffer();
      try {
        StreamWriter writer = new StreamWriter(outBuffer);
        int count = reader.readSwappedUnsignedShort();
        // 65535 and 65534 mark passthrough and are rewritten as 0 and 1.
        if (((0xFFFF & count) == 65535) || ((0xFFFF & count) == 65534)) {
          writer.writeSwappedUnsignedShort(65535 - (0xFFFF & count));
          writer.writeBytes(data, 2, data.length - 2);
          return outBuffer.toByteArray();
        }
        int glyphCount = reader.readSwappedUnsignedShort();
        int segmentCount = reader.readSwappedUnsignedShort();
        writer.writeSwappedUnsignedShort(0xFFFF & count);
        writer.writeSwappedUnsignedShort(0xFFFF & glyphCount);
        writer.writeSwappedUnsignedShort(0xFFFF & segmentCount);
        writer.writeBytes(reader.readBytes((0xFFFF & segmentCount) * 6));
        for (int glyph = 0; glyph < (0xFFFF & glyphCount); glyph++) {
          int codeBase = 8;
          int rangeCount = reader.readSwappedUnsignedShort();
          short deltaFactor = reader.readSwappedShort();
          short offsetFactor = reader.readSwappedShort();
          SegmentTable table = new SegmentTable();
          table.ranges = new SegmentRecord[rangeCount];
          // Each group gets a fresh SignCounter on the shared inBuffer, and codeBase restarts at
          // 8.
          SignCounter counter = new SignCounter(inBuffer);

          for (int rangeIndex = 0; rangeIndex < (0xFFFF & rangeCount); rangeIndex++) {
            table.ranges[rangeIndex] = new SegmentRecord();
            short codeDelta = counter.count();
            short deltaAdjust = counter.count();
            short offsetAdjust = counter.count();
            table.ranges[rangeIndex].code = (codeDelta + (0xFFFF & codeBase));
            int predictedDelta = ((0xFFFF & table.ranges[rangeIndex].code) * deltaFactor + 1024) / 2048;
            int predictedOffset = ((0xFFFF & table.ranges[rangeIndex].code) * offsetFactor + 1024) / 2048;
            table.ranges[rangeIndex].delta = (short) (predictedDelta + deltaAdjust);
            table.ranges[rangeIndex].offset = (short) (predictedOffset + offsetAdjust);
            codeBase++;
          }
          table.writeTo(writer);
        }
        return outBuffer.toByteArray();
      } finally {
        if (outBuffer != null)
            outBuffer.close();
      }

    } finally {
      if (inBuffer != null)
          inBuffer.close();

    }
  }
}
