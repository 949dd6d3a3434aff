package com.solteto.writer;

import app.chart.MathUtil;

class HeightProperty extends IdentifierMatchingProperty {
  private int mode;

  HeightProperty(int mode) {
    super("height", false, CssValue.auto);
    this.mode = mode;
  }

  /** Associates a single length value with a frame. */
  @Override
  void apply(CssValueList value, StyledElement instance) {
    // -Double.MAX_VALUE marks a value that could not be computed; in that case height and size
    // mode are left unchanged.
    double val = CssValues.computeTermValue(value);
    if (!MathUtil.approximatelyEquals(val, -Double.MAX_VALUE)) {
      instance.getStyleAccessor().setDoubleProperty(val);
      instance.getStyleAccessor().setIntProperty(0);
    }
  }

  /**
   * Returns {@code true}, if the specified value is acceptable for the parser; otherwise {@code
   * false}. (overrides {@link IdentifierMatchingProperty#accepts})
   */
  @Override
  protected boolean accepts(CssValue value) {
    // Type 3 values are accepted only in mode 2. 'auto' is also the default.
    return value.getText() == 5
        || value.getText() == 4
        || value.matches(CssValue.auto)
        || (mode == 2 && value.getText() == 3);
  }
}
