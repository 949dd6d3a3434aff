package com.solteto.writer;

abstract class DefaultValueProperty extends CssProperty implements ValueParser {
  /**
   * May be null; then 'initial' is not replaced and initialStyle returns null.
   */
  private CssValueList defaultValue;

  /**
   * Creates a CSS property instance for the specified property name and initial value.
   *
   * @param name a case-independent CSS property name.
   * @param inherits a Boolean indicating whether the property value is inherited. The value is
   *     passed on to the {@link CssProperty#CssProperty(String, boolean)} constructor.
   * @param defaultValue a default CSS value to be associated with the property.
   */
  protected DefaultValueProperty(String name, boolean inherits, CssValueList defaultValue) {
    super(name, inherits);
    this.defaultValue = defaultValue;
  }

  abstract CssValueList valueFrom(ValueList values);

  @Override
  CssValueList resolveValue(CssValueList values, DeclarationPair owner) {
    // 'initial' is replaced with the default value when one is set.
    return super.resolveValue(
        values.isSingle(CssValue.initial) && defaultValue != null ? defaultValue : values, owner);
  }

  @Override
  StyleDeclaration createValue(ValueList values, boolean important) {
    CssValueList ruleValue;
    // A lone 'inherit' or 'initial' is kept as that keyword and never reaches valueFrom, so
    // subclasses need not accept them.
    if (values.size() == 1 && values.get(0).matches(CssValue.inherit)) {
      ruleValue = new SingleNode(CssValue.inherit);
    } else if (values.size() == 1 && values.get(0).matches(CssValue.initial)) {
      ruleValue = new SingleNode(CssValue.initial);
    } else {
      ruleValue = valueFrom(values);
    }
    // Null when valueFrom rejects the values.
    StyleDeclaration result = ruleValue != null ? new StyleDeclaration(new Rule(this, ruleValue, important)) : null;
    return result;
  }

  /** Creates an 'inherit' declaration of the property. */
  @Override
  public StyleDeclaration inheritedStyle(boolean important) {
    return new StyleDeclaration(new Rule(this, new SingleNode(CssValue.inherit), important));
  }

  @Override
  public boolean isRequired() {
    return false;
  }

  @Override
  public StyleDeclaration initialStyle(boolean important) {
    return defaultValue != null
        ? new StyleDeclaration(new Rule(this, defaultValue, important))
        : null;
  }
}
