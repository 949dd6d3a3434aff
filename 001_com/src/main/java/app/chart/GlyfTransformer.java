package app.chart;

import java.io.IOException;

/**
 * Rebuilds the glyf and loca tables of an MTX font from its compact glyph table. Block 1 holds
 * the glyphs one after another, with 255UShort counts and triplet-coded points; block 2 holds the
 * push values of their instructions, hop-coded 255Shorts; block 3 holds the other instruction
 * bytes. head receives the loca format of the rebuilt table.
 */
class GlyfTransformer {
  private static final int FLIP_SIGN_CODE = 250;
  private static final int HOP3_CODE = 251;
  private static final int HOP4_CODE = 252;
  private static final int WORD_CODE = 253;
  private static final int ONE_MORE_BYTE_CODE2 = 254;
  private static final int ONE_MORE_BYTE_CODE1 = 255;

  static void transform(SfntWriter writer, byte[] glyfData, byte[] pushData, byte[] codeData,
      HeadRecord head) throws IOException {
    ByteArrayBuffer glyfBuffer = new ByteArrayBuffer(glyfData);
    ByteArrayBuffer pushBuffer = new ByteArrayBuffer(pushData);
    ByteArrayBuffer codeBuffer = new ByteArrayBuffer(codeData);
    ByteArrayBuffer outBuffer = new ByteArrayBuffer();
    try {
      StreamReader glyf = new StreamReader(glyfBuffer);
      StreamReader push = new StreamReader(pushBuffer);
      StreamReader code = new StreamReader(codeBuffer);
      StreamWriter out = new StreamWriter(outBuffer);
      LocaTable loca = new LocaTable();
      // The compact table has no loca, so the glyphs run to the end of the block.
      while (glyfBuffer.getPosition() < glyfBuffer.getLength()) {
        loca.getOffsets().add((int) outBuffer.getLength());
        short contours = glyf.readSwappedShort();
        if (contours > 0) {
          writeSimpleGlyph(contours, glyf, push, code, out);
        } else if (contours < 0) {
          writeCompositeGlyph(contours, glyf, push, code, out);
        }
        // A glyph with no contours has no data. Others are padded to four bytes.
        while (outBuffer.getLength() % 4 != 0) {
          out.writeByte((byte) 0);
        }
      }
      loca.getOffsets().add((int) outBuffer.getLength());
      loca.detectFormat();
      // LocaTable's long format is the halved 16-bit one, which head calls format 0.
      head.indexToLocFormat = (short) (loca.isLongFormat() ? 0 : 1);
      writer.writeEntry("glyf", outBuffer.toByteArray());
      writer.writeEntry("loca", loca.toBytes());
    } finally {
      glyfBuffer.close();
      pushBuffer.close();
      codeBuffer.close();
      outBuffer.close();
    }
  }

  /**
   * Point counts per contour, one flag byte per point (bit 7 set for an off-curve point, the
   * low seven bits choosing the triplet), the triplet bytes, then the instructions. The bounding
   * box is not stored and is computed from the points.
   */
  private static void writeSimpleGlyph(short contours, StreamReader glyf, StreamReader push,
      StreamReader code, StreamWriter out) throws IOException {
    int[] endPoints = new int[contours];
    int points = 0;
    for (int i = 0; i < contours; i++) {
      points += read255UShort(glyf);
      endPoints[i] = points - 1;
    }
    int[] flags = new int[points];
    for (int i = 0; i < points; i++) {
      flags[i] = glyf.readByte();
    }
    int[] dx = new int[points];
    int[] dy = new int[points];
    int x = 0;
    int y = 0;
    int xMin = 0, yMin = 0, xMax = 0, yMax = 0;
    for (int i = 0; i < points; i++) {
      readTriplet(flags[i] & 0x7F, glyf, dx, dy, i);
      x += dx[i];
      y += dy[i];
      xMin = i == 0 ? x : Math.min(xMin, x);
      xMax = i == 0 ? x : Math.max(xMax, x);
      yMin = i == 0 ? y : Math.min(yMin, y);
      yMax = i == 0 ? y : Math.max(yMax, y);
    }
    byte[] instructions = readInstructions(glyf, push, code);

    out.writeSwappedShort(contours);
    out.writeSwappedShort(xMin);
    out.writeSwappedShort(yMin);
    out.writeSwappedShort(xMax);
    out.writeSwappedShort(yMax);
    for (int i = 0; i < contours; i++) {
      out.writeSwappedShort(endPoints[i]);
    }
    out.writeSwappedShort(instructions.length);
    out.writeBytes(instructions);
    // Each point gets its own flag: bit 0 on curve, bits 1/2 a one-byte x/y, bits 4/5 a
    // positive one-byte value or, without bits 1/2, an unchanged coordinate.
    for (int i = 0; i < points; i++) {
      int flag = (flags[i] & 0x80) == 0 ? 1 : 0;
      flag |= deltaFlag(dx[i], 0x02, 0x10);
      flag |= deltaFlag(dy[i], 0x04, 0x20);
      out.writeByte((byte) flag);
    }
    for (int i = 0; i < points; i++) {
      writeDelta(dx[i], out);
    }
    for (int i = 0; i < points; i++) {
      writeDelta(dy[i], out);
    }
  }

