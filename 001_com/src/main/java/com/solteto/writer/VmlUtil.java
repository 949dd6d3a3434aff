package com.solteto.writer;

import app.chart.Crc;
import app.chart.Formats;
import app.chart.IntObjectMap;
import app.chart.IntPoint;
import app.chart.ByteArrayBuffer;
import app.chart.ByteWriter;
import app.chart.Compression;
import app.chart.ImageProbe;
import app.chart.MathUtil;
import app.chart.NumberUtils;
import app.chart.ResizeSpec;
import app.chart.StringBuilderUtil;
import app.chart.StringUtils;
import app.chart.Strings;
import app.chart.TextEncoding;
import app.chart.Units;
import java.io.IOException;

/**
 * Utility methods for VML.
 */
class VmlUtil {

  /**
   * Converts points to the string format used in VML attributes.
   *
   * @param value a value in points
   * @return the formatted string
   */
  static String toLengthString(double value) {

    // Zero is written bare, with no unit suffix.
    if (value == 0) {
      return "0";
    }
    // Whole multiples of 72 points are written in inches, e.g. 144 points becomes 2 with an "in"
    // suffix. Any other value stays in points with "pt".
    if ((value % 72) == 0) {
      return Formats.formatDoubleTwoDecimals(value / 72) + "in";
    }
    return Formats.formatDoubleTwoDecimals(value) + "pt";
  }

  /**
   * Formats an int value as a VML length string (points).
   */
  static String formatEmu(int value) {
    return toLengthString(Units.emuToPoints(value));
  }

  /**
   * Converts an EMU value to millimeters.
   */
  static String toMillimetersInt(int value) {
    // The value is converted with Units.angleFromOoxmlUnits before being formatted as millimeters.
    return toMillimeters(Units.angleFromOoxmlUnits(value));
  }

  /**
   * Formats a value in millimeters.
   */
  static String toMillimeters(double value) {

    if (value == 0) {
      return "0";
    }
    return Formats.formatDoubleHighPrecision(value) + "mm";
  }

  /**
   * Formats an int as a VML fixed-point value.
   * A fixed-point value of 65536 represents 1.0.
   */
  static String toFixedString(int value) {

    if (value == 0) {
      return "0";
    }
    // Multiples of 16384 (a quarter of 65536) are written as plain decimals, e.g. 32768 becomes
    // 0.5. Other values keep the raw integer with an "f" suffix, e.g. 1000 becomes "1000f".
    if ((value % 16384) == 0) {
      return Formats.formatDoubleTwoDecimals(value / 65536d);
    }
    return Integer.toString(value) + "f";
  }

  /**
   * Formats an angle value. Whole numbers are written plainly, other values
   * keep the raw value with an "fd" suffix.
   */
  static String toFixedPointString(int value) {

    double degrees = Units.fixedPointToDouble(value);
    // Whole degrees are written as a plain integer. Otherwise the raw fixed-point value is
    // written, not the converted degrees.
    if (degrees == NumberUtils.roundToLong(degrees)) {
      return Formats.formatInt((int) degrees);
    }
    return Formats.formatInt(value) + "fd";
  }

  /**
   * Formats a value scaled by 2^24.
   */
  static String toPointString(int value) {
    // 1.6777216E07 is 2^24, so 8388608 formats as 0.5.
    return Formats.formatDoubleGrouped(value / 1.6777216E07);
  }

  /**
   * Parses a number and scales it by 2^24.
   */
  static int parseScaledInt(String value) {
    // This is the inverse of toPointString, e.g. "0.5" gives 8388608. The result is rounded to the
    // nearest int.
    return MathUtil.roundToInt(Formats.parseDouble(value) * 1.6777216E07);
  }

  /**
   * Formats an integer value as a percentage string.
   */
  static String toPercentString(int value) {

    if (value == 0) {
      return "0";
    }
    return Formats.formatInt(value) + "%";
  }

  /**
   * Formats a length attribute value with sub-point precision.
   */
  static String toLength(double value, boolean useFractionalUnits) {

    if (useFractionalUnits) {
      return toLengthString(value);
    }
    return Formats.formatInt(MathUtil.roundToInt(value));
  }

  /**
   * Formats a coordinate pair as "x,y".
   */
  static String toCoordinatePair(double x, double y, boolean useFractionalUnits) {
    return StringUtils.format("{0},{1}"
        , toLength(x, useFractionalUnits)
        , toLength(y, useFractionalUnits));
  }

  /**
   * Converts a double attribute of an element for VML.
   */
  static String toDoubleString(Object value, boolean useFractionalUnits) {
    // A null attribute passes through as null. Any other value must be a Double.
    return value == null ? null : toLength((Double) value, useFractionalUnits);
  }

  /**
   * Converts a boolean value to a VML flag string.
   */
  static String toFlag(boolean value) {
    return value ? "t" : "f";
  }

  /**
   * Converts a boolean attribute of an element for VML.
   */
  static String toBoolString(Object value) {
    return value == null ? null : toFlag((Boolean) value);
  }

