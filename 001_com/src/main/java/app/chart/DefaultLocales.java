package app.chart;

import java.util.Locale;

/**
 * The locale the library formats and parses with: the one set last, else the runtime's default.
 */
public class DefaultLocales {

  private static Locale locale;

  public static void set(Locale value) {
    locale = value;
  }

  public static Locale get() {
    return locale != null ? locale : Locale.getDefault();
  }

  public static Locale getDefault() {
    return get();
  }

  public static Locale current() {
    return get();
  }
}
