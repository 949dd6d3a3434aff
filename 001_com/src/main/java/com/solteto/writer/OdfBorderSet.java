/*
 * Collects the four SideSpacing sides of a bordered style, plus an optional shadow. resolve fills
 * each side's margin, padding and border strings and gathers shadow information from the side
 * borders. write then emits the side attributes in the order top, bottom, left, right, and the
 * shadow last, so resolve must run before write.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.StringUtils;

class OdfBorderSet {
    SideSpacing top = new SideSpacing();
    SideSpacing bottom = new SideSpacing();
    SideSpacing left = new SideSpacing();
    SideSpacing right = new SideSpacing();
    boolean hasShadow;
    /**
     * Copied into each side's swapped flag during resolve, which makes margin and padding trade
     * places in shifted layouts.
     */
    boolean inherited;
    private float shadowSize;

    void write(OdfContentWriter w) {
        top.writeProperties(w, "top");
        bottom.writeProperties(w, "bottom");
        left.writeProperties(w, "left");
        right.writeProperties(w, "right");
        if (hasShadow) {
            // The same length is used for both the x and y offsets of a black shadow.
            String shadow = OdfValueConverter.ptToCmString(shadowSize);
            w.writeAttributeEscaped("style:shadow", StringUtils.format("#000000 {0} {1}", shadow, shadow));
        }
    }

    boolean resolve(boolean doubleBorder, boolean shift) throws IOException {
        // every side is resolved, even after a change was found
        boolean changed = resolveSide(top, doubleBorder, shift);
        changed |= resolveSide(bottom, doubleBorder, shift);
        changed |= resolveSide(left, doubleBorder, shift);
        changed |= resolveSide(right, doubleBorder, shift);
        return changed;
    }

    /**
     * shadowSize keeps the largest scaled width among shadowed sides. Once any side has set
     * hasShadow, this and every later side report a change.
     */
    private boolean resolveSide(SideSpacing side, boolean doubleBorder, boolean shift) throws IOException {
        BorderAttributes border = side.styleInfo;
        if (border != null && border.hasShadow()) {
            hasShadow = true;
            float width = border.getScaledWidth();
            if (width > shadowSize)
                shadowSize = width;
        }

        side.swapped = inherited;
        return side.resolve(doubleBorder, shift) || hasShadow;
    }
}
