package app.chart;

class ShortFlagsRecord {
  public short primary;
  public short secondary;
  public boolean flagged;

  /**
   * The fields are filled by RunCodeEntry according to flags.
   */
  public static ShortFlagsRecord read(StreamReader reader, byte flags) {
    ShortFlagsRecord record = new ShortFlagsRecord();
    RunCodeEntry.decode(reader, flags, record);

    return record;
  }
}
