package app.chart;

/**
 * Represents theme font names.
 */
public class ThemeFontNames {

  /**
   * Gets the name of a theme font.
   * @param font A theme font value.
   * @return The name of the theme font.
   * @throws IllegalArgumentException The value is not a known theme font.
   */
  public static String themeFontName(int font) {
    // The upper 16 bits pick the group (0x10000 Major, 0x20000 Minor) and the low 16 bits pick the
    // region. For example, 131075 is 0x20003, MinorEastAsia.
    switch (font) {
      case 0:
        return "None";
      case 1:
        return "Ascii";
      case 2:
        return "Bidi";
      case 3:
        return "EastAsia";
      case 4:
        return "HAnsi";
      case 65536:
        return "Major";
      case 65537:
        return "MajorAscii";
      case 65538:
        return "MajorBidi";
      case 65539:
        return "MajorEastAsia";
      case 65540:
        return "MajorHAnsi";
      case 131072:
        return "Minor";
      case 131073:
        return "MinorAscii";
      case 131074:
        return "MinorBidi";
      case 131075:
        return "MinorEastAsia";
      case 131076:
        return "MinorHAnsi";
      case 16711680:
        return "GroupMask";
      case 65535:
        return "RegionMask";
    }
    // Any other value, including combinations not listed above, throws.
    throw new IllegalArgumentException("Parameter name: Unknown ThemeFont value, please update ThemeFontHelper.ToString().");
  }
}
