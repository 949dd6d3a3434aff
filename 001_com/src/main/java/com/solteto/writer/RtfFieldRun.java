package com.solteto.writer;

import app.chart.DateTimeValue;

/**
 * A move revision on a run: type 0 moved from, 1 moved to, with the author and date of the move.
 * Run properties keep it under keys 13 (from) and 15 (to).
 */
class RtfFieldRun implements Chainable {
    private final int type;
    private final String author;
    private final DateTimeValue date;

    RtfFieldRun(int type, String author, DateTimeValue date) {
        this.type = type;
        this.author = author;
        this.date = date;
    }

    int getType() {
        return type;
    }

    String getAuthor() {
        return author;
    }

    DateTimeValue getDate() {
        return date;
    }

    @Override
    public Chainable advance() {
        return new RtfFieldRun(type, author, date);
    }

    @Override
    public boolean isTerminal() {
        return false;
    }
}