  /**
   * Converts a boolean attribute to a VML flag string, or null if it equals the default.
   */
  static String toFlagIfChanged(Object value, boolean defaultValue) {
    // The value must be a non-null Boolean, because unboxing null throws. Returning null for the
    // default lets callers omit the attribute.
    boolean flag = (Boolean) value;
    return flag != defaultValue ? toFlag(flag) : null;
  }

  /**
   * Converts an integer attribute of an element to a fixed-point string.
   */
  static String toOptionalInt(Object value) {
    return value == null ? null : toFixedString((Integer) value);
  }

  /**
   * Formats a point as "x,y" with integer values.
   */
  static String toPairString(IntPoint point) {
    return StringUtils.format("{0},{1}"
        , Formats.formatInt(point.getX())
        , Formats.formatInt(point.getY()));
  }

  /**
   * Removes a sign-dependent offset from a value.
   */
  static int removeOffset(int value, boolean sign) {
    // The offset is 1024 * 245760 = 251658240. It is subtracted when sign is false and added when
    // sign is true.
    return value - (sign ? (-(1024 * 245760)) : (1024 * 245760));
  }

  /**
   * Scales a value by 1024 and adds a sign-dependent offset.
   */
  static int addOffset(int value, boolean sign) {
    // addOffset(1, false) gives 1024 + 251658240 = 251659264. The multiplication wraps around for
    // values whose product leaves the int range.
    return (1024 * value) + (sign ? (-(1024 * 245760)) : (1024 * 245760));
  }

  /**
   * Builds a generated shape name of the form "_x0000_i" or "_x0000_s" followed by a number.
   */
  static String toEscapedName(ShapeElement element) {
    // Root elements get "i" and all others get "s".
    return StringUtils.format("_x0000_{0}{1}"
        , element.isRoot() ? "i" : "s"
        , Formats.formatIntAlt(element.getRenderModeValue()));
  }

  /**
   * Use the localized name if non-blank; otherwise return an escaped name.
   */
  static String toFieldValue(ShapeElement element) {
    return Strings.isBlank(element.getNameLocalized())
        ? toEscapedName(element) : element.getNameLocalized();
  }

  /**
   * Formats a coordinate; relative values get an "@" prefix.
   */
  static String toAttrString(Coordinate coordinate) {
    return coordinate.isRelative()
        ? "@" + Formats.formatInt(coordinate.getValue())
        : Formats.formatInt(coordinate.getValue());
  }

  /**
   * Formats the color of a color value, or returns an empty string if there is none.
   */
  static String toColorString(app.chart.ArgbColor colorValue) throws IOException {
    // Both a null color value and an empty color yield an empty string, never null.
    return colorValue != null && !colorValue.isEmpty()
        ? ColorConverter.formatColor(colorValue) : "";
  }

  /**
   * The border's colour as a VML colour string, or null without a border.
   */
  static String readText(BorderAttributes border) throws IOException {
    return border == null ? null : toColorString(border.getStyle());
  }

  /**
   * The number after the "_s" of a shape name such as "_s1026".
   */
  static int shapeIdFromName(String name) {
    return Formats.parseIntValue(name.substring(2));
  }

  /**
   * Creates a hash of the shape ID.
   */
  static int decodeId(String value) {
    // '#' characters are trimmed before hashing, so "#abc" and "abc" produce the same checksum.
    byte[] bytes = TextEncoding.getUnicodeEncoding()
        .getBytes(StringUtils.trimChar(value, '#'));
    return new Crc().checksum(bytes);
  }

  /**
   * Provides a string representation of the insets of a text element.
   */
  static String toInsetString(IntObjectMap properties) {

    StringBuilder sb = new StringBuilder();
    // Properties 129 to 132 hold the four insets.
    for (int i = 129; i <= 132; i++) {
      // An unset inset still gets its comma, so the remaining values keep their positions. For
      // example, with only 129 and 131 set, the result is "a,,c".
      Object value = properties.get(i);
      if (value != null) {
        StringBuilderUtil.appendNonNull(sb, toLengthString(Units.emuToPoints((Integer) value)));
      }
      sb.append(',');
    }
    // Trailing commas are removed, so unset final insets leave no empty slots.
    return StringUtils.stripTrailing(sb.toString(), ',');
  }

  /**
   * Creates a string out of the accumulated style properties.
   */
  static String toStyleString(StyleBuilder styleBuilder) {
    // The space after each semicolon is dropped to give a compact style string.
    return styleBuilder.toCss(false).replace("; ", ";");
  }

