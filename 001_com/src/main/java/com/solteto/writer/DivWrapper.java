/*
 * Wraps a run of bordered paragraphs in one div element in the output. open is called for each
 * section. When no div is open and the borders have any edge set, it walks forward to the first
 * section whose isSameFormatting is false. If that is a different section, it flushes the list
 * renderer, starts the div and writes its margin style. close ends the div only when it is given
 * that recorded section.
 */
package com.solteto.writer;

import java.io.IOException;

class DivWrapper
{
    /**
     * 0 when no div is open and 1 right after open writes one. Later open calls set 3 when the
     * section is the recorded one and 2 otherwise.
     */
    private int state;

    /**
     * Section recorded when the div opened; close does nothing for any other section.
     */
    private ContentBlock div;

    private Reporter view;

    private ListBlockRenderer listener;

    DivWrapper(Reporter view, ListBlockRenderer listener)
    {
        this.view = view;
        this.listener = listener;
    }

    /**
     * Left padding is the first-line indent less the left width and left border width, reduced
     * further by a negative spacing-after: indent 20, width 2, border 1 and spacing-after -5 give
     * 20-2-1-5 = 12. When isHidden is true the inner and right values swap sides; otherwise both
     * sides use the left value. Without includeNegativeIndent both are clamped at 0.
     */
    private static String buildStyle(ContentBlock section, ContentBlock div, boolean includeNegativeIndent) throws IOException
    {
        ParagraphFormat m = section.getParagraphFormat();
        StyleBuilder styles = new StyleBuilder();
        styles.setValue("clear", Term.string("both"));
        BorderHelper.writeBorderBox(styles, m.getFontSpecs(), false, false);
        double leftPadding = ((m.getFirstLineIndent() - m.getFontSpecs().getLeft().getWidth()) - BorderHelper.borderWidth(m.getFontSpecs().getLeft()));

        if (m.getSpacingAfter() < 0)
            leftPadding += m.getSpacingAfter();

        double innerPadding = ((m.getSpacingBefore() - m.getFontSpecs().getRight().getWidth()) - BorderHelper.borderWidth(m.getFontSpecs().getRight()));
        double rightPadding;

        if (m.isHidden())
        {
            rightPadding = innerPadding;
            innerPadding = leftPadding;
        }
        else
            rightPadding = leftPadding;

        if (!includeNegativeIndent)
        {
            rightPadding = Math.max(rightPadding, 0);
            innerPadding = Math.max(innerPadding, 0);
        }

        // The right indent comes from the recorded div section; every other value comes from the
        // current section.
        styles.setQuad("margin", m.getLeftIndent(), innerPadding, div.getParagraphFormat().getRightIndent(), rightPadding, 4);
        return styles.toCss(false);
    }

    private static boolean hasBorder(ParagraphProperties borders) throws IOException
    {
        return (borders.getLeftEdge().isSet() || borders.getTopEdge().isSet() ||
                borders.getRightEdge().isSet() || borders.getBottomEdge().isSet() ||
                borders.getMarginEdge().isSet());
    }

    /**
     * Follows getNextLeaf while isSameFormatting holds and returns the first section where it does
     * not. A section that already fails the test returns itself, which open treats as needing no
     * wrap.
     */
    private static ContentBlock topAncestor(ContentBlock section) throws IOException
    {
        while (section.isSameFormatting())
            section = (ContentBlock) section.getNextLeaf();

        return section;
    }

    int getState()
    {
        return state;
    }

    void close(ContentBlock section)
    {
        if (section != div)
            return;

        // Ends the element begun in open and clears state and div, so the next bordered section
        // can open a new div.
        view.getSummary().endElement();
        this.state = 0;
        div = null;
    }

    void open(ContentBlock section, ParagraphProperties borders, boolean includeNegativeIndent) throws IOException
    {
        if (state == 0)
        {
            if (hasBorder(borders))
            {
                ContentBlock top = topAncestor(section);

                if (section != top)
                {
                    div = top;
                    state = 1;
                    // Pending list output is flushed first so that it is written before the div
                    // starts, not inside it.
                    listener.flush();
                    view.getSummary().beginElement("div");
                    String s = buildStyle(section, div, includeNegativeIndent);
                    view.getSummary().writeAttributeEscaped("style", s);
                }
            }
        }
        else
            state = section == div ? 3 : 2;
    }
}
