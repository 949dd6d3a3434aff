package com.solteto.writer;

import app.chart.TextEncoding;

/**
 * Output options identified by format code 70. Visible defaults to true; bold and italic default
 * to false.
 */
public class Options extends SaveFormat {

    private boolean visible = true;

    /**
     * Defaults to the UTF-8 encoding.
     */
    private TextEncoding color = TextEncoding.getUtf8Encoding();

    /**
     * The font name.
     */
    private String fontName = SpecialChars.crlf;

    /**
     * Determines whether the font is bold.
     */
    private boolean bold;

    /**
     * Determines whether the font is italic.
     */
    private boolean italic;

    /**
     * Gets the code number of the format.
     * Allows to identify this flag.
     */
    @Override
    public int getFormatCode() {
        // A constant code that tells this format apart from other SaveFormat codes.
        return 70;
    }

    /**
     * Gets a value indicating whether the item is visible.
     */
    public boolean isVisible() {
        return this.visible;
    }

    /**
     * Gets the color.
     */
    TextEncoding getColor() {
        return this.color;
    }
    
    /**
     * Gets the font name.
     */
    public String getFontName() {
        return this.fontName;
    }

    /**
     * Gets a value indicating whether the font is bold.
     */
    public boolean isBold() {
        return this.bold;
    }

    /**
     * Gets a value indicating whether the font is italic.
     */
    public boolean isItalic() {
        return this.italic;
    }
}