  private static int deltaFlag(int delta, int shortBit, int sameBit) {
    if (delta == 0) {
      return sameBit;
    }
    if (delta > -256 && delta < 256) {
      return shortBit | (delta > 0 ? sameBit : 0);
    }
    return 0;
  }

  private static void writeDelta(int delta, StreamWriter out) throws IOException {
    if (delta != 0) {
      if (delta > -256 && delta < 256) {
        out.writeByte((byte) Math.abs(delta));
      } else {
        out.writeSwappedShort(delta);
      }
    }
  }

  /**
   * Decodes one point's deltas. Flags below 20 move along one axis with one byte, 20-83 pack
   * both in one byte, 84-119 use two bytes, 120-123 three and 124-127 four. The lowest flag bit
   * is the x sign and the next one the y sign, set for positive.
   */
  private static void readTriplet(int flag, StreamReader glyf, int[] dx, int[] dy, int i) {
    if (flag < 10) {
      dx[i] = 0;
      dy[i] = withSign(flag, ((flag & 14) << 7) + glyf.readByte());
    } else if (flag < 20) {
      dx[i] = withSign(flag, (((flag - 10) & 14) << 7) + glyf.readByte());
      dy[i] = 0;
    } else if (flag < 84) {
      int b0 = flag - 20;
      int b1 = glyf.readByte();
      dx[i] = withSign(flag, 1 + (b0 & 0x30) + (b1 >> 4));
      dy[i] = withSign(flag >> 1, 1 + ((b0 & 0x0C) << 2) + (b1 & 0x0F));
    } else if (flag < 120) {
      int b0 = flag - 84;
      dx[i] = withSign(flag, 1 + ((b0 / 12) << 8) + glyf.readByte());
      dy[i] = withSign(flag >> 1, 1 + (((b0 % 12) >> 2) << 8) + glyf.readByte());
    } else if (flag < 124) {
      int b1 = glyf.readByte();
      int b2 = glyf.readByte();
      dx[i] = withSign(flag, (b1 << 4) + (b2 >> 4));
      dy[i] = withSign(flag >> 1, ((b2 & 0x0F) << 8) + glyf.readByte());
    } else {
      dx[i] = withSign(flag, (glyf.readByte() << 8) + glyf.readByte());
      dy[i] = withSign(flag >> 1, (glyf.readByte() << 8) + glyf.readByte());
    }
  }

  private static int withSign(int flag, int value) {
    return (flag & 1) != 0 ? value : -value;
  }

  /**
   * The bounding box and the components are stored as in a TrueType glyph; only the instructions,
   * present when a component sets WE_HAVE_INSTRUCTIONS, are split like a simple glyph's.
   */
  private static void writeCompositeGlyph(short contours, StreamReader glyf, StreamReader push,
      StreamReader code, StreamWriter out) throws IOException {
    out.writeSwappedShort(contours);
    out.writeBytes(glyf.readBytes(8));
    boolean hasInstructions = false;
    int flags;
    do {
      flags = glyf.readSwappedUnsignedShort();
      out.writeSwappedUnsignedShort(flags);
      out.writeSwappedUnsignedShort(glyf.readSwappedUnsignedShort());
      // Arguments are words (ARG_1_AND_2_ARE_WORDS) or bytes, then the optional scale or matrix.
      int length = (flags & 0x0001) != 0 ? 4 : 2;
      if ((flags & 0x0008) != 0) {
        length += 2;
      } else if ((flags & 0x0040) != 0) {
        length += 4;
      } else if ((flags & 0x0080) != 0) {
        length += 8;
      }
      out.writeBytes(glyf.readBytes(length));
      hasInstructions |= (flags & 0x0100) != 0;
    } while ((flags & 0x0020) != 0);
    if (hasInstructions) {
      byte[] instructions = readInstructions(glyf, push, code);
      out.writeSwappedShort(instructions.length);
      out.writeBytes(instructions);
    }
  }

