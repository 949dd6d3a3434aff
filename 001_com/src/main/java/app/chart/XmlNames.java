package app.chart;

import java.util.Locale;

/**
 * Facts about the runtime the library runs in.
 */
public class XmlNames {

  public static boolean hasSystemRoot() {
    return getSystemRoot() != null;
  }

  public static String getSystemRoot() {
    return System.getenv("SystemRoot");
  }

  public static boolean isAndroid() {
    String vm = System.getProperty("java.vm.name", "");
    return vm.toLowerCase(Locale.ROOT).contains("dalvik")
        || System.getProperty("java.vendor", "").toLowerCase(Locale.ROOT).contains("android");
  }

  public static boolean matchesVersion(String version) {
    return version.equals(System.getProperty("java.version"));
  }

  /**
   * Upper-case hex of the byte, left-padded with zeros to digits characters.
   */
  public static CharSequence toHexString(byte value, int digits) {
    StringBuilder sb = new StringBuilder(Integer.toHexString(value & 0xff).toUpperCase(Locale.ROOT));
    while (sb.length() < digits) {
      sb.insert(0, '0');
    }
    return sb;
  }
}
