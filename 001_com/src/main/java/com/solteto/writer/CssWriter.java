package com.solteto.writer;

import app.chart.Formats;
import app.chart.ListUtils;
import app.chart.StringBuilderUtil;
import app.chart.StringUtils;
import app.chart.Strings;
import app.chart.SurrogatePairUtils;

import java.io.IOException;

class CssWriter {
    
    /**
     * Converts a "writing-mode" name to its numeric mode.
     *
     * @param writingMode  a "writing-mode" string to convert
     */
    static int writingModeFromName(String writingMode) {
        // Only the exact name "tb-rl" maps to 5. Every other name gives 0.
        return Strings.equalsExact(writingMode, "tb-rl") ? 5
                                                     : 0;
    }

    /**
     * Modes 1, 3 and 5 are all written as "tb-rl". Reading the name back therefore gives 5 for
     * each of them, not the original mode.
     */
    static String writingModeName(int writingMode) {
        switch (writingMode) {
        case 1:
        case 3:
        case 5:  return "tb-rl";
        }

        return "lr-tb";
    }
    
    /**
     * Write the size and margins of a box into a style.
     */
    static void writeSize(final BoxStyle boxstyle, final StyleBuilder text_style) {
        final TermList size = new TermList();

        // Width comes first, then height, both in unit kind 4.
        ListUtils.add(size, Term.dimension(boxstyle.getWidth(), 4));
        ListUtils.add(size, Term.dimension(boxstyle.getHeight(), 4));
        text_style.setList("size", size);
        // Top and bottom come from padding, right and left from margin, in top, right, bottom,
        // left order.
        text_style.setQuad("margin", boxstyle.getPaddingTop(), boxstyle.getMarginRight(),
                        boxstyle.getPaddingBottom(), boxstyle.getMarginLeft(), 4);
    }

    /**
     * Write the "writing-mode" and, if requested, the page break of a box to a style.
     */
    static void writeWritingMode(final BoxStyle boxstyle, final StyleBuilder text_style,
                                 final boolean asPageBreak_Nonstandard_Extension)
    {
        // Mode 0 writes no writing-mode property at all.
        if (boxstyle.getWritingMode() != 0)
        {
            // writingModeText maps only mode 1 to "tb-rl", so any other nonzero mode is written as
            // "lr-tb" here.
            final String value = CssWriter.writingModeText(boxstyle.getWritingMode());
            text_style.setString("writing-mode", value);
        }

        // The page break is written only on request.
        if (asPageBreak_Nonstandard_Extension) {
            writePageBreak(boxstyle.getDisplay(), text_style);
        }
    }

    /**
     * Write the paragraph's font into a style and remove any "display"
     * property from it.
     */
    static void writeDisplay(StyleBuilder text_style,
                                       ContentBlock paragraph,
                                       ColorResolver liststate,
                                       FontWriteState fontstate)
        throws IOException
    {
        FontStyleWriter.writeFontWithState(
            text_style,
            paragraph.getTableFormat().getAttributeCache(),
            3,
            0,
            null,
            liststate,
            fontstate);

        // This runs after the font is written, so the style ends with no "display" property
        // whatever the font writer added.
        text_style.removeProperty("display");

        if (paragraph.getCharFormat().getListLevel().getTextTabPosition()
            == 23)
        {
            // Text tab position 23 replaces the family set by the font writer with "serif".
            text_style.setRawString("font-family", "serif");
        }
    }

    /**
     * Build the "list-style" part of a CSS style.
     *
     * @param options      a set of options used when generating the style
     * @param paragraph    the paragraph being rendered
     * @param image        an optional image URL with which to label the list,
     *                     or null if none is to be used
     */
    static StyleBuilder buildListStyle(final SaveOptions2 options,
                                         final ContentBlock paragraph,
                                         final String image) throws IOException
    {
        final StyleBuilder list_style = new StyleBuilder();

        // The list starts from zero margin and zero left padding.
        list_style.setQuad("margin", 0.0, 0.0, 0.0, 0.0, 4);
        list_style.setScaledLength("padding-left", 0.0, 4);

        final ListLevelFormat listformat = paragraph.getCharFormat().getListLevel();

        if (options.isListStyleEnabled()) {
            // The list-style-type is written only when the options enable it.
            list_style.setString("list-style-type", ListStyleType.fromStyle(listformat).getCssName());
        }

        // Without an image, no list-style-image is written.
        if (Strings.isNotEmpty(image)) {
            list_style.setString("list-style-image",
                StringUtils.format("url('{0}')", new Object[]{image}));
        }

        return list_style;
    }
    
