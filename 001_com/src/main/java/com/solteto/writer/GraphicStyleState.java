/*
 * Holds per-style values as package-private fields with no behavior. Most fields start at Java
 * defaults. columnCount and rowCount start at 1, defaultFamily and styleFamily start at
 * "paragraph", and autoGrow starts at true.
 */
package com.solteto.writer;

class GraphicStyleState {
    String fontFamily;
    String fontStyle;
    String fontWeight;
    int fontSize;
    int lineHeight;
    String textColor;
    String backgroundColor;
    String borderStyle;
    String borderColor;
    String paddingLeft;
    String shadowColor;
    String shadowOffset;
    String marginLeft;
    String marginRight;
    String marginTop;
    String marginBottom;
    String listStyle;
    String textDecoration;
    String textAlign;
    String verticalAlign;
    String direction;
    String language;
    String country;
    String hyperlink;
    String bookmark;
    boolean visible;
    boolean wrapped;
    String parentName;
    boolean inherited;
    int columnCount = 1;
    int rowCount = 1;
    int startOffset;
    int endOffset;
    boolean clipped;

    FontFace lineProps = null;
    /**
     * fillProps and textProps are created with the state, so writers can fill them directly;
     * lineProps stays null until something assigns it.
     */
    ColorScheme fillProps = new ColorScheme();
    OdfBorderSet textProps = new OdfBorderSet();

    int indent;
    String numbering;
    String leftBorder;
    String rightBorder;
    String topBorder;
    String defaultFamily = "paragraph";
    String bottomBorder;
    String styleFamily = "paragraph";

    double offsetX;
    double offsetY;
    double scaleX;
    double scaleY;

    String anchorType;
    String anchorPage;
    String wrapMode;
    boolean autoGrow = true;
    // Values of the draw: and fo: attributes that DrawStyleConverter collects and writes out.
    String wrap;
    String wrapOption;
    String colorMode;
    String gradientName;
    String strokeColor;
    String markerStart;
    String markerEnd;
    int markerStartSize;
    int markerEndSize;
    String markerStartWidth;
    String markerEndWidth;
    String dropShadowColor;
    String shadowVisibility;
    String shadowOpacity;
    String shadowOffsetX;
    String shadowOffsetY;
}
