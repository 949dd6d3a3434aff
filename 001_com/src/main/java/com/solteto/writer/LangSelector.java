package com.solteto.writer;

import app.chart.Strings;

/**
 * Implements the :lang({language-range}) filtering rule.
 */
class LangSelector extends ClassSelector {
  private String language;

  /**
   * Creates an instance of the filtering rule for the specified language code.
   *
   * @param value a language code.
   */
  LangSelector(String value) {
    language = value;
  }

  /** Returns "lang(" + {@link #language} + ")" (overrides {@link BaseSelector#describe()}). */
  @Override
  protected String describe() {
    return "lang(" + language + ")";
  }

  /**
   * Returns true if the specified element uses the language code managed by the selector; otherwise
   * false.
   */
  @Override
  boolean matches(CssElement e) {
    // Matches the exact code or the code plus "-": "en" matches "en" and "en-GB-x" but not "eng".
    boolean result = false;
    String elementLanguage = e.getLanguage();
    if (Strings.equalsExact(elementLanguage, language)) {
      result = true;
    } else {
      // The dash keeps a shorter code from matching a longer one, as "en" against "eng".
      String languageWithDash = language + "-";
      if (elementLanguage.length() >= languageWithDash.length()) {
        // Any number of subcode parts is a match.
        result =
            Strings.equalsExact(
                elementLanguage.substring(0, languageWithDash.length() + 0), languageWithDash);
      }
    }
    return result;
  }

  /** Returns ":lang(" + {@link #language} + ")" (overrides {@link BaseSelector#toSelectorString}). */
  @Override
  protected String toSelectorString() {
    return ":lang(" + language + ")";
  }
}
