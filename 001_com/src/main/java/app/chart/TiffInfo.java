package app.chart;

/**
 * Reads basic information from a TIFF image header.
 */
public class TiffInfo {

  /**
   * Standard TIFF tag numbers; tags not listed here are skipped.
   */
  private static final int TAG_IMAGE_WIDTH = 0x100;
  private static final int TAG_IMAGE_HEIGHT = 0x101;
  private static final int TAG_BITS_PER_SAMPLE = 0x102;
  private static final int TAG_COMPRESSION = 0x103;
  private static final int TAG_PHOTOMETRIC = 0x106;
  private static final int TAG_SAMPLES_PER_PIXEL = 0x115;
  private static final int TAG_X_RESOLUTION = 0x11a;
  private static final int TAG_Y_RESOLUTION = 0x11b;
  private static final int TAG_PLANAR_CONFIG = 0x11c;
  private static final int TAG_RESOLUTION_UNIT = 0x128;
  private static final int TAG_INK_SET = 0x14c;
  private static final int TAG_CLEAN_FAX = 0x14e;

  private long width;
  private long height;
  private double xResolution;
  private double yResolution;
  /**
   * This default matches no photometric value the is* checks accept, so an image without this tag
   * is never supported.
   */
  private int photometric = 0x7fff;
  /**
   * These defaults apply when a tag is absent. cleanFax 4 and inkSet 1 let isCmyk pass without
   * those tags.
   */
  private int resolutionUnit = 2;
  private int compression = 1;
  private int planarConfig = 1;
  private int inkSet = 1;
  private int samplesPerPixel = 1;
  private int cleanFax = 4;
  /**
   * Has one element so that bitsPerSample[0] can be read even when the tag is absent.
   */
  private int[] bitsPerSample = { 0 };
  private long baseOffset;

  /**
   * Creates a new TiffInfo object.
   * @param reader A StreamReader instance.
   */
  public TiffInfo(StreamReader reader) {
    // All file offsets are taken relative to where the header starts, so a TIFF embedded at any
    // stream position resolves its offsets.
    baseOffset = reader.getBox().position();
    readIfd(reader);
  }

  /**
   * Creates a new TiffInfo object.
   * @param stream A DataStream instance.
   */
  public TiffInfo(DataStream stream) {
    this(new StreamReader(stream));
  }

  /**
   * Creates a new TiffInfo object.
   * @param bytes An array of bytes.
   */
  public TiffInfo(byte[] bytes) {
    this(new ByteArrayBuffer(bytes));
  }

  /**
   * Reads an integer.
   * @param reader A StreamReader instance.
   * @param be A value specifying whether the data is in big-endian order (false
   * indicates little-endian.)
   * @return An integer.
   */
  private static int readInt(StreamReader reader, boolean be) {
    // Returns the 16-bit value in the byte order the header declared.
    int result = reader.readSwappedUnsignedShort();
    return !be ? ByteOrderUtils.swapUnsignedShort(result) : result;
  }

  /**
   * Reads an unsigned long.
   * @param reader A StreamReader instance.
   * @param be A value specifying whether the data is in big-endian order (false
   * indicates little-endian.)
   * @return An unsigned long.
   */
  private static long readUnsignedInt(StreamReader reader, boolean be) {
    long value = reader.readSwappedLong();
    return !be ? ByteOrderUtils.swapUnsignedInt(value) : value;
  }

  /**
   * Reads a rational number.
   * @param reader A StreamReader instance.
   * @param be A value specifying whether the data is in big-endian order (false
   * indicates little-endian.)
   * @return A rational number.
   */
  private static double readRational(StreamReader reader, boolean be) {
    long n = readUnsignedInt(reader, be);
    long d = readUnsignedInt(reader, be);
    // A zero denominator yields 0 instead of throwing; 300/1 gives 300.0.
    return (d & 0xffffffffL) != 0 ? (n & 0xffffffffL) / (d & 0xffffffffL) : 0;
  }

