package app.chart;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Formats a number with a decimal pattern and the symbols of a locale.
 */
public class PatternFormatter {

  /**
   * locale is a Locale; any other value uses the default locale. A pattern the decimal format
   * cannot read gives the plain number.
   */
  public static String format(String pattern, double value, Object locale) {
    Locale l = locale instanceof Locale ? (Locale) locale : DefaultLocales.get();
    try {
      return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(l)).format(value);
    } catch (IllegalArgumentException ex) {
      return new LocaleFormatter().formatDouble(value);
    }
  }
}
