package com.solteto.writer;

/**
 * Plain holder for paragraph style values. listLevel starts at 2 and borders at an empty
 * OdfBorderSet. Every other field keeps its Java default.
 */
class ParagraphStyleInfo {
    String color;
    OdfBorderSet borders;
    boolean bold;
    boolean italic;
    String emphasis;
    String backgroundColor;
    String fontName;
    int size;
    String script;
    String language;
    Revision linkedStyle;
    String country;
    String textAlign;
    String lineHeight;
    String strike;
    String caps;
    int leftIndent;
    int listLevel;
    String spacingBefore;
    String spacingAfter;
    String shadow;
    String outline;
    String writingMode;
    String family;
    String padding;
    TabStops tabStops;
    boolean underline;
    String borderStyle;
    // Paragraph properties counted and gathered for style:paragraph-properties.
    int propertyCount;
    boolean orphanControl;
    boolean autoSpaceBefore;
    boolean autoSpaceAfter;
    int lineRule;
    String snapToGrid;
    String textAutospace;
    String hyphenationLadderCount;
    String punctuationWrap;
    String verticalAlign;
    String breakBefore;
    String dropCapDistance;
    String dropCapLines;
    String keepTogether;
    String keepWithNext;
    String textAlignLast;
    String textIndent;
    String numberLines;
    String lineNumber;
    String pageNumber;

    ParagraphStyleInfo() {
        this.listLevel = 2;
        this.borders = new OdfBorderSet();
    }
}
