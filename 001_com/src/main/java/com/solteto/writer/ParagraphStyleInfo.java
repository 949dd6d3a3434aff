package com.solteto.writer;

/**
 * Plain holder for paragraph style values. listLevel starts at 2 and attributes at an empty
 * BorderSet2. Every other field keeps its Java default.
 */
class ParagraphStyleInfo {
    String color;
    BorderSet2 attributes;
    boolean bold;
    boolean italic;
    String emphasis;
    String background;
    String fontName;
    int size;
    String script;
    String language;
    Revision fontRef;
    String country;
    String alignment;
    String lineHeight;
    String strike;
    String caps;
    int indent;
    int listLevel;
    String spacingBefore;
    String spacingAfter;
    String shadow;
    String outline;
    String direction;
    String family;
    String padding;
    TabStops tabStops;
    boolean underline;
    String borderStyle;

    ParagraphStyleInfo() {
        this.listLevel = 2;
        this.attributes = new BorderSet2();
    }
}
