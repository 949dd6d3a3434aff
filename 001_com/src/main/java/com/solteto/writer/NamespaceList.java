/*
 * Keeps namespace declarations in insertion order. copy builds a new list that holds a clone of
 * each declaration, so the two lists do not share NamespaceDecl objects.
 */
package com.solteto.writer;

import app.chart.ListUtils;
import java.util.ArrayList;
import java.util.Iterator;

class NamespaceList implements Iterable {

    private ArrayList namespaces;

    public NamespaceList() {
        this.namespaces = new ArrayList();
    }

    int size() {
        return this.namespaces.size();
    }

    void add(NamespaceDecl decl) {
        ListUtils.appendIndex(this.namespaces, decl);
    }

    NamespaceList copy() {
        NamespaceList result = new NamespaceList();
        for (Object namespace : this) {
            result.add(((NamespaceDecl) namespace).copy());
        }
        return result;
    }

    @Override
    public Iterator iterator() {
        return this.namespaces.iterator();
    }
}
