/*
 * Font source spec that builds a new FontDirectoryNames from the stored name and preserveCase flag
 * on each createSource call.
 */
package com.solteto.writer;

import app.chart.FontDirectoryNames;
import app.chart.NameListSource;

public class NamedStyleSource extends FontSourceSpec {

    private String name;
    private boolean preserveCase;

    public NamedStyleSource(String name, boolean preserveCase) {
        this.name = name;
        this.preserveCase = preserveCase;
    }
    
    @Override
    NameListSource createSource() {
        return new FontDirectoryNames(this.name, this.preserveCase);
    }
    
}
