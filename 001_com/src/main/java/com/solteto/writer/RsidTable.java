/*
 * Collects distinct integer ids in an IndexMap keyed by the id itself, skipping Integer.MIN_VALUE
 * and repeats; count and lookupIndex let callers walk the stored ids by position.
 */
package com.solteto.writer;

import app.chart.IndexMap;

class RsidTable
{
    private IndexMap rsidSet;
    
    RsidTable() {
        this.rsidSet = new IndexMap();
    }
    
    int count() {
        return this.rsidSet.size();
    }
    
    void addId(final int i) {
        if (i != Integer.MIN_VALUE && this.rsidSet.get(i) == null) {
            this.rsidSet.put(i, Integer.valueOf(i));
        }
    }
    
    int lookupIndex(final int n) {
        return this.rsidSet.keyAt(n);
    }
}
