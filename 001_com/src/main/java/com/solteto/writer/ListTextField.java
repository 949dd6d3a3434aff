/*
 * Field that shows the document's file name: only the name part by default, or the full value when
 * the \p switch is present.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.AttributeIndex;
import app.chart.FileUtil;
import app.chart.Strings;

class ListTextField extends Field implements Indexer
{
    private static final AttributeIndex switches;
    
    static {
        switches = new AttributeIndex("\\p");
    }
    
    @Override
    FieldResult createRunner() throws IOException {
        String fileName = this.getFieldContext().getFileName();
        
        // A null or empty file name is passed through unchanged as the result.
        if (Strings.isNotEmpty(fileName)) {
            if (!this.isUpperSwitch()) {
                fileName = FileUtil.getName(fileName);
            }
        }
        
        return new ResultWithValue(this, fileName);
    }
    
    @Override
    public int indexOf(final String s) {
        // \p is the only recognized switch and maps to 1; any other name maps to 0.
        switch (ListTextField.switches.indexOf(s)) {
            case 0: {
                return 1;
            }
            default: {
                return 0;
            }
        }        
    }
    
    @Override
    public int indexAt(final int n) {
        return 0;
    }
    
    boolean isUpperSwitch() throws IOException {
        return this.getFieldResult().hasField("\\p");
    }
}