  /**
   * Reads an integer array.
   * @param reader A StreamReader instance.
   * @param be A value specifying whether the data is in big-endian order (false
   * indicates little-endian.)
   * @param length The number of integers to read.
   * @return An integer.
   */
  private static int[] readIntArray(StreamReader reader, boolean be,
                                    long length) {
    // One value per sample; the samples-per-pixel count is a 16-bit value
    int result[] = new int[(int)Math.min(length & 0xffffffffL, 0xffffL)];
    for (int i = 0; i < result.length; i++) {
      result[i] = readInt(reader, be);
    }
    return result;
  }

  /**
   * Reads the file header.
   * @param reader A StreamReader instance.
   */
  private void readIfd(StreamReader reader) {
    boolean be;
    /* TIFF header:
       0-1: 'MM' (motorola endian) or 'II' (intel endian)
       2-3: must be 42 (magic number)
       4-7: offset to IFD */
    int endian = reader.readSwappedShort();
    // Only 'MM' selects big-endian. Any other marker, 'II' included, is read as little-endian.
    if (endian == 0x4d4d) {
      be = true;
    } else {
      be = false;
    }
    int id = readInt(reader, be) & 0xffff;
    // Without the magic number 42 nothing is read and the defaults remain, so isSupported returns
    // false.
    if (id == 0x2a) {
      long entryPos = readUnsignedInt(reader, be);
      // Only the first IFD is read.
      reader.getBox().seek(baseOffset + (entryPos & 0xffffffffL));
      int n = readInt(reader, be);
      // Entries are 12 bytes apart. pos keeps the next entry's start, so seeking to an out-of-line
      // value cannot derail the loop.
      long pos = reader.getBox().position();
      for (int i = 0; i < (n & 0xffff); i++) {
        reader.getBox().seek(pos);
        pos += 12;
        /* Tag:
           2 bytes (uint16_t): tag
           2 bytes (uint16_t): datatype
           4 bytes (uint32_t): length
           4 bytes (uint32_t): value/offset */
        int tag = readInt(reader, be);
        int type = readInt(reader, be);
        long dataLen = readUnsignedInt(reader, be);
        // Values that don't fit into the entry are stored at an offset
        if (((type & 0xffff) == 0x01 || (type & 0xffff) == 0x02) && (dataLen & 0xffffffffL) > 4) {
          long offset = readUnsignedInt(reader, be);
          reader.getBox().seek(baseOffset + (offset & 0xffffffffL));
        } else if ((type & 0xffff) == 0x03 && (dataLen & 0xffffffffL) > 2) {
          long offset = readUnsignedInt(reader, be);
          reader.getBox().seek(baseOffset + (offset & 0xffffffffL));
        } else if ((type & 0xffff) == 0x04 && (dataLen & 0xffffffffL) > 1) {
          long offset = readUnsignedInt(reader, be);
          reader.getBox().seek(baseOffset + (offset & 0xffffffffL));
        } else if ((type & 0xffff) == 0x05) {
          long offset = readUnsignedInt(reader, be);
          reader.getBox().seek(baseOffset + (offset & 0xffffffffL));
        }
        switch (tag) {
          case TAG_IMAGE_WIDTH:
            // Width and height may be SHORT (type 3) or LONG.
            width = ((type & 0xffff) == 0x03) ? readInt(reader, be) :
              readUnsignedInt(reader, be);
            break;
          case TAG_IMAGE_HEIGHT:
            height = ((type & 0xffff) == 0x03) ? readInt(reader, be) :
              readUnsignedInt(reader, be);
            break;
          case TAG_X_RESOLUTION:
            xResolution = readRational(reader, be);
            break;
          case TAG_Y_RESOLUTION:
            yResolution = readRational(reader, be);
            break;
          case TAG_RESOLUTION_UNIT:
            resolutionUnit = readInt(reader, be) & 0xffff;
            break;
          case TAG_BITS_PER_SAMPLE:
            bitsPerSample = readIntArray(reader, be, dataLen);
            break;
          case TAG_COMPRESSION:
            compression = readInt(reader, be) & 0xffff;
            break;
          case TAG_PHOTOMETRIC:
            photometric = readInt(reader, be) & 0xffff;
            break;
          case TAG_SAMPLES_PER_PIXEL:
            samplesPerPixel = readInt(reader, be);
            break;
          case TAG_PLANAR_CONFIG:
            planarConfig = readInt(reader, be) & 0xffff;
            break;
          case TAG_INK_SET:
            inkSet = readInt(reader, be) & 0xffff;
            break;
          case TAG_CLEAN_FAX:
            cleanFax = readInt(reader, be);
            break;
        }
      }
    }
  }

