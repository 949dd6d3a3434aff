package com.solteto.writer;

import app.chart.DateTimeValue;

/**
 * The start of a moved range: its id, the author and date of the move, the range name and, for
 * a range inside a table, the first and the end (exclusive) column. The move-from kind is handed
 * to a visitor's visit hook, the move-to kind to its leave hook.
 */
abstract class FieldBase extends AbstractNode {
    private int index;
    private String name;
    private String title;
    private DateTimeValue props;
    private int level = -1;
    private int depth = -1;

    FieldBase(DocumentBase document, int index, String author, String title, DateTimeValue date) {
        super(document);
        this.index = index;
        this.name = author;
        this.title = title;
        this.props = date;
    }

    /** The id that the matching range end carries. */
    int getIndex() {
        return index;
    }

    void setIndex(int index) {
        this.index = index;
    }

    /** Readers number the ranges in the order they arrive. */
    void setSequenceNumber(int number) {
        this.index = number;
    }

    /** The author of the move. */
    String getName() {
        return name;
    }

    void setName(String author) {
        this.name = author;
    }

    /** The range name, which pairs a move-from range with its move-to range. */
    String getTitle() {
        return title;
    }

    void setTitle(String title) {
        this.title = title;
    }

    /** The date of the move. */
    DateTimeValue getProps() {
        return props;
    }

    void setProps(DateTimeValue date) {
        this.props = date;
    }

    /** The first column, or -1. */
    int getLevel() {
        return level;
    }

    void setLevel(int level) {
        this.level = level;
    }

    /** The column after the last one, or -1. */
    int getDepth() {
        return depth;
    }

    void setDepth(int depth) {
        this.depth = depth;
    }

    /** Whether the range covers a column range of a table. */
    boolean isMarked() {
        return level >= 0 && depth >= 0;
    }
}
