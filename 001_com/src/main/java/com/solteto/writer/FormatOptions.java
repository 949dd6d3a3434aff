/*
 * Mutable options returned by format detection: visibility, active state, text encoding, alpha and
 * offset, set through package-private setters. Alpha starts at 255 and offset at 0.
 */
package com.solteto.writer;

import app.chart.TextEncoding;

public class FormatOptions {

    private boolean visible;
    private boolean active;
    private TextEncoding shading;
    private int alpha;
    private int offset;

    FormatOptions() {
        this.alpha = 255;
        this.offset = 0;
    }

    public int getAlpha() {
        return this.alpha;
    }

    void setOffset(final int offset) {
        this.offset = offset;
    }

    void setShading(final TextEncoding shading) {
        this.shading = shading;
    }

    void setVisible(final boolean visible) {
        this.visible = visible;
    }

    void setAlpha(final int alpha) {
        this.alpha = alpha;
    }

    void setActive(final boolean active) {
        this.active = active;
    }

    public boolean isVisible() {
        return this.visible;
    }

    TextEncoding getShading() {
        return this.shading;
    }
}