  /**
   * The glyph block gives the push count and the code size. The push values become PUSHB/PUSHW
   * instructions (NPUSHB/NPUSHW past eight values) placed before the code bytes.
   */
  private static byte[] readInstructions(StreamReader glyf, StreamReader push, StreamReader code)
      throws IOException {
    int pushCount = read255UShort(glyf);
    int codeSize = read255UShort(glyf);
    int[] values = readPushData(push, pushCount);
    ByteArrayBuffer buffer = new ByteArrayBuffer();
    try {
      StreamWriter out = new StreamWriter(buffer);
      int start = 0;
      while (start < pushCount) {
        boolean bytes = values[start] >= 0 && values[start] <= 255;
        int end = start;
        while (end < pushCount && end - start < 255
            && (values[end] >= 0 && values[end] <= 255) == bytes) {
          end++;
        }
        int count = end - start;
        if (count <= 8) {
          out.writeByte((byte) ((bytes ? 0xB0 : 0xB8) + count - 1));
        } else {
          out.writeByte((byte) (bytes ? 0x40 : 0x41));
          out.writeByte((byte) count);
        }
        for (int i = start; i < end; i++) {
          if (bytes) {
            out.writeByte((byte) values[i]);
          } else {
            out.writeSwappedShort(values[i]);
          }
        }
        start = end;
      }
      out.writeBytes(code.readBytes(codeSize));
      return buffer.toByteArray();
    } finally {
      buffer.close();
    }
  }

  /**
   * Hop3Code stands for A x1 A and Hop4Code for A x1 A x2 A, where A is the value before the
   * code; only the x values follow it.
   */
  private static int[] readPushData(StreamReader push, int count) {
    int[] values = new int[count];
    int i = 0;
    while (i < count) {
      int code = push.readByte();
      if (code == HOP3_CODE) {
        values[i] = read255Short(push, push.readByte());
        values[i + 1] = values[i - 1];
        i += 2;
      } else if (code == HOP4_CODE) {
        values[i] = read255Short(push, push.readByte());
        values[i + 1] = values[i - 1];
        values[i + 2] = read255Short(push, push.readByte());
        values[i + 3] = values[i - 1];
        i += 4;
      } else {
        values[i++] = read255Short(push, code);
      }
    }
    return values;
  }

  /**
   * Below 250 the code is the value; 250 negates the value that follows, 255 and 254 add one
   * byte to 250 or 500, and 253 is followed by a 16-bit value.
   */
  private static int read255Short(StreamReader reader, int code) {
    int sign = 1;
    if (code == FLIP_SIGN_CODE) {
      sign = -1;
      code = reader.readByte();
    }
    int value;
    if (code == WORD_CODE) {
      value = reader.readSwappedShort();
    } else if (code == ONE_MORE_BYTE_CODE1) {
      value = FLIP_SIGN_CODE + reader.readByte();
    } else if (code == ONE_MORE_BYTE_CODE2) {
      value = FLIP_SIGN_CODE * 2 + reader.readByte();
    } else {
      value = code;
    }
    return sign * value;
  }

  /**
   * Below 253 the code is the value; 255 and 254 add one byte to 253 or 506, and 253 is
   * followed by a 16-bit value.
   */
  private static int read255UShort(StreamReader reader) {
    int code = reader.readByte();
    if (code == WORD_CODE) {
      return reader.readSwappedUnsignedShort();
    } else if (code == ONE_MORE_BYTE_CODE1) {
      return WORD_CODE + reader.readByte();
    } else if (code == ONE_MORE_BYTE_CODE2) {
      return WORD_CODE * 2 + reader.readByte();
    }
    return code;
  }
}
