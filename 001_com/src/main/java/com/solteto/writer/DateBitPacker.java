/*
 * Packs a date and time into one int, and unpacks it again, for binary records written through
 * ByteWriter and read through BinaryReader.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.BinaryReader;
import app.chart.ByteWriter;
import app.chart.DateTimeUtils;
import app.chart.DateTimeValue;

class DateBitPacker {

  // Packs minute, hour, day, month, years since 1900 and day of week into one int; dates before 1900 give 0.
  static int packDate(DateTimeValue value) {
    return value.getYear() >= 1900 ? 0 | value.getMinute() | value.getHour() << 6 | value.getDay() << 11 | value.getMonth() << 16 | (value.getYear() - 1900) << 20 | value.getDayOfWeek() << 29 : 0;
  }

  /**
   * Reads minute from bits 0-5, hour from 6-10, day from 11-15, month from 16-19 and years since
   * 1900 from 20-28; the day of week bits are dropped, and 0 gives ZERO.
   */
  static DateTimeValue unpackDate(int packed) {
    return packed == 0 ? DateTimeValue.ZERO : DateTimeUtils.createDate(1900 + ((packed & 0x1ff00000) >> 20), (packed & 0xf0000) >> 16, (packed & 0xf800) >> 11, (packed & 0x7c0) >> 6, (packed & 0x3f), 0, 0);
  }

  static DateTimeValue readDate(BinaryReader reader) {
    return unpackDate(reader.readInt());
  }

  static void writeDate(DateTimeValue dateTime, ByteWriter writer) throws IOException {
    writer.writeInt(packDate(dateTime));
  }

  /**
   * ZERO is written as it is; any other value is normalized before packing.
   */
  static void writeDateOrDefault(DateTimeValue dateTimeValue, ByteWriter writer) throws IOException {
    if (DateTimeValue.areEqual(dateTimeValue, DateTimeValue.ZERO)) {
      writeDate(DateTimeValue.ZERO, writer);
    }
    else {
      writeDate(dateTimeValue.normalized(), writer);
    }
  }

}
