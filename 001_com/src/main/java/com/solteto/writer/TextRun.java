package com.solteto.writer;

/**
 * Represents a text run in a piece.
 */
class TextRun
{
    private char[] chars;
    private PiecePosition anchor;
    private int offset;  // Offset of the text run.

    /**
     * Creates a new text run object by truncating and optionally appending a carriage return.
     */
    TextRun(TextRun source, int start, int end, boolean append)
    {
        int count = end - start;
        // One extra slot holds the appended '\r' after the copied chars; start 2 and end 5 with
        // append give 4 chars.
        this.chars = new char[count + (append ? 1 : 0)];
        if (append)
        {
            this.chars[count] = '\r';
        }

        System.arraycopy(source.chars, start, this.chars, 0, count);
        // The cp moves by start characters, while the width offset moves by start times the width
        // factor. Source offset 100 and start 3 on a double-width piece give 106.
        this.anchor = new PiecePosition(source.getAnchor().getPiece(), source.getAnchor().getCp() + start);
        int widthFactor = (source.getAnchor().getPiece().compressed ? 2 : 1);
        this.offset = source.getOffset() + widthFactor * start;
    }

    /**
     * Creates a new text run object by directly adopting given values.
     */
    TextRun(char[] chars, PiecePosition anchor, int offset)
    {
        this.chars = chars;
        this.anchor = anchor;
        this.offset = offset;
    }

    /**
     * Converts a local offset in this text run to a global offset.
     */
    int toGlobal(int localOffset)
    {
        // Unlike scaledOffset, this result is not scaled by the width factor.
        return this.anchor.getPiece().getRange().getStart() + this.anchor.getCp() + localOffset;
    }

    /**
     * Gets the character array of this text run.
     */
    char[] getChars()
    {
        return this.chars;
    }

    /**
     * Gets the scaled offset by doubling local position if needed.
     */
    int scaledOffset(int localOffset)
    {
        int baseOffset = this.offset;
        int factor = (this.anchor.getPiece().compressed ? 2 : 1);
        return baseOffset + factor * localOffset;
    }

    /**
     * Gets the piece position anchor.
     */
    PiecePosition getAnchor()
    {
        return this.anchor;
    }

    /**
     * Gets the cumulative width offset.
     */
    int getOffset()
    {
        return this.offset;
    }

    /**
     * True if the piece is double width else False.
     */
    boolean isDoubleWidth()
    {
        return this.anchor.getPiece().compressed;
    }

    /**
     * Gets the last character.
     */
    char lastChar()
    {
        // Throws ArrayIndexOutOfBoundsException on an empty run.
        return this.chars[this.chars.length - 1];
    }
}
