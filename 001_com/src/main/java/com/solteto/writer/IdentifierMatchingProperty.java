/*
 * A property whose value is one CSS value that the subclass's accepts test admits; the default
 * value is wrapped the same way. valueFrom needs a list of exactly one value. parse reads only the
 * value at index and reports through returnCount[0] how many it used: 1, or 0 on rejection.
 */
package com.solteto.writer;

abstract class IdentifierMatchingProperty extends DefaultValueProperty {
  protected IdentifierMatchingProperty(String s, boolean inherits, CssValue v) {
    super(s, inherits, new SingleNode(v));
  }

  @Override
  CssValueList valueFrom(ValueList input) {
    return input.size() == 1 ? valueFor(input.get(0)) : null;
  }

  @Override
  public StyleDeclaration parse(
      ValueList input, int index, boolean important, int[] returnCount) {
    CssValueList acceptedValue = valueFor(input.get(index));
    StyleDeclaration result;
    if (acceptedValue != null) {
      returnCount[0] = 1;
      result = new StyleDeclaration(new Rule(this, acceptedValue, important));
    } else {
      returnCount[0] = 0;
      result = null;
    }
    return result;
  }

  protected abstract boolean accepts(CssValue v);

  CssValueList valueFor(CssValue input) {
    return accepts(input) ? new SingleNode(input) : null;
  }
}
