/*
 * Save options that take only format 10 or 11 and report it through getFormatCode. flag is always
 * true after construction.
 */
package com.solteto.writer;

public class SaveOptions extends SaveFormat
{
    private String name;
    private int format;
    private boolean flag;
    
    public SaveOptions() {
        // 10 is the default format.
        this(10);
    }
    
    public SaveOptions(final int format) {
        this.flag = true;
        this.setFormat(format);
    }
    
    /**
     * Any format other than 10 or 11 throws IllegalArgumentException, so a constructed instance
     * always holds one of those two values.
     */
    private void setFormat(final int format) {
        switch (format) {
            case 10:
            case 11: {
                this.format = format;
                return;
            }
            default: {
                throw new IllegalArgumentException("An invalid SaveFormat for this options type was chosen.");
            }
        }
    }
    
    public String getName() {
        return this.name;
    }
    
    public boolean isFlag() {
        return this.flag;
    }
    
    @Override
    public int getFormatCode() {
        return this.format;
    }
}
