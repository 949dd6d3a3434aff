package com.solteto.writer;

import app.chart.StringBuilderUtil;

/**
 * A text node in a markup tree.
 */
class HtmlTextNode extends InlineNode
{
    /**
     * Create a new text node with the specified text.
     *
     * @param text
     *            The text content.
     */
    HtmlTextNode(String text)
    {
        this.text = text;
    }

    /**
     * Get the text content of this node.
     */
    String getText4()
    {
        return text;
    }

    @Override
    void appendTo(StringBuilder sb)
    {
        // Text inside raw-text elements of the XHTML namespace is written as is.
        boolean escapeWithEntityName = false;
        if (getOwner() != null && "http://www.w3.org/1999/xhtml".equals(getOwner().getNamespace()) //$NON-NLS-1$
                && ("style".equals(getOwner().getTagName()) //$NON-NLS-1$
                || "script".equals(getOwner().getTagName()) //$NON-NLS-1$
                || "xmp".equals(getOwner().getTagName()) //$NON-NLS-1$
                || "iframe".equals(getOwner().getTagName()) //$NON-NLS-1$
                || "noembed".equals(getOwner().getTagName()) //$NON-NLS-1$
                || "noframes".equals(getOwner().getTagName()) //$NON-NLS-1$
                || "plaintext".equals(getOwner().getTagName()))) //$NON-NLS-1$
        {
            escapeWithEntityName = true;
        }

        // When the flag is set, text is written unescaped, including the characters escaped below.
        if (escapeWithEntityName)
        {
            StringBuilderUtil.appendNonNull(sb, text);
        }
        else
        {
            // Escape &, <, > and the no-break space
            for (int i = 0; i < text.length(); ++i)
            {
                char ch = text.charAt(i);

                switch (ch)
                {
                    case '&':
                        StringBuilderUtil.appendNonNull(sb, "&amp;"); //$NON-NLS-1$
                        break;

                    case '<':
                        StringBuilderUtil.appendNonNull(sb, "&lt;"); //$NON-NLS-1$
                        break;

                    case '>':
                        StringBuilderUtil.appendNonNull(sb, "&gt;"); //$NON-NLS-1$
                        break;

                    // XML predefines no nbsp entity, so a numeric reference is used.
                    case ('\u00A0'):
                        StringBuilderUtil.appendNonNull(sb, "&#xa0;"); //$NON-NLS-1$
                        break;

                    default:
                        sb.append(ch);
                        break;
                }
            }
        }
    }

    @Override
    boolean isBlock()
    {
        return false;
    }

    @Override
    void finish()
    {
    }

    @Override
    boolean isEmpty()
    {
        return !CssUtils.isBlank(text);
    }

    private String text;
}
