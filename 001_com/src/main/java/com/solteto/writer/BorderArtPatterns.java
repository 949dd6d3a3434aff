package com.solteto.writer;

import app.chart.ArgbColor;

/**
 * Border art styles are the border sizes from 64 up. Without art images each style gets a plain
 * tile pattern: one of six colours by style id, square tiles on odd ids and tiles twice as long as
 * thick on even ids.
 */
final class BorderArtPatterns {
    private static final int[] COLORS = { 0x3060C0, 0xC03030, 0x30A040, 0xC08020, 0x8040B0, 0x208090 };

    private BorderArtPatterns() {
    }

    static BorderArtPattern forStyle(int styleId) {
        int index = Math.max(styleId - 64, 0);
        int rgb = COLORS[index % COLORS.length];
        float ratio = (styleId % 2 == 0) ? 2.0f : 1.0f;
        return new BorderArtPattern(new ArgbColor(0xFF000000 | rgb), ratio, ratio);
    }
}
