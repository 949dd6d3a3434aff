/*
 * Mutable text buffer over a StringBuilder with helpers for leading whitespace and NUL characters,
 * all using CssUtils.isXmlWhitespace as the whitespace test.
 */
package com.solteto.writer;

import app.chart.StringBuilderUtil;

/**
 * Buffers text accumulated during HTML parsing.
 */
class WhitespaceBuffer
{
    WhitespaceBuffer()
    {
        buffer = new StringBuilder();
    }

    WhitespaceBuffer(String copyFrom)
    {
        buffer = new StringBuilder(copyFrom);
    }

    /**
     * Equals the buffer length when the buffer is empty or all whitespace.
     */
    private int leadingWhitespaceLength()
    {
        int i;
        for (i = 0; i < buffer.length(); i++)
        {
            if (!CssUtils.isXmlWhitespace(buffer.charAt(i)))
                break;
        }
        return i;
    }

    void clear()
    {
        buffer.setLength(0);
    }

    void append(WhitespaceBuffer b)
    {
        StringBuilderUtil.appendIfNotNull(buffer, b.buffer);
    }

    /**
     * Removes only a single leading line feed; a leading carriage return stays in place.
     */
    void stripLeadingNewline()
    {
        if (buffer.length() > 0 && buffer.charAt(0) == '\n')
        {
            buffer.delete(0, 1);
        }
    }

    boolean hasNonWhitespace()
    {
        boolean hasNonWhitespace = false;
        for (int i = 0; i < buffer.length(); i++)
        {
            if (!CssUtils.isXmlWhitespace(buffer.charAt(i)))
            {
                hasNonWhitespace = true;
                break;
            }
        }

        return hasNonWhitespace;
    }

    /**
     * Unlike hasNonWhitespace, this does not count NUL characters as content, so a buffer of only
     * NULs and whitespace returns false.
     */
    boolean hasContent()
    {
        boolean foundContent = false;
        for (int i = 0; i < buffer.length(); i++)
        {
            char ch = buffer.charAt(i);
            if (ch != 0 && !CssUtils.isXmlWhitespace(ch))
            {
                foundContent = true;
                break;
            }
        }

        return foundContent;
    }

    void trimLeadingWhitespace()
    {
        int wsLength = leadingWhitespaceLength();
        if (wsLength > 0)
        {
            buffer.delete(0, wsLength);
        }
    }

    void removeNuls()
    {
        StringBuilderUtil.replaceAll(buffer, "\0", null);
    }

    void replaceNulsWithReplacement()
    {
        // Each NUL is replaced with U+FFFD, the Unicode replacement character.
        StringBuilderUtil.replaceAll(buffer, "\0", "\uFFFD");
    }

    /**
     * Returns a copy of the leading whitespace, or an empty string, without removing it from the
     * buffer; trimLeadingWhitespace does the removal.
     */
    String takeLeadingWhitespace()
    {
        String whitespaceHead;
        int wsLength = leadingWhitespaceLength();
        if (wsLength > 0) {
            char[] ws = new char[wsLength];
            buffer.getChars(0, wsLength, ws, 0);
            whitespaceHead = new String(ws);
        } else {
            whitespaceHead = "";
        }
        return whitespaceHead;
    }

    /**
     * Collects every whitespace character in order and drops the rest, so a buffer holding a,
     * space, tab, b and line feed gives space, tab and line feed.
     */
    String getWhitespace()
    {
        StringBuilder ws = new StringBuilder();
        for (int i = 0; i < buffer.length(); i++)
        {
            char ch = buffer.charAt(i);
            if (CssUtils.isXmlWhitespace(ch)) {
                ws.append(ch);
            }
        }
        return ws.toString();
    }

    String getString()
    {
        return buffer.toString();
    }

    boolean isEmpty()
    {
        return buffer.length() == 0;
    }

    private StringBuilder buffer;
}
