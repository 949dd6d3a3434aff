/*
 * Supplies class selectors with the shared specificity Version(0, 1, 0) through getSpecificity.
 */
package com.solteto.writer;

abstract class ClassSelector extends SimpleSelector {
  private static Version specificity = new Version(0x0, 0x1, 0x0);

  @Override
  Version getSpecificity() {
    return specificity;
  }

}
