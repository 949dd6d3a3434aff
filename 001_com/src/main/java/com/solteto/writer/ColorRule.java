package com.solteto.writer;

import java.io.IOException;

import app.chart.ArgbColor;

class ColorRule extends IdentifierMatchingProperty {

    ColorRule() {
        // Defaults to black.
        super("color", true, ValueFactory.color(ArgbColor.BLACK));
    }

    /**
     * Applies the style of the rule to the given run.
     *
     * @param value The CSS value to apply.
     * @param run Run to transform.
     */
    @Override
    void apply(CssValueList value, Run run) throws IOException {
        CssValue primary = value.first();
        // Only color tokens are applied. Other value types leave the run unchanged.
        switch (primary.getText()) {
            case 2: {
                run.setColorValueRaw(((ColorToken)primary).getColor());
                break;
            }
        }
    }

    /**
     * Checks if the specified css value is valid for the property.
     *
     * @param value The value to be checked.
     */
    @Override
    protected boolean accepts(CssValue value) {
        // Only color tokens are accepted.
        return value.getText() == 2;
    }
}
