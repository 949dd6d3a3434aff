package com.solteto.writer;

import app.chart.Brush;
import app.chart.ArgbColor;
import app.chart.HsvColor;
import app.chart.SolidColorBrush;

/**
 * One page border art style, drawn without images: the corner tiles (positions 0 and 2) are filled
 * with the dark colour and the middle tiles (position 1) alternate between the colour and a lighter
 * shade, so the edge shows a repeated pattern. The ratios are a middle tile's length over the border
 * thickness. The alternation runs over successive getBrush calls, so take a fresh pattern per edge.
 */
class BorderArtPattern {
    private Brush dark;
    private Brush plain;
    private Brush light;
    private float hRatio;
    private float vRatio;
    private boolean odd;

    BorderArtPattern(ArgbColor color, float hRatio, float vRatio) {
        this.dark = new SolidColorBrush(HsvColor.brighten(color, -85.0f));
        this.plain = new SolidColorBrush(color);
        this.light = new SolidColorBrush(HsvColor.brighten(color, 85.0f));
        this.hRatio = hRatio;
        this.vRatio = vRatio;
    }

    float getHorizontalRatio() {
        return hRatio;
    }

    float getVerticalRatio() {
        return vRatio;
    }

    // The border type (edge) is not used: every edge gets the same tiles.
    Brush getBrush(int borderType, int position) {
        if (position != 1) {
            return dark;
        }
        odd = !odd;
        return odd ? plain : light;
    }
}