  /**
   * Checks whether the stream contains a TIFF image.
   * @param stream A DataStream instance.
   * @return True if the stream contains a TIFF image; otherwise, false.
   */
  public static boolean isTiff(DataStream stream) {
    // 'II' and 'MM' read the same in either byte order, so no endian choice is needed here.
    short id = new BinaryReader(stream).readShort();
    return id == 0x4949 || id == 0x4d4d;
  }

  private boolean isBilevel() {
    // Photometric 0 or 1 is white-is-zero or black-is-zero; compression 32773 is PackBits.
    return (photometric == 0 || photometric == 1) &&
      ((bitsPerSample[0] & 0xffff) == 0 || (bitsPerSample[0] & 0xffff) == 1) &&
      (compression == 1 || compression == 2 || compression == 3 || compression == 4 ||
      compression == 5 || compression == 32773);
  }

  private boolean isGrayscale() {
    return (photometric == 0 || photometric == 1) &&
      ((bitsPerSample[0] & 0xffff) == 4 || (bitsPerSample[0] & 0xffff) == 8 || (bitsPerSample[0] & 0xffff) == 16) &&
      (compression == 1 || compression == 2 || compression == 32773);
  }

  private boolean isPalette() {
    return photometric == 3 && ((bitsPerSample[0] & 0xffff) == 1 || (bitsPerSample[0] & 0xffff) == 4 ||
      (bitsPerSample[0] & 0xffff) == 8) && (compression == 1 || compression == 5 || compression == 32773);
  }

  private boolean isRgb() {
    // Requires one bit-depth entry per sample, for example three entries for three samples, all 8
    // or all 16 bits.
    return photometric == 2 && planarConfig == 1 && bitsPerSample.length == (samplesPerPixel & 0xffff) &&
      hasUniformBitDepth() && (compression == 1 || compression == 5 ||
      compression == 6 || compression == 32773);
  }

  private boolean isCmyk() {
    return photometric == 5 && planarConfig == 1 && inkSet == 1 && cleanFax == 4 && bitsPerSample.length == (samplesPerPixel & 0xffff) &&
      hasUniformBitDepth() && (compression == 1 || compression == 5 ||
      compression == 6 || compression == 32773);
  }

  private boolean hasUniformBitDepth() {
    // Turns false at the first mismatch and stays false. {8,8,8} passes, while {8,8,16} and
    // {4,4,4} do not.
    boolean result = (bitsPerSample[0] & 0xffff) == 8 || (bitsPerSample[0] & 0xffff) == 16;
    for (int i = 0; i < bitsPerSample.length; i++) {
      if (result && bitsPerSample[i] == bitsPerSample[0]) {
        result = true;
      } else {
        result = false;
      }
    }
    return result;
  }

  /**
   * Gets the width of the image.
   * @return The width of the image.
   */
  public int getWidth() {
    // A missing or zero width is reported as 100.
    return (width & 0xffffffffL) != 0 ? (int)(width & 0xffffffffL) : 100;
  }

  /**
   * Gets the height of the image.
   * @return The height of the image.
   */
  public int getHeight() {
    return (height & 0xffffffffL) != 0 ? (int)(height & 0xffffffffL) : 100;
  }

  /**
   * Gets the horizontal resolution.
   * @return The horizontal resolution.
   */
  public double getXResolution() {
    return xResolution;
  }

  /**
   * Gets the vertical resolution.
   * @return The vertical resolution.
   */
  public double getYResolution() {
    return yResolution;
  }

  /**
   * Gets a value specifying whether the image is supported by the decoder.
   * @return True if the image is supported by the decoder; otherwise, false.
   */
  public boolean isSupported() {
    // Requires a resolution unit of 1, 2 or 3 as well as a supported color layout.
    return (resolutionUnit == 1 || resolutionUnit == 2 || resolutionUnit == 3) &&
      (isBilevel() || isGrayscale() || isPalette() || isRgb() || isCmyk());
  }
}
