/*
 * Holds a parse result range and a count, both set only by the constructor and read through
 * getters.
 */
package com.solteto.writer;

class TokenResult {
    private int count;
    private BookmarkRange parseResult;

    TokenResult(BookmarkRange value, int count) {
        this.parseResult = value;
        this.count = count;
    }

    BookmarkRange getParseResult() {
        return this.parseResult;
    }

    int getCount() {
        return this.count;
    }
}
