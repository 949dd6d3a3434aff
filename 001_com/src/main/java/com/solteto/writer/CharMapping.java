/*
 * Holds a character together with a font index, a width and a height. The setters store values
 * without checks, and unset fields read back as zero or the null character.
 */
package com.solteto.writer;

class CharMapping {
    private char symbol;
    private int fontIndex;
    private int width;
    private int height;

    public char getSymbol() {
        return symbol;
    }

    public void setSymbol(char value) {
        symbol = value;
    }

    public void setFontIndex(int value) {
        fontIndex = value;
    }

    public int getFontIndex() {
        return fontIndex;
    }

    public void setWidth(int value) {
        width = value;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int value) {
        height = value;
    }

    public int getHeight() {
        return height;
    }
}
