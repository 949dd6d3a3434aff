/*
 * Gives any element with an href attribute blue text, RGB 0, 0, 238, and an underline, replacing
 * earlier color and text-decoration rules. Other elements get nothing from this styler.
 */
package com.solteto.writer;

import app.chart.ArgbColor;

class HyperlinkStyler extends HtmlCellStyler {
    HyperlinkStyler() {
    }

    @Override
    protected void applyAttributes(CssElement element, StyleDeclaration rules) {
        if (element.getAttribute("href") != null) {
            rules.replace(this.styleValue("color", new ColorToken(new ArgbColor(0, 0, 238))));
            rules.replace(this.colorValue("text-decoration", new DecorationState(CssValue.underline)));
        }

    }
}
