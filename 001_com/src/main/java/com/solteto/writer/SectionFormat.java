/*
 * Holds one section's page and section setup as a style value that can be shared. Each setter
 * calls checkNotFrozen before writing. resolve, or its alias intern, swaps the instance for an
 * equal one already stored in the owner's textStyles map. equals and computeFields cover the same
 * slots, so sections with identical setup end up on one stored object. Many accessors near the end
 * store into or read from the generic int slots declared here, so a value written under one name
 * is often read back under another.
 */
package com.solteto.writer;

import app.chart.ObjectUtils;

/**
 * Style value holding many independent int and boolean settings. equals and computeFields walk the
 * same getters, so equal instances can be shared through resolve.
 */
class SectionFormat extends CachedValue {
    /**
     * The four inset slots carry section values: gutter, section type, and the line-numbering
     * start mode and start value, through the aliases further down.
     */
    private int leftInset;
    private int topInset;
    private int rightInset;
    private int bottomInset;
    /**
     * The left border slot holds a column spacing. The top, right and bottom border slots take the
     * header top, line-number start and page-number start.
     */
    private int leftBorder;
    private int topBorder;
    private int rightBorder;
    private int bottomBorder;
    // Endnote options, copied by CellFactory from the section's endnote PageMargins: position
    // (key 2600), number format (2630), start number (2620), restart rule (2610).
    private int leftPadding;
    private int topPadding;
    private int rightPadding;
    private int bottomPadding;
    private int leftMargin;
    private int topMargin;
    /**
     * topSetting is written by setTop and read by getTopSetting. The separate top slot below is
     * what getTop reads.
     */
    private int topSetting;
    /**
     * rightValue takes the section start, and bottomValue takes the header distance.
     */
    private int rightValue;
    private int bottomValue;
    /**
     * centerSet is written by setCentered and read by isCenterSet. It is a different slot from
     * centered, which setCenteredState writes.
     */
    private boolean centerSet;
    private boolean justified;
    private int fontSize;
    private int lineHeight;
    private int width;
    private int maxWidth;
    private int leading;
    private int spacing;
    private int indent;
    private int padding;
    /**
     * margin is written by setMargin and read by getMarginLeft. offset is written by setOffset and
     * read by getMarginRight. Both feed the width helpers.
     */
    private int margin;
    private int offset;
    private boolean bold;
    private boolean italic;
    /**
     * tabStops holds the spacing after each column and dashPattern the column widths, as
     * getOffsets adds them. Only dashPattern's length sets the column count.
     */
    private int[] tabStops;
    private int[] dashPattern;
    /**
     * marginLeft is written by setMarginLeft and read through getColumns and getBorderSpacing.
     * marginRight is written by setMarginRight and read through getRowCount.
     */
    private int marginLeft;
    private int marginRight;
    private EdgeSet border;
    private boolean underline;
    /**
     * bottom is written by setBottom or setFooterDistance, and read as the footnote restart rule.
     */
    private int bottom;
    /**
     * centered is written by setCenteredState and read by isCentered and isFirstDifferent.
     */
    private boolean centered;
    /**
     * top is written by setColumns and read by getTop and hasBottom.
     */
    private int top;
    private int right;
    // Footnote start number and format, and the line numbers' distance from the text.
    private int noteStart;
    private int noteFormat;
    private int lineNumberDistance;

    /**
     * The context goes to CachedValue. resolve passes null here when it has to build a default
     * instance.
     */
    SectionFormat(CachedValuePool context) {
        super(context);
    }

    // Returns the shared instance equal to the given style, registering it if none exists yet.
    static SectionFormat resolve(SectionFormat style) {
        if(style == null) {
            style = new SectionFormat(((CachedValuePool)null));
        }

        // Callers must use the returned object, because an equal style already in the owner's
        // textStyles replaces the argument. A null argument becomes a new instance built with a
        // null context. Styles without an owner, and detached ones, come back unchanged and are
        // not registered. The first equal style stored is the one returned by all later lookups.
        if(style.owner != null && !style.isDetached()) {
            // The style itself is the lookup key, so a hit depends on equals and hashCode over
            // every slot. A hit is an equal style stored earlier.
            SectionFormat cached = (SectionFormat)style.owner.textStyles.get(((Object)style));
            if(cached == null) {
                // The style is stored as both key and value, so the next equal style resolves to
                // this instance.
                style.owner.textStyles.put(((Object)style), ((Object)style));
            }
            else {
                style = cached;
            }
        }

        return style;
    }

