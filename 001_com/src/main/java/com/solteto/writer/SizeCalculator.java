package com.solteto.writer;

/**
 * Measures a FontFile and returns the size as an int.
 */
public abstract interface SizeCalculator
{
    public abstract int measure(FontFile font);
}
