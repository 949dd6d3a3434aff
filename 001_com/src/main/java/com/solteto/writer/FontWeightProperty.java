/*
 * The inherited 'font-weight' property, which defaults to 'normal' and accepts the weight keywords
 * and the nine numbers 100 to 900. Applying it sets the caps flag when the first value counts as
 * bold.
 */
package com.solteto.writer;

import java.io.IOException;

class FontWeightProperty extends IdentifierMatchingProperty {
  FontWeightProperty() {
    super("font-weight", true, CssValue.normal);
  }

  /**
   * Kind 0 is the kind that NamedKeyword passes to its base constructor, so 'bold' and 'bolder'
   * are true and 'lighter' and 'normal' are false. Numbers are bold from 600 up, so 600 gives true
   * and 500 gives false. Any other kind gives false.
   */
  private static boolean isBoldWeight(CssValue value) {
    boolean result = false;
    switch (value.getText()) {
      case 0:
        if (value.matches(CssValue.bold)
            || value.matches(CssValue.bolder)) {
          result = true;
        }
        break;
      case 3:
        // Assumes every type 3 value is a CssNumber.
        result = ((CssNumber) value).getValue().doubleValue() >= 600.0;
        break;
      default:
        break;
    }
    return result;
  }

  @Override
  void apply(CssValueList value, Run properties) throws IOException {
    // The small-caps flag then takes the bold flag, as read back from properties.
    properties.setCaps(isBoldWeight(value.first()));
    properties.setSmallCaps(properties.isBold());
  }

  @Override
  protected boolean accepts(CssValue value) {
    return value.matches(CssValue.normal)
        || value.matches(CssValue.bold)
        || value.matches(CssValue.bolder)
        || value.matches(CssValue.lighter)
        || value.matches(ValueFactory.number(100.0))
        || value.matches(ValueFactory.number(200.0))
        || value.matches(ValueFactory.number(300.0))
        || value.matches(ValueFactory.number(400.0))
        || value.matches(ValueFactory.number(500.0))
        || value.matches(ValueFactory.number(600.0))
        || value.matches(ValueFactory.number(700.0))
        || value.matches(ValueFactory.number(800.0))
        || value.matches(ValueFactory.number(900.0));
  }
}
