/*
 * Base for attribute selectors, giving each one the same shared specificity of (0, 1, 0).
 */
package com.solteto.writer;

abstract class AbstractAttributeSelector extends CssSelector {
    private static Version SPECIFICITY = new Version(0, 1, 0);

    AbstractAttributeSelector() {
    }

    @Override
    Version getSpecificity() {
        return SPECIFICITY;
    }
}
