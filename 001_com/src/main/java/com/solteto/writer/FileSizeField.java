/*
 * Field that reports the size of the document's file as an integer, optionally scaled by the \k or
 * \m switch.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.AttributeIndex;
import app.chart.FileSize;
import app.chart.MathUtil;

class FileSizeField extends Field implements Indexer
{
    /**
     * Recognized switches; indexOf maps both to 1 and any other name to 0.
     */
    private static final AttributeIndex switches;
    
    static {
        switches = new AttributeIndex("\\k", "\\m");
    }
    
    @Override
    FieldResult createRunner() {
        int n = 0;
        
        // With no file name, or when reading the size throws, the result stays 0.
        if (this.getFieldContext().getFileName() != null) {
            try {
                n = (int)new FileSize(this.getFieldContext().getFileName()).getLength();
                
                // \m is checked first, so it wins when both switches are set; for example
                // 3,400,000 bytes under \m gives 3.4 before MathUtil.roundToInt, while \k alone
                // divides by 1000.
                if (this.isUpper()) {
                    n = MathUtil.roundToInt(n / 1000000.0);
                }
                else if (this.isRoman()) {
                    n = MathUtil.roundToInt(n / 1000.0);
                }
            }
            catch (Exception ex) {}
        }
        
        return new ResultWithValue(this, new IntValue(n));
    }
    
    @Override
    public int indexOf(final String s) {
        switch (FileSizeField.switches.indexOf(s)) {
            case 0:
            case 1: {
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
    
    boolean isRoman() throws IOException {
        return this.getFieldResult().hasField("\\k");
    }
    
    boolean isUpper() throws IOException {
        return this.getFieldResult().hasField("\\m");
    }
}