    int getTopSetting() {
        return this.topSetting;
    }

    void setBottomBorder(int value) {
        // Every setter calls checkNotFrozen before writing, so writes stay guarded once the
        // instance is frozen.
        this.checkNotFrozen();
        this.bottomBorder = value;
    }

    int getRightPadding() {
        return this.rightPadding;
    }

    void setLeftPadding(int value) {
        this.checkNotFrozen();
        this.leftPadding = value;
    }

    int getRightValue() {
        return this.rightValue;
    }

    void setTopPadding(int value) {
        this.checkNotFrozen();
        this.topPadding = value;
    }

    int getBottomValue() {
        return this.bottomValue;
    }

    void setBottomPadding(int value) {
        this.checkNotFrozen();
        this.bottomPadding = value;
    }

    int getLeftInset() {
        return this.leftInset;
    }

    void setLeftMargin(int value) {
        this.checkNotFrozen();
        this.leftMargin = value;
    }

    int getTopInset() {
        return this.topInset;
    }

    void setTopMargin(int value) {
        this.checkNotFrozen();
        this.topMargin = value;
    }

    int getRightInset() {
        return this.rightInset;
    }

    int getBottomInset() {
        return this.bottomInset;
    }

    int getLeftBorder() {
        return this.leftBorder;
    }

    int getTopBorder() {
        return this.topBorder;
    }

    int getRightBorder() {
        return this.rightBorder;
    }

    int getBottomBorder() {
        return this.bottomBorder;
    }

    int getLeftPadding() {
        return this.leftPadding;
    }

    int getTopPadding() {
        return this.topPadding;
    }

    int scaledWidth() {
        // The cast truncates toward zero after scaling by 0.57. A width of 1000 gives 570, and a
        // width of 7 gives 3 (3.99 cut down).
        return ((int)(this.getWidth() * 0.57f));
    }

    int getBottomPadding() {
        return this.bottomPadding;
    }

    int getLeftMargin() {
        return this.leftMargin;
    }

    int getTopMargin() {
        return this.topMargin;
    }

    boolean isCenterSet() {
        return this.centerSet;
    }

    boolean isJustified() {
        return this.justified;
    }

    int availableWidth(boolean leftSide, int extra) {
        // The left side takes the smaller of scaledWidth and getMarginLeft. The right side takes
        // width minus the smaller of scaledWidth and getMarginRight plus extra. With width 1000
        // (scaled 570), getMarginRight 200 and extra 50, the result is 750. Once getMarginRight
        // plus extra passes 570, the result stays at 430.
        return leftSide ? Math.min(this.scaledWidth(), this.getMarginLeft()) : this.getWidth() - Math.min(this.scaledWidth(), this.getMarginRight() + extra);
    }

