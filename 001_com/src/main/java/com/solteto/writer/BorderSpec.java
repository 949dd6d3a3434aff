/*
 * Holds one border side as a style code, a width in centimetres and a colour. It can be filled
 * from an ODF border shorthand and turned into a BorderAttributes descriptor. parse reads the
 * tokens, and toDescriptor copies the three values into the descriptor's setters and adds a
 * padding-derived spacing.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.ArgbColor;
import app.chart.MathUtil;
import app.chart.StringUtils;

class BorderSpec {
    private int style;
    private double width;
    private ArgbColor color = ArgbColor.TRANSPARENT;

    double getWidth() {
        return width;
    }

    void setWidth(double value) {
        width = value;
    }

    int getStyle() {
        return style;
    }

    void setStyle(int value) {
        style = value;
    }

    void setColor(ArgbColor value) {
        color = value;
    }

    ArgbColor getColor() {
        return color;
    }

    /**
     * Tokens may appear in any order. A token starting with "#", or "transparent", sets the
     * colour; a token with a length unit sets the width; any other token sets the style only while
     * the style is still 0. For "0.5pt solid #ff0000", the width comes from 0.5pt, the style from
     * "solid" and the colour from "#ff0000". With "none" only the style is reset and the width and
     * colour are kept. A null border starts from a new instance.
     */
    static BorderSpec parse(BorderSpec border, String shorthand) {
        if (border == null)
            border = new BorderSpec();
        if ("none".equals(shorthand))
            border.setStyle(0);
        else {
            String[] tokens = StringUtils.split(shorthand, ' ');
            for (int i = 0; i < tokens.length; i++) {
                String token = StringUtils.trim(tokens[i]);
                if (token.startsWith("#") || "transparent".equals(token))
                    border.setColor(OdfValueConverter.parseColor(token));
                else if (OdfValueConverter.hasLengthUnit(token))
                    border.setWidth(OdfValueConverter.toCm(token));
                else if (border.getStyle() == 0)
                    border.setStyle(StyleMapping.alignSideCode(token));
            }
        }

        return border;
    }

    static BorderAttributes toDescriptor(BorderSpec border) throws IOException {
        return toDescriptor(border, 0);
    }

    /**
     * A null border yields a descriptor with only the spacing set. The padding is converted to
     * points, limited to 31 and then rounded, so a value of 12.6 is stored as 13 and a value of 40
     * as 31.
     */
    static BorderAttributes toDescriptor(BorderSpec border, double padding) throws IOException {
        BorderAttributes result = new BorderAttributes();
        if (border != null) {
            result.setSize(border.getStyle());
            result.setStyle(border.getColor());
            result.setDistanceFromText(OdfValueConverter.toLineWidth(result, border.getWidth()));
        }

        // spacing is capped at 31
        padding = OdfValueConverter.cmToPt(padding);
        if (padding > 31)
            padding = 31;
        result.setSpacing(MathUtil.roundToInt(padding));
        return result;
    }
}
