/*
 * Holds one side's ODF margin, padding, border and border line width strings, and derives them
 * during resolve. Without styleInfo, the margin comes directly from explicitValue. With styleInfo,
 * computeLayout works out the padding from the border spacing, and computeSpacing also subtracts
 * the border width from the margin when shift is set. A value that is NaN or negative leaves its
 * string untouched. writeProperties then writes all four attributes for the named side.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.StringUtils;

class SideSpacing {
    String margin;
    String padding;
    String border;
    boolean swapped;
    /**
     * NaN means no explicit value was given.
     */
    double explicitValue = Double.NaN;
    double computedValue = Double.NaN;
    BorderAttributes styleInfo;
    private String lineWidth;

    void writeProperties(OdfContentWriter w, String side) {
        w.writeAttributeEscaped(StringUtils.format("fo:padding-{0}", side), padding);
        w.writeAttributeEscaped(StringUtils.format("fo:border-{0}", side), border);
        w.writeAttributeEscaped(StringUtils.format("fo:margin-{0}", side), margin);
        w.writeAttributeEscaped(StringUtils.format("style:border-line-width-{0}", side), lineWidth);
    }

    /**
     * Splits the scaled total into three equal parts, which are repeated as the inner, gap and
     * outer widths of the double line.
     */
    private void computeLineWidth() throws IOException {
        double total = OdfValueConverter.scaleLength(styleInfo.getSize(), styleInfo.getWidthIndex());
        String width = OdfValueConverter.ptToCmString(total / 3);
        lineWidth = StringUtils.format("{0} {1} {2}", width, width, width);
    }

    /**
     * In shifted mode the padding starts at 0 instead of NaN. The return value reflects every
     * string this object holds, including ones set by earlier calls.
     */
    boolean resolve(boolean doubleBorder, boolean shift) throws IOException {
        double padval = shift ? 0 : Double.NaN;
        double marginval;
        if (styleInfo != null) {
            double[] aval = { 0 };
            double[] pval = { padval };
            computeLayout(doubleBorder, shift, aval, pval);
            marginval = aval[0];
            padval = pval[0];
        }
        else
            marginval = explicitValue;

        if (isNonNegative(marginval))
            margin = OdfValueConverter.formatLength(marginval);

        if (isNonNegative(padval))
            padding = OdfValueConverter.formatLength(padval);

        return padding != null || border != null || margin != null;
    }

    /**
     * Without shift, the padding is the explicit value minus the spacing, or just the spacing when
     * no explicit value exists. With explicit 0.5 and spacing 0.2 this gives padding 0.3 and
     * margin 0.5. A resulting padding of exactly 0 becomes NaN so that no padding is written.
     */
    private void computeLayout(boolean doubleBorder, boolean shift, double[] marginRef, double[] paddingRef) throws IOException {
        double pad = OdfValueConverter.ptToCm(styleInfo.getSpacingValue());
        if (shift)
            computeSpacing(pad, marginRef, paddingRef);
        else {
            paddingRef[0] = !Double.isNaN(explicitValue) ? explicitValue - pad : pad;
            paddingRef[0] = paddingRef[0] == 0 ? Double.NaN : paddingRef[0];
            marginRef[0] = explicitValue;
        }
        if ("double".equals(StyleMapping.borderStyleName(styleInfo.getSize())))
            computeLineWidth();
        border = OdfValueConverter.toBorderCss(styleInfo, doubleBorder);
    }

    /**
     * With explicit 1.0, spacing 0.3 and border width 0.1, the margin is 0.6 and the padding 0.3;
     * when swapped, the margin becomes 0.3 and the padding 0.6. Without an explicit value, a
     * spacing of 0.2 and a width of 0.3 give a margin of -0.1, which is not written.
     */
    private void computeSpacing(double pad, double[] marginRef, double[] paddingRef) throws IOException {
        paddingRef[0] = pad;
        double borderval = OdfValueConverter.ptToCm(styleInfo.getWidth());
        if (Double.isNaN(explicitValue))
            marginRef[0] = pad - borderval;
        else
            marginRef[0] = explicitValue - pad - borderval;
        // swapped sides trade margin and padding
        if (swapped)
            swapValues(marginRef, paddingRef);
    }

    private static void swapValues(double[] a, double[] b) {
        double sval = a[0];
        a[0] = b[0];
        b[0] = sval;
    }

    /**
     * Zero passes the check; only NaN and negative values are rejected.
     */
    private static boolean isNonNegative(double value) {
        return !Double.isNaN(value) && value >= 0;
    }
}
