package com.solteto.writer;

/**
 * Options of save format code 42.
 */
public class FixedFormatOptions extends SaveFormat {
    @Override
    public int getFormatCode() {
        return 42;
    }
}
