package com.solteto.writer;

import java.util.ArrayList;

/**
 * Collection of text runs.
 */
class RunList extends ArrayList
{
    /**
     * Gets the last text run in the collection.
     */
    TextRun last()
    {
        // On an empty list this throws IndexOutOfBoundsException, and so does getFontInfo.
        return getRun(size() - 1);
    }

    /**
     * Gets the text run at the specified index.
     */
    public TextRun getRun(int i)
    {
        return (TextRun) super.get(i);
    }

    /**
     * Returns the total length of all text runs in the collection.
     */
    int totalLength()
    {
        int sum = 0;
        for (int i = 0; i < size(); i++)
        {
            // Counts chars, including a trailing '\r' added by the truncating TextRun constructor.
            sum += getRun(i).getChars().length;
        }

        return sum;
    }

    /**
     * Gets the font information of the last run's piece.
     */
    BinaryBlob getFontInfo()
    {
        return last().getAnchor().getPiece().getPrm();
    }

    /**
     * Gets the text run at the specified index.
     */
    @Override
    public Object get(int index)
    {
        // Every read goes through the TextRun cast, so an element of any other type throws
        // ClassCastException when read.
        return getRun(index);
    }
}