  /**
   * Joins coordinate pairs using the given delimiters.
   */
  static String joinPairs(Position[] positions, char innerDelim, char outerDelim) {

    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < positions.length; i++) {
      Position position = positions[i];
      StringBuilderUtil.appendNonNull(sb, toLengthString(position.getX().getValue()));
      sb.append(innerDelim);
      StringBuilderUtil.appendNonNull(sb, toLengthString(position.getY().getValue()));
      sb.append(outerDelim);
    }
    // This drops the final outer delimiter. An empty array makes delete throw, because the start
    // index would be -1.
    sb.delete(sb.length() - 1, sb.length() - 1 + 1);
    return sb.toString();
  }

  /**
   * Joins position and color entries as "position color;" items. The first entry
   * is always at position 0 and the last at position 1.
   */
  static String joinSegments(GradientStop[] segments) {

    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < segments.length; i++) {
      // The first entry is forced to 0 whatever its stored position. With a single entry only this
      // branch runs.
      if (i == 0) {
        StringBuilderUtil.appendNonNull(sb, StringUtils.format("{0} {1};", 0, ColorConverter.formatColor(segments[i].node)));
      } else if (i == segments.length - 1) {
        StringBuilderUtil.appendNonNull(sb, StringUtils.format("{0} {1};", 1, ColorConverter.formatColor(segments[i].node)));
      } else {
        StringBuilderUtil.appendNonNull(sb, StringUtils.format("{0} {1};"
            , toFixedString(segments[i].index), ColorConverter.formatColor(segments[i].node)));
      }
    }
    // This drops the trailing ';' from the last item.
    return sb.length() > 0 ? sb.substring(0, sb.length() - 1 + 0) : "";
  }

  /**
   * Prepends a 512-byte Office header to metafile bytes and compresses the result
   * behind a GZIP header.
   */
  static byte[] wrapOfficeStream(byte[] rawBytes) throws IOException {

    // The header layout totals 512 bytes: 11 text + 4 size + 6 * 4 ints + 4 zero + 2 marker + 467
    // padding.
    ByteArrayBuffer buffer = new ByteArrayBuffer();
    ByteWriter writer = new ByteWriter(buffer);

    // The header starts with the ASCII string "MSOFFICE9.0".
    char[] textChars = "MSOFFICE9.0".toCharArray();
    for (int i = 0; i < textChars.length; i++) {
      writer.writeByte((byte) textChars[i]);
    }

    // The size of the metafile data, in bytes.
    writer.writeInt((long) rawBytes.length);

    ResizeSpec metafile = ImageProbe.readGifSizeFromBytes(rawBytes);

    // Left, top, right and bottom of the metafile.
    writer.writeInt(metafile.getOriginX());
    writer.writeInt(metafile.getOriginY());
    writer.writeInt(metafile.getRight());
    writer.writeInt(metafile.getBottom());
    // Metafile width and height.
    writer.writeInt(metafile.getRoundedPhysicalWidth());
    writer.writeInt(metafile.getRoundedPhysicalHeight());
    writer.writeInt(0L);
    // Compression marker.
    writer.writeShort(0xFE00);
    // Zero padding up to the 512-byte header size.
    for (int i = 0; i < 467; i++) {
      writer.writeByte((byte) 0);
    }
    // The metafile bytes follow the header unchanged before the whole buffer is compressed.
    writer.writeBytes(rawBytes);

    return prependGzipHeader(buffer.toByteArray());
  }

  /**
   * Prepends a GZIP header to an array of bytes.
   */
  static byte[] prependGzipHeader(byte[] rawBytes) throws IOException {
    // This is a fixed 10-byte GZIP header: magic bytes 31 and 139, method 8 (deflate), no flags
    // and a zero modification time.
    byte[] header = { 0b00011111, (byte) 139, 8, 0b00000000,
        0b00000000,
        0b00000000,
        0b00000000,
        0b00000000,
        0b00000010, // Extra flags.
    0b00001011 }; // Operating system.
    byte[] data = Compression.compressBytes(rawBytes, 0);
    byte[] result = new byte[data.length + header.length];
    // The compressed data starts right after the header bytes.
    System.arraycopy(data, 0, result, header.length, data.length);
    for (int i = 0; i < header.length; i++) {
      result[i] = header[i];
    }
    return result;
  }

  /**
   * Decompresses the data if it starts with a GZIP header; otherwise returns it unchanged.
   */
  static byte[] gunzipIfCompressed(byte[] data) throws IOException {
    // The fixed 10-byte skip relies on hasGzipHeader accepting only headers with no flag bits set,
    // so no optional fields follow.
    return hasGzipHeader(data)
      ? Compression.inflate(new ByteArrayBuffer(data, 10, data.length - 10), 0, 0)
      : data;
  }

  /**
   * Returns true if the byte[] argument starts with GZIP header bytes.
   */
  private static boolean hasGzipHeader(byte[] data) {

    boolean hasHeader = false;
    // The flags byte must be 0, so headers carrying optional fields are treated as not compressed.
    byte[] header = { 0b00011111, 
        (byte) 139, 0b00001000, 0b00000000 };
    chk:
    {
      // Input shorter than 4 bytes makes this loop throw.
      for (int i = 0; i < 4; i++) {
        if (data[i] != header[i]) {
          break chk;
        }
      }
      hasHeader = true;
    }
    return hasHeader;
  }

  /**
   * Decompresses the data if needed and strips the 512-byte header.
   */
  static byte[] stripHeader(byte[] rawBytes) throws IOException {
    byte[] unzipped = gunzipIfCompressed(rawBytes);
    // After decompression the data must hold at least 512 bytes, or the array size is negative and
    // this throws.
    byte[] newContents = new byte[unzipped.length - 512];
    System.arraycopy(unzipped, 512, newContents, 0, newContents.length);
    return newContents;
  }
}
