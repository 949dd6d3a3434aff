/*
 * Handles the white-space property, accepting five keywords and passing on only whether the value
 * is nowrap.
 */
package com.solteto.writer;

class WhiteSpaceProperty extends IdentifierMatchingProperty {
    WhiteSpaceProperty() {
        super("white-space", true, CssValue.normal);
    }

    @Override
    void apply(CssValueList values, CellPropertyAccessor shapeAttr) {
        // nowrap calls setHidden(false); every other accepted keyword, including the default
        // normal, calls setHidden(true).
        shapeAttr.setHidden(!values.first().matches(CssValue.noWrap));
    }

    @Override
    protected boolean accepts(CssValue first) {
        return first.matches(CssValue.normal) || first.matches(CssValue.pre)
                || first.matches(CssValue.noWrap) || first.matches(CssValue.prewrap)
                || first.matches(CssValue.preLine);
    }
}
