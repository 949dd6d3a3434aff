package app.chart;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

/**
 * Number formatting for one thread (see FormatterThreadLocal). The instance methods write and read
 * the invariant form (dot as decimal separator, comma for groups) unless their name ends in
 * Locale; the static ones use the default locale.
 */
public class LocaleFormatter {

  private static final DecimalFormatSymbols INVARIANT = DecimalFormatSymbols.getInstance(Locale.ROOT);

  private final DecimalFormat plain = format("0.###############");
  private final DecimalFormat grouped = format("#,##0.###############");
  private final DecimalFormat floats = format("0.#######");
  private final DecimalFormat floatsGrouped = format("#,##0.#######");
  private final DecimalFormat padded = format("0");

  private static DecimalFormat format(String pattern) {
    return new DecimalFormat(pattern, INVARIANT);
  }

  /** A new decimal format of the default locale. */
  public static DecimalFormat plainFormat() {
    return NumberFormats.createLocaleFormat();
  }

  /** A new currency format of the default locale. */
  public static DecimalFormat fixedFormat() {
    return NumberFormats.createCurrencyFormat();
  }

  public static String formatWithPattern(double value, String pattern) {
    return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(DefaultLocales.get())).format(value);
  }

  /** Turns digits of any script into 0 to 9. */
  public static String normalizeDigits(String text) {
    StringBuilder sb = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      sb.append(Character.isDigit(c) ? (char) ('0' + Character.digit(c, 10)) : c);
    }
    return sb.toString();
  }

  public String formatDouble(double value) {
    return plain.format(value);
  }

  public String formatDoubleDigits(double value, int digits) {
    DecimalFormat f = format("0");
    f.setMaximumFractionDigits(digits);
    return f.format(value);
  }

  public String formatDoubleGrouped(double value) {
    return grouped.format(value);
  }

  public String formatDoubleHighPrecision(double value) {
    return formatDoubleDigits(value, 9);
  }

  public String formatDoubleShort(double value) {
    return formatDoubleDigits(value, 4);
  }

  public String formatDoubleTwoDecimals(double value) {
    return formatDoubleDigits(value, 2);
  }

  public String formatFloat(float value) {
    return floats.format(value);
  }

  public String formatFloatGrouped(float value) {
    return floatsGrouped.format(value);
  }

  public String formatInt(int value) {
    return Integer.toString(value);
  }

  public String formatIntAlt(int value) {
    return padded.format(value);
  }

  public String formatIntGrouped(int value) {
    return grouped.format(value);
  }

  public String formatIntLocale(int value) {
    return NumberFormat.getIntegerInstance(DefaultLocales.get()).format(value);
  }

  /**
   * Hexadecimal with at least digits digits, zeros in front, upper-case letters when upper is set
   * (the callers write colours, character codes, ids and the tblLook flags this way).
   */
  public String formatIntPadded(int value, int digits, boolean upper) {
    String hex = Integer.toHexString(value);
    StringBuilder sb = new StringBuilder();
    for (int i = hex.length(); i < digits; i++) {
      sb.append('0');
    }
    sb.append(upper ? hex.toUpperCase(Locale.ROOT) : hex);
    return sb.toString();
  }

  /** NaN when text is not a number. */
  public double parseDouble(String text) {
    try {
      return Double.parseDouble(text.trim());
    } catch (RuntimeException ex) {
      return Double.NaN;
    }
  }

  /** As parseDouble, but comma groups are allowed. */
  public double parseDoubleAlt(String text) {
    return parse(grouped, text);
  }

  public double parseDoubleLocale(String text) {
    return parse(plainFormat(), text);
  }

  /** NaN unless the whole trimmed text is read. */
  private static double parse(DecimalFormat f, String text) {
    if (text == null) {
      return Double.NaN;
    }
    String t = text.trim();
    ParsePosition pos = new ParsePosition(0);
    Number n = f.parse(t, pos);
    return n == null || pos.getIndex() != t.length() ? Double.NaN : n.doubleValue();
  }
}
