package com.solteto.writer;

import app.chart.DateTimeValue;

class DateFormatter extends Value {

  private DateTimeValue date;

  /**
   * Pattern formatting goes through DatePatternFormatter.formatPattern, while the plain string
   * uses the date's toString.
   */
  DateFormatter(DateTimeValue date) {
    this.date = date;
  }

  @Override
  int getKind() {
    return 4;
  }

  @Override
  String getStringAt(String pattern, int flags) {
    return DatePatternFormatter.formatPattern(pattern, date, flags);
  }

  @Override
  String getStringValue() {
    return date.toString();
  }
}
