package com.solteto.writer;

import app.chart.ArgbColor;
import app.chart.StringBuilderUtil;

/**
 * Represents a color value.
 *
 */
class ColorToken extends CssValue {

    private ArgbColor color;

    /**
     * Initializes a new instance of the ColorToken class.
     *
     * @param color The color
     */
    ColorToken(ArgbColor color) {
        // Type 2 is the type ColorRule accepts and applies.
        super(2, color);
        this.color = color;
    }

    /**
     * Writes the item to the specified string builder.
     *
     * @param sb The StringBuilder.
     */
    @Override
    void appendTo(StringBuilder sb) {
        // Each channel is written as two hex digits. For example, 255, 128, 0 gives #ff8000.
        StringBuilderUtil.appendFormat(sb, "#{0:x2}{1:x2}{2:x2}", Integer.valueOf(color.getRed()),
                Integer.valueOf(color.getGreen()), Integer.valueOf(color.getBlue()));
    }

    /**
     * Gets the color referenced by the color token.
     */
    ArgbColor getColor() {
        return this.color;
    }
}
