package com.solteto.writer;

/**
 * The East Asian layout of a run (run property 780): its id, vertical text, compressed vertical
 * text, two lines in one and the brackets around them.
 */
class EastAsianLayout {
    private int id;
    private boolean vertical;
    private boolean vertCompress;
    private boolean combine;
    private int combineBrackets;

    EastAsianLayout(int id, boolean vertical, boolean vertCompress, boolean combine, int combineBrackets) {
        this.id = id;
        this.vertical = vertical;
        this.vertCompress = vertCompress;
        this.combine = combine;
        this.combineBrackets = combineBrackets;
    }

    int getId() {
        return id;
    }

    boolean isVertical() {
        return vertical;
    }

    boolean isVertCompress() {
        return vertCompress;
    }

    boolean isCombine() {
        return combine;
    }

    int getCombineBrackets() {
        return combineBrackets;
    }
}
