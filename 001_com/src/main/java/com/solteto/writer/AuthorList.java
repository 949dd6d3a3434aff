/*
 * Keeps distinct author names in first-seen order: indexOfAuthor returns a name's existing
 * position or adds it through ListUtils.addAndGetIndex and returns the new index, and getAuthor
 * turns any index at or past the end into "Unknown".
 */
package com.solteto.writer;

import app.chart.ListUtils;
import java.util.ArrayList;

class AuthorList
{
    private ArrayList authors;
    
    AuthorList(final boolean addUnknown) {
        this.authors = new ArrayList();
        if (addUnknown) {
            // The list is still empty here, so "Unknown" takes index 0.
            this.indexOfAuthor("Unknown");
        }
    }
    
    int getAuthorCount() {
        return this.authors.size();
    }
    
    int indexOfAuthor(final String s) {
        if (s == null) {
            throw new IllegalArgumentException("author");
        }
        final int index = this.authors.indexOf(s);
        return (index == -1) ? ListUtils.addAndGetIndex(this.authors, s) : index;
    }
    
    String getAuthor(final int i) {
        return (i >= this.getAuthorCount()) ? "Unknown" : ((String)this.authors.get(i));
    }

    void add(final String s) {
        this.indexOfAuthor(s);
    }
}
