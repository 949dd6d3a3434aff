/*
 * Holds locale settings as plain strings alongside a java.util.Locale parsed from the language
 * tag. Instances come only from the static methods: parse and builder hand off to LocaleFactory,
 * and the package-private fromParts fills every field through the setters. The tag string and the
 * parsed Locale are set by separate setters, so they agree only when both receive the same value,
 * as fromParts ensures.
 */
package app.chart;

import java.util.Locale;

public class LocaleSpec {

  /**
   * Each setter stores its string exactly as given, with no validation or normalization.
   */
  private String tag;
  private String script;
  private String variant;
  private String region;
  private String currency;
  private String calendar;
  private String collation;
  private String dateStyle;
  private String timeStyle;
  private String numberStyle;
  private String currencyStyle;
  private String measurement;
  private String paperSize;
  /**
   * These explicit null initializers match the default that every other String field already gets.
   */
  private String keyword = null;
  private String extension = null;
  private String privateUse = null;
  /**
   * Derived form of the tag that setTag does not touch. setLocale leaves it unchanged, which is
   * null on a new instance, when given null or an empty string.
   */
  private Locale locale;

  /**
   * Private so that instances can only be created by the static factories in this class.
   */
  private LocaleSpec() {
  }

  public static ColumnParser builder() {
    return LocaleFactory.builder();
  }

  public static LocaleSpec parse(String localeTag) {
    return LocaleFactory.parse(localeTag);
  }

  static LocaleSpec fromParts(String nativeLocaleTag, String script, String variant, String region,
                              String currency, String calendar, String collation, String dateStyle, String timeStyle,
                              String numberStyle, String currencyStyle, String measurement, String paperSize,
                              String keyword, String extension, String privateUse) {
    LocaleSpec localeSpec = new LocaleSpec();

    // Both calls receive the same raw tag: setLocale parses it into locale, while setTag stores it
    // verbatim.
    localeSpec.setLocale(nativeLocaleTag);
    localeSpec.setTag(nativeLocaleTag);
    localeSpec.setScript(script);
    localeSpec.setVariant(variant);
    localeSpec.setRegion(region);
    localeSpec.setCurrency(currency);
    localeSpec.setCalendar(calendar);
    localeSpec.setCollation(collation);
    localeSpec.setDateStyle(dateStyle);
    localeSpec.setTimeStyle(timeStyle);
    localeSpec.setNumberStyle(numberStyle);
    localeSpec.setCurrencyStyle(currencyStyle);
    localeSpec.setMeasurement(measurement);
    localeSpec.setPaperSize(paperSize);
    localeSpec.setKeyword(keyword);
    localeSpec.setExtension(extension);
    localeSpec.setPrivateUse(privateUse);

    return localeSpec;
  }

  public Locale getLocale() {
    return this.locale;
  }

  public void setLocale(String locale) {
    // Splits on hyphens and uses at most two parts: "en-US" gives language en and country US,
    // "en-US-POSIX" drops the third part, and "fr" gives a language-only Locale.
    if (locale != null && !"".equals(locale)) {
      final String seperator = "-";
      // tag form: language[-country]
      String[] parts = locale.split(seperator);
      if (parts.length > 1) {
        // A leading hyphen keeps an empty first part, so "-US" builds a Locale with an empty
        // language and country US.
        this.locale = new Locale(parts[0], parts[1]);
      } else if (parts.length == 1) {
        this.locale = new Locale(parts[0]);
      }
    }
  }

  public String getTag() {
    return this.tag;
  }

  public void setTag(String value) {
    this.tag = value;
  }

  public String getVariant() {
    return this.variant;
  }

  public void setScript(String value) {
    this.script = value;
  }

  public String getPrivateUse() {
    return this.privateUse;
  }

  public void setVariant(String value) {
    this.variant = value;
  }

  public String getRegion() {
    return this.region;
  }

  public void setPrivateUse(String value) {
    this.privateUse = value;
  }

  public String getCurrency() {
    return this.currency;
  }

  public void setRegion(String value) {
    this.region = value;
  }

  public String getCalendar() {
    return this.calendar;
  }

  public void setCurrency(String value) {
    this.currency = value;
  }

  public String getCollation() {
    return this.collation;
  }

  public void setCalendar(String value) {
    this.calendar = value;
  }

  public String getDateStyle() {
    return this.dateStyle;
  }

  public void setCollation(String value) {
    this.collation = value;
  }

  public String getTimeStyle() {
    return this.timeStyle;
  }

  public void setDateStyle(String value) {
    this.dateStyle = value;
  }

  public String getNumberStyle() {
    return this.numberStyle;
  }

  public void setTimeStyle(String value) {
    this.timeStyle = value;
  }

  public String getCurrencyStyle() {
    return this.currencyStyle;
  }

  public void setNumberStyle(String value) {
    this.numberStyle = value;
  }

  public String getMeasurement() {
    return this.measurement;
  }

  public void setCurrencyStyle(String value) {
    this.currencyStyle = value;
  }

  public String getPaperSize() {
    return this.paperSize;
  }

  public void setMeasurement(String value) {
    this.measurement = value;
  }

  public String getKeyword() {
    return this.keyword;
  }

  public void setPaperSize(String value) {
    this.paperSize = value;
  }

  public String getExtension() {
    return this.extension;
  }

  public void setKeyword(String value) {
    this.keyword = value;
  }

  public void setExtension(String value) {
    this.extension = value;
  }
}
