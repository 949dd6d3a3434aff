package com.solteto.writer;

import android.icu.text.ArabicShaping;
import android.icu.text.ArabicShapingException;

import app.chart.FontMetricsInfo;
import app.chart.FontRegistry;

/**
 * Fonts for text written as HTML: metrics from the font registry, and shaping that turns Arabic
 * letters into their joined presentation forms, so that letter spacing does not break them apart.
 */
class FontGlyphProvider {
    private static final ArabicShaping SHAPING = new ArabicShaping(ArabicShaping.LETTERS_SHAPE | ArabicShaping.TEXT_DIRECTION_LOGICAL);

    FontMetricsInfo getFont(String name, float size, int flags) {
        return FontRegistry.getInstance().createFont(name, size, flags);
    }

    /** The registry's fonts carry no shaping tables of their own, so every font shapes alike. */
    ShapingFont getShapingFont(String name, int flags, Object features) {
        return ShapingFont.INSTANCE;
    }

    static final class ShapingFont {
        static final ShapingFont INSTANCE = new ShapingFont();

        /** Text with no shapable letters, or that cannot be shaped, comes back unchanged. */
        String shape(String text) {
            try {
                return SHAPING.shape(text);
            } catch (ArabicShapingException ex) {
                return text;
            }
        }
    }
}
