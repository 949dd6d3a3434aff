package com.solteto.writer;

/**
 * Span from start to end, together with the paragraph property record it was found for.
 */
class StyleRange extends IntRange
{
    PropertyRecord style;
    
    StyleRange(final int start, final int end, final PropertyRecord style) {
        super(start, end);
        this.style = style;
    }
}
