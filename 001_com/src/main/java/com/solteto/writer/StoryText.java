/*
 * Holds one story's text in a StringBuilder, together with the tables that record items anchored
 * at character offsets in it. It also keeps a nesting depth counter and the story's index.
 * TextRunList creates seven of these and writes into them at the current text length.
 */
package com.solteto.writer;

import app.chart.ByteWriter;

import java.io.IOException;

class StoryText {
    private int depth;
    private StyleList xPositions = new StyleList();
    private ListItemList yPositions = new ListItemList();
    private PlcfIntegerList rotations = new PlcfIntegerList(2); // field characters, 2 bytes each
    private BookmarkTable2 xShifts = new BookmarkTable2();
    private BookmarkTable advances = new BookmarkTable();
    private DocumentTables dxValues = new DocumentTables();
    private ListTable dyValues = new ListTable();
    private TextRunList2 rotationValues = new TextRunList2();
    private StringBuilder text = new StringBuilder();
    private int index;

    StoryText(int index) {
        this.index = index;
    }

    /**
     * Emits each char as two bytes, low byte first, and returns the char count, which is half the
     * number of bytes written.
     */
    int writeText(ByteWriter writer) throws IOException {
        for(int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);

            writer.writeByte((byte)c);
            writer.writeByte((byte)(c >> 8));
        }

        return text.length();
    }

    /**
     * Depth is not bounded here, so it only tracks the balance of openNesting and closeNesting
     * calls.
     */
    void incrementDepth() {
        depth++;
    }

    /**
     * xPositions is closed at this story's own length, but rotations at the total across all
     * stories passed in.
     */
    void recordRunStart(int totalLength) {  // Total length of all text runs
        xPositions.close(text.length());
        rotations.close(totalLength);
    }

    void decrementDepth() {
        depth--;
    }

    int getIndex() {
        return index;
    }

    StyleList getXPositions() {
        return xPositions;
    }

    ListItemList getYPositions() {
        return yPositions;
    }

    PlcfIntegerList getRotations() {
        return rotations;
    }

    BookmarkTable2 getXShifts() {
        return xShifts;
    }

    BookmarkTable getAdvances() {
        return advances;
    }

    DocumentTables getDxValues() {
        return dxValues;
    }

    ListTable getDyValues() {
        return dyValues;
    }

    TextRunList2 getRotationValues() {
        return rotationValues;
    }

    StringBuilder getText() {
        return text;
    }

    int getTextLength() {
        return text.length();
    }

    int getDepth() {
        return depth;
    }
}
