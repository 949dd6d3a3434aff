/*
 * A growable list of StringMatcher objects with size, add and iteration; the returned iterator
 * works directly on the backing list.
 */
package com.solteto.writer;

import app.chart.ListUtils;
import java.util.ArrayList;
import java.util.Iterator;

class MatcherList implements Iterable {
    private ArrayList matchers = new ArrayList();

    int size() {
        return matchers.size();
    }

    void add(StringMatcher matcher) {
        ListUtils.add(matchers, matcher);
    }

    @Override
    public Iterator iterator() {
        return matchers.iterator();
    }
}
