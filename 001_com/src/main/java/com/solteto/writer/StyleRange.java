package com.solteto.writer;

/**
 * Span from n to n2, together with the paragraph property record it was found for.
 */
class StyleRange extends IntRange
{
    PropertyRecord style;
    
    StyleRange(final int n, final int n2, final PropertyRecord style) {
        super(n, n2);
        this.style = style;
    }
}
