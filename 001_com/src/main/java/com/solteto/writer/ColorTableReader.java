/*
 * Reads a color table group, collecting \red, \green and \blue values into the fields until a
 * semicolon closes the entry. The closed color goes to the reader's text builder, and the fields
 * are reset for the next entry.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.ArgbColor;

class ColorTableReader extends DestinationHandler {
    private static final AttributeIndex colorAttrs = new AttributeIndex("\\red", "\\green", "\\blue");
    /**
     * Stays true until any attribute arrives, including an unrecognized one.
     */
    private boolean useDefault;
    private int red;
    private int green;
    private int blue;

    private void resetColor() {
        this.useDefault = true;
        this.red = 0;
        this.green = 0;
        this.blue = 0;
    }

    ColorTableReader(RtfWriterContext reader) {
        super(reader);
    }

    @Override
    void enterDestination(RtfToken token) {
        this.useDefault = true;
    }

    @Override
    void handleText(RtfToken token) {
        if (token.isSemicolon()) {
            // For example, "\red255\green0\blue0;" adds (255,0,0), while a bare ";" adds
            // ArgbColor.TRANSPARENT.
            ArgbColor color = this.useDefault ? ArgbColor.TRANSPARENT : new ArgbColor(this.red, this.green, this.blue);
            this.reader.getTextBuilder().add(color);
            resetColor();
        }
    }

    @Override
    void handleAttribute(RtfToken token) {
        switch (colorAttrs.indexOf(token.getString())) {
            case 0:
                this.red = token.readNumber();
                break;
            case 1:
                this.green = token.readNumber();
                break;
            case 2:
                this.blue = token.readNumber();
                break;
        }
        // Runs even when indexOf matches none of the three names.
        this.useDefault = false;
    }
}
