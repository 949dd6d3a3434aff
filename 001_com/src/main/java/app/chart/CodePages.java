/*
 * Holds static lookup data for text encodings: byte signatures kept as public arrays, a table from
 * font charset numbers to Windows code page numbers, and a set of code page numbers that count as
 * known. Both tables are IndexMap instances filled once in the static initializer when the class
 * is first initialized, so codePageOrDefault and isKnownCodePage need no setup call. The two
 * tables are independent, so a code page returned by codePageOrDefault is not necessarily one that
 * isKnownCodePage accepts.
 */
package app.chart;

public class CodePages {

  /**
   * The six signatures differ in length (five, three, two, two, four and four bytes), and
   * utf32LeBom begins with the same two bytes as utf16LeBom, so a matcher that tests the two-byte
   * array first would never reach the four-byte one.
   */
  public static byte[] utf7Signature = new byte[]{43, 47, 118, 56, 45};
  public static byte[] utf8Bom = new byte[]{-17, -69, -65};
  public static byte[] utf16LeBom = new byte[]{-1, -2};
  public static byte[] utf16BeBom = new byte[]{-2, -1};
  public static byte[] utf32LeBom = new byte[]{-1, -2, 0, 0};
  public static byte[] utf32BeBom = new byte[]{0, 0, -2, -1};
  // Maps font charset identifiers to Windows code pages.
  private static IndexMap windowsCodePages = new IndexMap();
  // Set of known code pages; the values are unused.
  private static IndexMap knownCodePages = new IndexMap();

  static {
    // Keys 0 and 1 both map to 1252; any charset not added here, such as 2 or 82, is absent and
    // falls back to the caller's default in codePageOrDefault.
    windowsCodePages.add(0, 1252);
    windowsCodePages.add(1, 1252);
    windowsCodePages.add(77, 10000);
    windowsCodePages.add(78, 10001);
    windowsCodePages.add(79, 10003);
    windowsCodePages.add(80, 10008);
    windowsCodePages.add(81, 10002);
    windowsCodePages.add(83, 10005);
    windowsCodePages.add(84, 10004);
    windowsCodePages.add(85, 10006);
    windowsCodePages.add(86, 10081);
    windowsCodePages.add(87, 10021);
    windowsCodePages.add(88, 10029);
    windowsCodePages.add(89, 10007);
    windowsCodePages.add(128, 932);
    windowsCodePages.add(129, 949);
    windowsCodePages.add(130, 1361);
    windowsCodePages.add(134, 936);
    windowsCodePages.add(136, 950);
    windowsCodePages.add(161, 1253);
    windowsCodePages.add(162, 1254);
    windowsCodePages.add(163, 1258);
    windowsCodePages.add(177, 1255);
    windowsCodePages.add(178, 1256);
    windowsCodePages.add(186, 1257);
    windowsCodePages.add(204, 1251);
    windowsCodePages.add(222, 874);
    windowsCodePages.add(238, 1250);
    windowsCodePages.add(254, 437);
    windowsCodePages.add(255, 850);
    // Only membership matters here: every value is null and isKnownCodePage tests containsKey
    // alone, so get would return null whether or not a key exists.
    knownCodePages.add(37, null);
    knownCodePages.add(437, null);
    knownCodePages.add(500, null);
    knownCodePages.add(708, null);
    knownCodePages.add(720, null);
    knownCodePages.add(737, null);
    knownCodePages.add(775, null);
    knownCodePages.add(850, null);
    knownCodePages.add(852, null);
    knownCodePages.add(855, null);
    knownCodePages.add(857, null);
    knownCodePages.add(858, null);
    knownCodePages.add(860, null);
    knownCodePages.add(861, null);
    knownCodePages.add(862, null);
    knownCodePages.add(863, null);
    knownCodePages.add(864, null);
    knownCodePages.add(865, null);
    knownCodePages.add(866, null);
    knownCodePages.add(869, null);
    knownCodePages.add(870, null);
    knownCodePages.add(874, null);
    knownCodePages.add(875, null);
    knownCodePages.add(1026, null);
    knownCodePages.add(1047, null);
    knownCodePages.add(1140, null);
    knownCodePages.add(1141, null);
    knownCodePages.add(1142, null);
    knownCodePages.add(1143, null);
    knownCodePages.add(1144, null);
    knownCodePages.add(1145, null);
    knownCodePages.add(1146, null);
    knownCodePages.add(1147, null);
    knownCodePages.add(1148, null);
    knownCodePages.add(1149, null);
    knownCodePages.add(1250, null);
    knownCodePages.add(1251, null);
    knownCodePages.add(1252, null);
    knownCodePages.add(1253, null);
    knownCodePages.add(1254, null);
    knownCodePages.add(1255, null);
    knownCodePages.add(1256, null);
    knownCodePages.add(1257, null);
    knownCodePages.add(1258, null);
    knownCodePages.add(10000, null);
    knownCodePages.add(10004, null);
    knownCodePages.add(10005, null);
    knownCodePages.add(10006, null);
    knownCodePages.add(10007, null);
    knownCodePages.add(10010, null);
    knownCodePages.add(10017, null);
    knownCodePages.add(10021, null);
    knownCodePages.add(10029, null);
    knownCodePages.add(10079, null);
    knownCodePages.add(10081, null);
    knownCodePages.add(10082, null);
    knownCodePages.add(20105, null);
    knownCodePages.add(20106, null);
    knownCodePages.add(20107, null);
    knownCodePages.add(20108, null);
    knownCodePages.add(20127, null);
    knownCodePages.add(20269, null);
    knownCodePages.add(20273, null);
    knownCodePages.add(20277, null);
    knownCodePages.add(20278, null);
    knownCodePages.add(20280, null);
    knownCodePages.add(20284, null);
    knownCodePages.add(20285, null);
    knownCodePages.add(20290, null);
    knownCodePages.add(20297, null);
    knownCodePages.add(20420, null);
    knownCodePages.add(20423, null);
    knownCodePages.add(20424, null);
    knownCodePages.add(20833, null);
    knownCodePages.add(20838, null);
    knownCodePages.add(20866, null);
    knownCodePages.add(20871, null);
    knownCodePages.add(20880, null);
    knownCodePages.add(20905, null);
    knownCodePages.add(20924, null);
    knownCodePages.add(21025, null);
    knownCodePages.add(21866, null);
    knownCodePages.add(28591, null);
    knownCodePages.add(28592, null);
    knownCodePages.add(28593, null);
    knownCodePages.add(28594, null);
    knownCodePages.add(28595, null);
    knownCodePages.add(28596, null);
    knownCodePages.add(28597, null);
    knownCodePages.add(28598, null);
    knownCodePages.add(28599, null);
    knownCodePages.add(28603, null);
    knownCodePages.add(28605, null);
    knownCodePages.add(29001, null);
    knownCodePages.add(38598, null);
  }

  /**
   * A null result from get means the charset was never added; otherwise the stored Integer is
   * unboxed. Example: charset 204 gives 1251, while charset 2 returns defaultCodePage unchanged.
   */
  public static int codePageOrDefault(int charset, int defaultCodePage) {
    Object result = windowsCodePages.get(charset);
    return result != null ? ((Integer) result).intValue() : defaultCodePage;
  }

  /**
   * Checks only the number from getWindowsCodePage against knownCodePages, and a null value throws
   * NullPointerException. Some numbers codePageOrDefault produces, such as 932 for charset 128 or
   * 10001 for charset 78, are not in this set and report false.
   */
  public static boolean isKnownCodePage(TextEncoding value) {
    return knownCodePages.containsKey(value.getWindowsCodePage());
  }
}