    @Override
    protected void computeFields() {
        // Adds the same values, in the same order, that equals compares, so equal styles supply
        // identical hash inputs.
        this.addFieldHash(Integer.valueOf(this.getFontSize()));
        this.addFieldHash(Integer.valueOf(this.getLineHeight()));
        this.addFieldHash(Integer.valueOf(this.getWidth()));
        this.addFieldHash(Integer.valueOf(this.getMaxWidth()));
        this.addFieldHash(Integer.valueOf(this.getLeading()));
        this.addFieldHash(Integer.valueOf(this.getSpacing()));
        this.addFieldHash(Integer.valueOf(this.getIndent()));
        this.addFieldHash(Integer.valueOf(this.getPadding()));
        this.addFieldHash(Boolean.valueOf(this.isBold()));
        this.addFieldHash(Boolean.valueOf(this.isItalic()));
        this.addFieldHash(this.getTabStops());
        this.addFieldHash(this.getDashPattern());
        this.addFieldHash(Integer.valueOf(this.getColumns()));
        this.addFieldHash(Integer.valueOf(this.getRowCount()));
        // getBorder creates an EdgeSet on first call, so hashing can fill the border slot as a
        // side effect. The border goes through addHash, unlike the other values.
        this.addHash(this.getBorder());
        this.addFieldHash(Boolean.valueOf(this.isUnderline()));
        this.addFieldHash(Integer.valueOf(this.getBottom()));
        this.addFieldHash(Integer.valueOf(this.getMarginLeft()));
        this.addFieldHash(Integer.valueOf(this.getMarginRight()));
        this.addFieldHash(Boolean.valueOf(this.isCentered()));
        this.addFieldHash(Integer.valueOf(this.getTop()));
        this.addFieldHash(Integer.valueOf(this.getRight()));
        this.addFieldHash(Integer.valueOf(this.getTopSetting()));
        this.addFieldHash(Integer.valueOf(this.getRightPadding()));
        this.addFieldHash(Integer.valueOf(this.getRightValue()));
        this.addFieldHash(Integer.valueOf(this.getBottomValue()));
        this.addFieldHash(Integer.valueOf(this.getLeftInset()));
        this.addFieldHash(Integer.valueOf(this.getTopInset()));
        this.addFieldHash(Integer.valueOf(this.getRightInset()));
        this.addFieldHash(Integer.valueOf(this.getBottomInset()));
        this.addFieldHash(Integer.valueOf(this.getLeftBorder()));
        this.addFieldHash(Integer.valueOf(this.getTopBorder()));
        this.addFieldHash(Integer.valueOf(this.getRightBorder()));
        this.addFieldHash(Integer.valueOf(this.getBottomBorder()));
        this.addFieldHash(Integer.valueOf(this.getLeftPadding()));
        this.addFieldHash(Integer.valueOf(this.getTopPadding()));
        this.addFieldHash(Integer.valueOf(this.getBottomPadding()));
        this.addFieldHash(Integer.valueOf(this.getLeftMargin()));
        this.addFieldHash(Integer.valueOf(this.getTopMargin()));
        this.addFieldHash(Boolean.valueOf(this.isCenterSet()));
        this.addFieldHash(Boolean.valueOf(this.isJustified()));
        // The three note slots are read directly, matching how equals compares them.
        this.addFieldHash(Integer.valueOf(this.noteStart));
        this.addFieldHash(Integer.valueOf(this.noteFormat));
        this.addFieldHash(Integer.valueOf(this.lineNumberDistance));
    }

    void setFontSize(int value) {
        this.checkNotFrozen();
        this.fontSize = value;
    }

    void setBorder(EdgeSet value) {
        this.checkNotFrozen();
        this.border = value;
    }

    void setBold(boolean value) {
        this.checkNotFrozen();
        this.bold = value;
    }

    void setTabStops(int[] value) {
        // The array is kept by reference, so later changes the caller makes to it also change this
        // style's equality and hash inputs.
        this.checkNotFrozen();
        this.tabStops = value;
    }

    void setLineHeight(int value) {
        this.checkNotFrozen();
        this.lineHeight = value;
    }

    void setItalic(boolean value) {
        this.checkNotFrozen();
        this.italic = value;
    }

    void setDashPattern(int[] value) {
        this.checkNotFrozen();
        this.dashPattern = value;
    }

    int getFontSize() {
        return this.fontSize;
    }

    void setWidth(int value) {
        this.checkNotFrozen();
        this.width = value;
    }

    void setUnderline(boolean value) {
        this.checkNotFrozen();
        this.underline = value;
    }

    int getLineHeight() {
        return this.lineHeight;
    }

    void setMaxWidth(int value) {
        this.checkNotFrozen();
        this.maxWidth = value;
    }

    void setCenteredState(boolean value) {
        this.checkNotFrozen();
        this.centered = value;
    }

    int getWidth() {
        return this.width;
    }

    void setLeading(int value) {
        this.checkNotFrozen();
        this.leading = value;
    }

    void setCentered(boolean value) {
        this.checkNotFrozen();
        this.centerSet = value;
    }

