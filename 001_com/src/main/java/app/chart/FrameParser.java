package app.chart;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Looks at a culture's names and patterns for what the date tokenizer must know: the format flags
 * (1 genitive month names, 4 spaces in month names, 8 Hebrew rules, 16 spaces in day names) and
 * the literal words that stand in its date patterns.
 */
public class FrameParser {

  private static final String PATTERN_LETTERS = "dMyghHmsfFtzK";

  /** 1 when a genitive month name differs from its plain form, long or short. */
  public static int monthFlags(String[] months, String[] genitiveMonths, String[] shortMonths,
      String[] genitiveShortMonths) {
    return differ(months, genitiveMonths) || differ(shortMonths, genitiveShortMonths) ? 1 : 0;
  }

  /** 4 when a month name, in any of the forms, holds a space. */
  public static int monthFlagsAlt(String[] months, String[] genitiveMonths, String[] shortMonths,
      String[] genitiveShortMonths) {
    return hasSpace(months) || hasSpace(genitiveMonths) || hasSpace(shortMonths)
        || hasSpace(genitiveShortMonths) ? 4 : 0;
  }

  /** 16 when a day name holds a space. */
  public static int weekdayFlags(String[] days, String[] shortDays) {
    return hasSpace(days) || hasSpace(shortDays) ? 16 : 0;
  }

  /** 8 for the Hebrew culture on a calendar other than the Gregorian one: Hebrew year rules. */
  public static int localeFlags(Calendar calendar, String localeTag) {
    return "he-IL".equals(localeTag) && !(calendar instanceof GregorianCalendar) ? 8 : 0;
  }

  /**
   * The words in the date patterns of info that are not pattern letters, quoted or not. A word
   * right after a month field gets the prefix U+E000, which makes the tokenizer read it as a
   * month suffix.
   */
  public String[] parseTokens(ColumnParser info) {
    List<String> words = new ArrayList<String>();
    String[] patterns = {info.getLongDatePattern(), info.getShortDatePattern(), info.getAmSymbol(),
        info.getPmSymbol(), info.getLongTimePattern()};
    for (String p : patterns) {
      if (p != null) {
        scan(p, words);
      }
    }
    return words.toArray(new String[words.size()]);
  }

  private static void scan(String p, List<String> words) {
    boolean afterMonth = false;
    int i = 0;
    while (i < p.length()) {
      char c = p.charAt(i);
      String word = null;
      if (c == '\'' || c == '"') {
        int end = p.indexOf(c, i + 1);
        if (end < 0) {
          end = p.length();
        }
        word = p.substring(i + 1, end).trim();
        i = end + 1;
      } else if (PATTERN_LETTERS.indexOf(c) >= 0) {
        int start = i;
        while (i < p.length() && p.charAt(i) == c) {
          i++;
        }
        afterMonth = c == 'M' && i - start >= 3;
        continue;
      } else if (Character.isLetter(c)) {
        int start = i;
        while (i < p.length() && Character.isLetter(p.charAt(i))
            && PATTERN_LETTERS.indexOf(p.charAt(i)) < 0) {
          i++;
        }
        word = p.substring(start, i);
      } else {
        i++;
        if (c != ' ') {
          afterMonth = false;
        }
        continue;
      }
      if (word.length() > 0) {
        String token = afterMonth ? '\ue000' + word : word;
        if (!words.contains(token)) {
          words.add(token);
        }
      }
      afterMonth = false;
    }
  }

  private static boolean differ(String[] a, String[] b) {
    if (a == null || b == null) {
      return false;
    }
    for (int i = 0; i < Math.min(a.length, b.length); i++) {
      if (a[i] != null && !a[i].equals(b[i])) {
        return true;
      }
    }
    return false;
  }

  private static boolean hasSpace(String[] names) {
    if (names != null) {
      for (String n : names) {
        if (n != null && n.trim().indexOf(' ') >= 0) {
          return true;
        }
      }
    }
    return false;
  }
}
