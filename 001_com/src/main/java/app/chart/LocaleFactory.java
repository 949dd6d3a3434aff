package app.chart;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Makes LocaleSpec instances from the runtime's locale data, with the date patterns turned into
 * the pattern letters that DateTimeValue.format and DateParser read.
 */
public class LocaleFactory {

  private static ColumnParser invariantInfo;

  /**
   * The format info used for the fixed, culture-independent date strings.
   */
  public static ColumnParser builder() {
    return invariant();
  }

  /**
   * Created on first call and reused afterwards: en-US names with the fixed invariant patterns.
   */
  public static ColumnParser invariant() {
    if (invariantInfo == null) {
      invariantInfo = new ColumnParser(LocaleSpec.fromParts("en-US", null, "dddd, dd MMMM yyyy",
          "HH:mm:ss", "MM/dd/yyyy", "HH:mm", "MMMM dd", "yyyy MMMM", "/", ":",
          "dddd, dd MMMM yyyy HH:mm:ss", "PM", "AM", "ddd, dd MMM yyyy HH':'mm':'ss 'GMT'",
          "yyyy'-'MM'-'dd'T'HH':'mm':'ss", "yyyy'-'MM'-'dd HH':'mm':'ss'Z'"));
    }
    return invariantInfo;
  }

  public static LocaleSpec parse(String localeTag) {
    return forTag(localeTag);
  }

  /**
   * Null for a null or empty tag; otherwise the runtime's data for the language and country of
   * the tag, as in "de-DE".
   */
  public static LocaleSpec forTag(String localeTag) {
    if (localeTag == null || localeTag.length() == 0) {
      return null;
    }
    String[] parts = localeTag.split("-");
    Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    String shortDate = pattern(DateFormat.getDateInstance(DateFormat.SHORT, locale));
    String longDate = pattern(DateFormat.getDateInstance(DateFormat.LONG, locale));
    String shortTime = pattern(DateFormat.getTimeInstance(DateFormat.SHORT, locale));
    String longTime = pattern(DateFormat.getTimeInstance(DateFormat.MEDIUM, locale));
    String[] ampm = new DateFormatSymbols(locale).getAmPmStrings();
    return LocaleSpec.fromParts(localeTag, null, longDate, longTime, shortDate, shortTime,
        "MMMM dd", "MMMM yyyy", separator(shortDate, "/"), separator(shortTime, ":"),
        longDate + " " + longTime, ampm[1], ampm[0], "ddd, dd MMM yyyy HH':'mm':'ss 'GMT'",
        "yyyy'-'MM'-'dd'T'HH':'mm':'ss", "yyyy'-'MM'-'dd HH':'mm':'ss'Z'");
  }

  /**
   * The first character of the pattern that is neither a letter, a space nor a quote.
   */
  private static String separator(String pattern, String fallback) {
    for (int i = 0; i < pattern.length(); i++) {
      char c = pattern.charAt(i);
      if (!Character.isLetter(c) && c != ' ' && c != '\'') {
        return String.valueOf(c);
      }
    }
    return fallback;
  }

  /**
   * Maps the runtime's pattern letters to the parser's: E to ddd/dddd, a to tt, y and yyy to yyyy,
   * G to g, L to M, zone letters to zzz. Quoted text is copied.
   */
  private static String pattern(DateFormat format) {
    String p = ((SimpleDateFormat) format).toPattern();
    StringBuilder sb = new StringBuilder();
    boolean quoted = false;
    for (int i = 0; i < p.length(); i++) {
      char c = p.charAt(i);
      int run = 1;
      while (!quoted && i + run < p.length() && p.charAt(i + run) == c) {
        run++;
      }
      if (c == '\'') {
        quoted = !quoted;
        sb.append(c);
        continue;
      }
      if (quoted) {
        sb.append(c);
        continue;
      }
      switch (c) {
        case 'E':
          sb.append(run >= 4 ? "dddd" : "ddd");
          break;
        case 'a':
          sb.append("tt");
          break;
        case 'y':
          sb.append(run == 2 ? "yy" : "yyyy");
          break;
        case 'G':
          sb.append('g');
          break;
        case 'L':
          for (int k = 0; k < run; k++) {
            sb.append('M');
          }
          break;
        case 'z':
        case 'Z':
        case 'X':
          sb.append("zzz");
          break;
        default:
          sb.append(p, i, i + run);
      }
      i += run - 1;
    }
    return sb.toString();
  }
}