    @Override
    public boolean equals(Object other) {
        // The result is true for the same object. Otherwise isSameType must pass before the cast,
        // and then any differing slot makes it false.
        boolean result = true;
        if(other != this) {
            if(!this.isSameType(other)) {
                result = false;
            }
            else {
                SectionFormat that = (SectionFormat)other;
                // The arrays go through arraysEqual and the border through equalsNullSafe. Because
                // getBorder creates a missing border, comparing also allocates one on either style
                // that had none.
                if(this.getFontSize() != that.getFontSize() || this.getLineHeight() != that.getLineHeight() || this.getWidth() != that.getWidth() || this.getMaxWidth() != that.getMaxWidth() || this.getLeading() != that.getLeading() || this.getSpacing() != that.getSpacing() || this.getIndent() != that.getIndent() || this.getPadding() != that.getPadding() || this.isBold() != that.isBold() || this.isItalic() != that.isItalic() || !this.arraysEqual(this.getTabStops(), that.getTabStops()) || !this.arraysEqual(this.getDashPattern(), that.getDashPattern()) || this.getColumns() != that.getColumns() || this.getRowCount() != that.getRowCount() || !ObjectUtils.equalsNullSafe(this.getBorder(), that.getBorder()) || this.isUnderline() != that.isUnderline() || this.getBottom() != that.getBottom() || this.getMarginLeft() != that.getMarginLeft() || this.getMarginRight() != that.getMarginRight() || this.isCentered() != that.isCentered() || this.getTop() != that.getTop() || this.getRight() != that.getRight() || this.getTopSetting() != that.getTopSetting() || this.getRightPadding() != that.getRightPadding() || this.getRightValue() != that.getRightValue() || this.getBottomValue() != that.getBottomValue() || this.getLeftInset() != that.getLeftInset() || this.getTopInset() != that.getTopInset() || this.getRightInset() != that.getRightInset() || this.getBottomInset() != that.getBottomInset() || this.getLeftBorder() != that.getLeftBorder() || this.getTopBorder() != that.getTopBorder() || this.getRightBorder() != that.getRightBorder() || this.getBottomBorder() != that.getBottomBorder() || this.getLeftPadding() != that.getLeftPadding() || this.getTopPadding() != that.getTopPadding() || this.getBottomPadding() != that.getBottomPadding() || this.getLeftMargin() != that.getLeftMargin() || this.getTopMargin() != that.getTopMargin() || this.isCenterSet() != that.isCenterSet() || this.isJustified() != that.isJustified() || this.noteStart != that.noteStart || this.noteFormat != that.noteFormat || this.lineNumberDistance != that.lineNumberDistance) {
                    result = false;
                }
            }
        }

        return result;
    }

    int getMaxWidth() {
        return this.maxWidth;
    }

    void setSpacing(int value) {
        this.checkNotFrozen();
        this.spacing = value;
    }

    void setJustified(boolean value) {
        this.checkNotFrozen();
        this.justified = value;
    }

    int getLeading() {
        return this.leading;
    }

    int getIndentedWidth(boolean leftSide) {
        // Negative margins count as zero, and the result never drops below zero. Width 1000 with
        // margin 200 gives 570 - 200 = 370; with margin 700 it gives 0.
        return Math.max(0, this.scaledWidth() - Math.max(0, leftSide ? this.getMarginLeft() : this.getMarginRight()));
    }

    void setIndent(int value) {
        this.checkNotFrozen();
        this.indent = value;
    }

    int getSpacing() {
        return this.spacing;
    }

