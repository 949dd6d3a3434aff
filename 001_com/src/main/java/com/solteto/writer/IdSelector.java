package com.solteto.writer;

import app.chart.StringUtils;
import app.chart.Strings;

/**
 * Implements the element ID selector.
 */
class IdSelector extends SimpleSelector {
  /**
   * Shared by every instance: specificity (1, 0, 0).
   */
  private static Version ID_SPECIFICITY = new Version(1, 0, 0);

  private String id;

  private int matchMode;

  /**
   * Creates a selector filtering elements with the specified ID value. Elements with the value of
   * the attribute other than the one specified are excluded from consideration.
   *
   * @param v a string representing the value of the tested attribute.
   * @param mode the comparison mode; 2 selects {@link Strings#equal}.
   */
  IdSelector(String v, int mode) {
    id = v;
    matchMode = mode;
  }

  /**
   * Returns {@link #id} (overrides {@link BaseSelector#describe()}).
   */
  @Override
  protected String describe() {
    // Unlike toSelectorString, this gives the id without '#'.
    return id;
  }

  /**
   * Returns {@code true} if the supplied element matches the filter; otherwise {@code false}
   * (overrides {@link BaseSelector#matches})
   */
  @Override
  boolean matches(CssElement e) {
    // An element without an 'id' never matches. Mode 2 compares with Strings.equal, and any other
    // mode with StringUtils.equal.
    String elementId = e.getAttribute("id");
    return elementId == null
        ? false
        : matchMode == 2 ? Strings.equalsExact(id, elementId) : StringUtils.equal(id, elementId);
  }

  /**
   * Returns the specificity of the {@link IdSelector} class, which counts one ID selector.
   * (Overrides {@link BaseSelector#getSpecificity})
   */
  @Override
  Version getSpecificity() {
    return ID_SPECIFICITY;
  }

  /** Returns "#" + {@link #id} (overrides {@link BaseSelector#toSelectorString()}. */
  @Override
  protected String toSelectorString() {
    return "#" + id;
  }
}