    /**
     * Display 0 writes auto, 1 a column break, 3 left and 4 right. Any other value, 2 included,
     * writes always. Every case also sets the section break type and clears both sides.
     */
    static void writePageBreak(final int display, final StyleBuilder text_style)
    {
        switch (display) {
        case 0:
            text_style.setString("page-break-before", "auto");
            break;

        case 1:
            text_style.setString("mso-column-break-before", "always");
            break;

        case 3:
            text_style.setString("page-break-before", "left");
            break;

        case 4:
            text_style.setString("page-break-before", "right");
            break;

        default:
            text_style.setString("page-break-before", "always");
            break;
        }

        text_style.setString("mso-break-type", "section-break");

        text_style.setString("clear", "both");
    }

    private static String writingModeText(int mode_id) {
        switch (mode_id) {
        case 1:    return "tb-rl";
        default:   return "lr-tb";
        }
    }
    
    /**
     * Unescapes CSS escape sequences.
     *
     * @param original the original CSS string
     * @param newline  if {@code true} then escaped newlines (LF, CR, CR LF and FF)
     *                 are discarded
     * @return the original string if it contains no back-slash, or a new
     *         string containing the unescaped string
     */
    static String unescapeCss(String original, boolean newline) {
        // With no back-slash, the same instance is returned unchanged.
        if (original.indexOf('\\') < 0) {    // i.e. back-slash
            return original;
        } else {
            // finite state automaton over the characters
            int state = 0;
            final StringBuilder text = new StringBuilder();
            final StringBuilder buffer = new StringBuilder();

            for (int i = 0; i < original.length(); ++i) {
                final char c = original.charAt(i);

                switch (state) {
                case 0:    // currently processing good string data
                    if (c == '\\') {
                        state = 1;
                    } else {
                        text.append(c);
                    }
                    break;
                case 1:    // just hit a back-slash, processing escape sequence
                    // A hex digit opens a hex escape of up to six digits.
                    if (Strings.isHexDigit(c)) {
                        buffer.append(c);
                        state = 3;
                    } else if (c == '\r' && newline) {
                        state = 2;
                    } else if ((c != '\n' && c != '\f') || !newline) {
                        text.append(c);
                        state = 0;
                    } else {    // discard the escaped newline
                        state = 0;
                    }
                    break;
                case 2:    // just hit a CR after a back-slash
                    if (c == '\\') {
                        state = 1;
                    } else if (c != '\n') {
                        text.append(c);
                        state = 0;
                    }

                    break;
                case 3:    // Hex literal follows backslash
                    // Six digits is the limit. For example, a back-slash followed by "0000411"
                    // gives "A1", because the seventh digit is plain text.
                    if (buffer.length() < 6 && Strings.isHexDigit(c)) {
                        buffer.append(c);
                    } else {
                        StringBuilderUtil.appendNonNull(text, decodeHexEscape(buffer.toString()));
                        buffer.setLength(0);

                        // One whitespace character after a hex escape ends it and is consumed. A
                        // back-slash starts the next escape at once.
                        switch (c) {
                        case ' ':
                        case '\t':
                        case '\r':
                        case '\n':
                        case '\f':
                            state = 0;
                            break;

                        case '\\':
                            state = 1;
                            break;

                        default:
                            text.append(c);
                            state = 0;
                            break;
                        }
                    }
                    break;
                }
            }

            // This flushes a hex escape that runs to the end. A lone back-slash at the very end
            // adds nothing.
            if (buffer.length() > 0) {
                StringBuilderUtil.appendNonNull(text, decodeHexEscape(buffer.toString()));
            }

            return text.toString();
        }
    }
    
    /**
     * Converts a CSS hex escape sequence to the character of the Unicode code
     * point it represents.  The code point 0 is not allowed.
     *
     * @param escape  the hex sequence, <em>without</em> the leading backslash
     * @return the character to which the escape maps, or U+FFFD (the Unicode
     *         replacement character) if the code point is 0 or above U+10FFFF
     */
    private static String decodeHexEscape(String escape) {
        final int val = Formats.parseHexString(escape);

        // For example, "41" gives "A", while "0" or "110000" gives U+FFFD.
        return (0 == val || val > 0x10FFFF)
               ? "\uFFFD" : SurrogatePairUtils.fromCodePoint(val);
    }
}