    void setPadding(int value) {
        this.checkNotFrozen();
        this.padding = value;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    int getIndent() {
        return this.indent;
    }

    void setMargin(int value) {
        this.checkNotFrozen();
        this.margin = value;
    }

    int getPadding() {
        return this.padding;
    }

    void setOffset(int value) {
        this.checkNotFrozen();
        this.offset = value;
    }

    /**
     * Reads margin, the slot setMargin writes, not the one setMarginLeft writes.
     */
    int getMarginLeft() {
        return this.margin;
    }

    void setMarginLeft(int value) {
        this.checkNotFrozen();
        this.marginLeft = value;
    }

    /**
     * Reads offset, the slot setOffset writes. availableWidth adds its extra to this value.
     */
    int getMarginRight() {
        return this.offset;
    }

    void setMarginRight(int value) {
        this.checkNotFrozen();
        this.marginRight = value;
    }

    /**
     * dashPattern must be set before this, and before getOffsets, getColumnCount, getCount and
     * getItemCount, which build on it. A null array makes the length read throw
     * NullPointerException.
     */
    int getTabCount() {
        return this.getDashPattern().length;
    }

    void setBottom(int value) {
        this.checkNotFrozen();
        this.bottom = value;
    }

    boolean isBold() {
        return this.bold;
    }

    /**
     * Stores into top, which getTop and hasBottom read. getColumns reads marginLeft instead.
     */
    void setColumns(int value) {
        this.checkNotFrozen();
        this.top = value;
    }

    boolean isItalic() {
        return this.italic;
    }

    void setRight(int value) {
        this.checkNotFrozen();
        this.right = value;
    }

    int[] getTabStops() {
        return this.tabStops;
    }

    /**
     * Stores into topSetting, read by getTopSetting, not into the slot getTop returns.
     */
    void setTop(int value) {
        this.checkNotFrozen();
        this.topSetting = value;
    }

    int[] getDashPattern() {
        return this.dashPattern;
    }

    /**
     * Each column's start from the first column's start: the widths and spacings of the columns
     * before it. Widths {100, 0, 100} with spacings {20, 0, 20} give {0, 120, 120}.
     */
    int[] getOffsets() {
        // offsets[0] stays 0, and an empty dashPattern gives an empty array. tabStops must hold at
        // least as many entries as dashPattern minus one, or the loop indexes past its end.
        int[] offsets = new int[this.getTabCount()];
        for (int i = 1; i < offsets.length; i++) {
            offsets[i] = offsets[i - 1] + this.dashPattern[i - 1] + this.tabStops[i - 1];
        }
        return offsets;
    }

    void setRightPadding(int value) {
        this.checkNotFrozen();
        this.rightPadding = value;
    }

    /**
     * Returns marginLeft, the slot setMarginLeft writes.
     */
    int getColumns() {
        return this.marginLeft;
    }

    void setRightValue(int value) {
        this.checkNotFrozen();
        this.rightValue = value;
    }

    /**
     * Returns marginRight, the slot setMarginRight writes.
     */
    int getRowCount() {
        return this.marginRight;
    }

    void setBottomValue(int value) {
        this.checkNotFrozen();
        this.bottomValue = value;
    }

    EdgeSet getBorder() {
        // The border is created on first read with this style's owner, so getBorder never returns
        // null. Unlike the setters, this write does not call checkNotFrozen.
        if(this.border == null) {
            // The border takes this style's owner. A style resolved from null has no context, and
            // its border gets whatever owner that leaves.
            this.border = new EdgeSet(this.owner, false);
        }

        return this.border;
    }

    void setLeftInset(int value) {
        this.checkNotFrozen();
        this.leftInset = value;
    }

    boolean isUnderline() {
        return this.underline;
    }

    void setTopInset(int value) {
        this.checkNotFrozen();
        this.topInset = value;
    }

    int getBottom() {
        return this.bottom;
    }

    void setRightInset(int value) {
        this.checkNotFrozen();
        this.rightInset = value;
    }

    boolean isCentered() {
        return this.centered;
    }

    void setBottomInset(int value) {
        this.checkNotFrozen();
        this.bottomInset = value;
    }

    int getTop() {
        return this.top;
    }

    void setLeftBorder(int value) {
        this.checkNotFrozen();
        this.leftBorder = value;
    }

    boolean hasBottom() {
        // Tests top, the slot setColumns writes: -1 gives false, and 0 gives true.
        return this.top >= 0;
    }

    void setTopBorder(int value) {
        this.checkNotFrozen();
        this.topBorder = value;
    }

    int getRight() {
        return this.right;
    }

    void setRightBorder(int value) {
        this.checkNotFrozen();
        this.rightBorder = value;
    }

    /**
     * Another name for resolve. Callers must likewise keep the returned instance.
     */
    static SectionFormat intern(SectionFormat style) {
        return resolve(style);
    }

    // Page setup as CellFactory.createTableStyle stores it: break kind in fontSize, page width in
    // lineHeight, page height in width, right margin in spacing, column widths in dashPattern.

    int getBreakKind() {
        return this.getFontSize();
    }

    int getPageWidth() {
        return this.getLineHeight();
    }

    /**
     * Same slot as getPageWidth.
     */
    int getDocumentWidth() {
        return this.getLineHeight();
    }

    int getPageHeight() {
        return this.getWidth();
    }

    /**
     * Same slot as getPageHeight.
     */
    int getHeight() {
        return this.getWidth();
    }

    int getRightMargin() {
        return this.getSpacing();
    }

    int getColumnCount() {
        return this.getTabCount();
    }

    /**
     * getColumnCount, getCount and getItemCount all give dashPattern's length.
     */
    int getCount() {
        return this.getColumnCount();
    }

    int getItemCount() {
        return this.getColumnCount();
    }

    /**
     * Returns marginLeft through getColumns.
     */
    int getBorderSpacing() {
        return this.getColumns();
    }

    /**
     * Reads justified, the slot setJustified writes.
     */
    boolean isGutterReversed() {
        return this.isJustified();
    }

    /**
     * header picks the left branch of availableWidth, and height becomes its extra. With width
     * 1000, setOffset 200 and height 50, header false gives 750, and header true gives the smaller
     * of 570 and the margin slot.
     */
    int computeTop(boolean header, int height) {
        return this.availableWidth(header, height);
    }

    // The remaining section values sit in the inset, border and value slots.

    void setGutter(int value) {
        // setGutter and getGutter share leftInset, so getLeftInset returns the gutter as well.
        this.setLeftInset(value);
    }

    int getGutter() {
        return this.getLeftInset();
    }

    /**
     * topInset is read back by getOrientation.
     */
    void setSectionType(int value) {
        this.setTopInset(value);
    }

    int getOrientation() {
        return this.getTopInset();
    }

    // Line numbering: restart mode, start value and count-by step.

    void setTextDirection(int value) {
        // rightInset is read back by getStartMode.
        this.setRightInset(value);
    }

    int getStartMode() {
        return this.getRightInset();
    }

    /**
     * bottomInset is read back by getStartValue.
     */
    void setTitlePageOffset(int value) {
        this.setBottomInset(value);
    }

    int getStartValue() {
        return this.getBottomInset();
    }

    /**
     * leftBorder is read back by getColumnSpacing.
     */
    void setVerticalBorder(int value) {
        this.setLeftBorder(value);
    }

    int getColumnSpacing() {
        return this.getLeftBorder();
    }

    void setHeaderTop(int value) {
        this.setTopBorder(value);
    }

    void setLineNumberStart(int value) {
        this.setRightBorder(value);
    }

    void setPageNumberStart(int value) {
        this.setBottomBorder(value);
    }

    /**
     * rightValue is read back by getRightValue.
     */
    void setSectionStart(int value) {
        this.setRightValue(value);
    }

    // Footnotes: position, restart rule, start number and number format.

    void setHeaderDistance(int value) {
        // bottomValue is read back by getBottomValue.
        this.setBottomValue(value);
    }

    void setFooterDistance(int value) {
        // bottom is read back by getFootnoteRestart and getBottom.
        this.setBottom(value);
    }

    int getFootnoteRestart() {
        return this.getBottom();
    }

    void setColumnWidthSetting(int value) {
        this.checkNotFrozen();
        // noteStart is read by getFootnoteStart and compared directly in equals.
        this.noteStart = value;
    }

    int getFootnoteStart() {
        return this.noteStart;
    }

    void setColumnSpacing(int value) {
        this.checkNotFrozen();
        // Stores noteFormat, read by getFootnoteFormat. getColumnSpacing reads leftBorder, not
        // this slot.
        this.noteFormat = value;
    }

    int getFootnoteFormat() {
        return this.noteFormat;
    }

    void setFontHeight(int value) {
        this.checkNotFrozen();
        // lineNumberDistance is read by getLineNumberDistance.
        this.lineNumberDistance = value;
    }

    // Line numbers' distance from the text (key 2400).
    int getLineNumberDistance() {
        return this.lineNumberDistance;
    }

    // Title page set: the first page has its own header and footer.
    boolean isFirstDifferent() {
        // Reads centered, the slot setCenteredState writes.
        return this.isCentered();
    }
}
