/*
 * Bundles the state the RTF writers share during one save. It holds the save context and its
 * document, one RtfBuilder over the sink, and the body, page, field and shape sub-writers, each
 * built with this context. It also holds the color, author, string and rsid tables. Writers record
 * their position through it (column, depth, header, trailing flag) and keep separate footnote and
 * endnote counts. Font and string indices come from the document's settings list, and color
 * indices from this context's own color table.
 */
package com.solteto.writer;

import java.util.ArrayList;

import app.chart.ArgbColor;

class StyleContext {
    private int column;
    private int depth;
    private boolean inHeader;
    /**
     * A raw list that getItems hands out as is, so whatever callers add stays here for the whole
     * save; it starts empty.
     */
    private ArrayList items = new ArrayList();
    private SaveContext renderState;
    private BodyWriter bodyWriter;
    private Pages pagesWriter;
    private RtfWriter writer;
    private RtfBuilder rtfBuilder;
    private RtfFieldWriter fieldWriter;
    private ShapeWriter shapeWriter;
    private ColorTable colorTable;
    private AuthorList authorList;
    private DistinctStringList stringTable;
    private RsidTable rsidTable;
    private boolean trailing;
    /**
     * Both note counts start at 0 and change only through their setters.
     */
    private int footnoteCount;
    private int endnoteCount;

    StyleContext(SaveContext ctx, RtfWriter writer2, RtfSink rtfSink) {
        this.renderState = ctx;
        this.writer = writer2;
        // The builder takes its line-break flag from pageInfo, which must already be set on ctx.
        this.rtfBuilder = new RtfBuilder(rtfSink, ctx.pageInfo.isPrettyFormat());
        // Each sub-writer is given this context while the tables below are still null.
        this.bodyWriter = new BodyWriter(this);
        this.pagesWriter = new Pages(this);
        this.fieldWriter = new RtfFieldWriter(this);
        this.shapeWriter = new ShapeWriter(this);
        this.colorTable = new ColorTable(true);
        this.authorList = new AuthorList(true);
        this.stringTable = new DistinctStringList();
        this.rsidTable = new RsidTable();
    }

    int colorIndex(ArgbColor color) {
        // The index comes from this context's color table, not from the document.
        return getColorTable().indexOf(color);
    }

    int fontIndex(FontName font) {
        // The font is first resolved to a name through the document's layout engine, then indexed
        // like any other string, so a font and a string with the same name get the same index.
        return stringIndex(FontName.resolveName(font, getDocument().getLayoutEngine()));
    }

    int stringIndex(String s) {
        // This looks up the document's settings list, not stringTable, so indices stay shared
        // across the whole document.
        return this.renderState.context.getSettings().indexOrAdd(s);
    }

    Document2 getDocument() {
        return this.renderState.context;
    }

    void setDepth(int depth2) {
        this.depth = depth2;
    }

    void setInHeader(boolean inHeader2) {
        this.inHeader = inHeader2;
    }

    ColorTable getColorTable() {
        return this.colorTable;
    }

    void setColumn(int column2) {
        this.column = column2;
    }

    void setTrailing(boolean trailing2) {
        this.trailing = trailing2;
    }

    ArrayList getItems() {
        return this.items;
    }

    DistinctStringList getStringTable() {
        return this.stringTable;
    }

    AuthorList getAuthorList() {
        return this.authorList;
    }

    RsidTable getRsidTable() {
        return this.rsidTable;
    }

    SaveContext getRenderState() {
        return this.renderState;
    }

    PropertyFlags getPageInfo() {
        // The cast throws ClassCastException when pageInfo holds any other type.
        return (PropertyFlags) this.renderState.pageInfo;
    }

    RtfBuilder getBuilder() {
        return this.rtfBuilder;
    }

    RtfBuilder getWriter() {
        // Returns the same builder as getBuilder, so both names write to one sink.
        return this.rtfBuilder;
    }

    BodyWriter getBodyWriter() {
        return this.bodyWriter;
    }

    Pages getPagesWriter() {
        return this.pagesWriter;
    }

    RtfFieldWriter getFieldWriter() {
        return this.fieldWriter;
    }

    ShapeWriter getShapeWriter() {
        return this.shapeWriter;
    }

    boolean isInHeader() {
        return this.inHeader;
    }

    int getDepth() {
        return this.depth;
    }

    int getColumn() {
        return this.column;
    }

    boolean isTrailing() {
        return this.trailing;
    }

    /**
     * The document writer itself: visiting a paragraph and its runs writes them, leaving it closes it.
     */
    RtfWriter getParagraphStack() {
        return this.writer;
    }

    // The sub-writers under the names the writers use: runs, paragraphs, fields and shapes.











    // Notes written so far, by type: RtfWriter counts footnotes and endnotes apart.

    int getFootnoteCount() {
        return this.footnoteCount;
    }

    void setFootnoteCount(int count) {
        this.footnoteCount = count;
    }

    int getEndnoteCount() {
        return this.endnoteCount;
    }

    void setEndnoteCount(int count) {
        this.endnoteCount = count;
    }

}
