/*
 * Keeps signatures in insertion order for iteration, and indexes only the read-only ones by their
 * file info so findByName can reach them.
 */
package com.solteto.writer;

import app.chart.BlipHeader;
import app.chart.ListUtils;
import app.chart.ObjectMap;
import java.util.ArrayList;
import java.util.Iterator;

public class DocumentPartList implements Iterable
{
    private ArrayList parts;
    private ObjectMap partIndex;
    
    public DocumentPartList() {
        this.parts = new ArrayList();
        this.partIndex = new ObjectMap();
    }
    
    public int size() {
        return this.parts.size();
    }
    
    DigitalSignature findByName(final String s) {
        // Wraps the name in a new BlipHeader and uses it as the lookup key against the file-info
        // keys stored by add.
        return (DigitalSignature)this.partIndex.get(new BlipHeader(s));
    }
    
    /**
     * Every signature is listed, but only read-only ones are added to the name index.
     */
    void add(final DigitalSignature e) {
        ListUtils.add(this.parts, e);
        if (e.isReadOnly()) {
            this.partIndex.add(e.getFileInfo(), e);
        }
    }
    
    @Override
    public Iterator iterator() {
        return this.parts.iterator();
    }
}
