/*
 * Holds one page layout style's parsed state: the border, margin and padding objects that the
 * attribute readers fill, the shadow flag, the header and footer styles, and the column
 * SectionProperties that ColumnReader attaches.
 */
package com.solteto.writer;

class PageLayoutInfo
extends StyleBase {
    /**
     * Stays null unless ColumnReader.readPageLayoutProperties found a positive column count.
     */
    private SectionProperties columns;
    private DoubleMargins borders;
    private ShapeStyle headerStyle;
    private ShapeStyle footerStyle;
    private ContextPair padding;
    private boolean active;
    private CellBorderSet margins;

    SectionProperties getColumns() {
        return this.columns;
    }

    void setColumns(SectionProperties sectionProperties) {
        this.columns = sectionProperties;
    }

    void setActive(boolean value) {
        this.active = value;
    }

    ContextPair getPadding() {
        return this.padding;
    }

    void setHeaderStyle(ShapeStyle shapeStyle) {
        this.headerStyle = shapeStyle;
    }

    void setFooterStyle(ShapeStyle shapeStyle) {
        this.footerStyle = shapeStyle;
    }

    CellBorderSet getMargins() {
        return this.margins;
    }

    DoubleMargins getBorders() {
        return this.borders;
    }

    ShapeStyle getHeaderStyle() {
        return this.headerStyle;
    }

    ShapeStyle getFooterStyle() {
        return this.footerStyle;
    }

    boolean isActive() {
        return this.active;
    }

    /**
     * The three objects the attribute readers write into are created here; columns and the header
     * and footer styles start null.
     */
    PageLayoutInfo() {
        this.padding = new ContextPair();
        this.margins = new CellBorderSet();
        this.borders = new DoubleMargins();
        this.active = false;
    }
}
