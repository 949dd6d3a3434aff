package com.solteto.writer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import app.chart.ListUtils;

/**
 * Writer for style sheet type 1: one class rule per paragraph style of the document goes into a
 * style element of the head, and each paragraph names the class of its style. Direct formatting
 * stays inline, as with StyledRenderer.
 */
class StyleExporterBase extends StyledRenderer
{
    private Document2 document;
    private ListBlockRenderer listWriter;

    StyleExporterBase(Document2 document, boolean fragment, SaveOptions2 options, ColorResolver colorResolver,
            Reporter reporter, ElementRenderer converter, ErrorReporter errorReporter) throws IOException
    {
        super(document, fragment, options, colorResolver, reporter, converter, errorReporter);
        this.document = document;
    }

    /**
     * The list writer is built after this writer, so it arrives here.
     */
    void init(ListBlockRenderer listWriter)
    {
        this.listWriter = listWriter;
    }

    /**
     * Letters, digits, '-' and '_' are kept and every other character becomes '_'; a leading digit
     * gets a '_' before it. "Heading 1" gives "Heading_1".
     */
    private static String className(String name)
    {
        StringBuilder builder = new StringBuilder(name.length() + 1);
        if (name.length() == 0 || Character.isDigit(name.charAt(0)))
            builder.append('_');
        for (int i = 0; i < name.length(); i++)
        {
            char c = name.charAt(i);
            builder.append(Character.isLetterOrDigit(c) || c == '-' || c == '_' ? c : '_');
        }
        return builder.toString();
    }

    @Override
    ArrayList collectStyles() throws IOException
    {
        ArrayList list = new ArrayList();
        StyleCollection styles = document.getSections();
        for (Iterator it = styles.iterator(); it.hasNext();)
        {
            DocumentStyle style = (DocumentStyle) it.next();
            // Only paragraph styles (type 1) become classes.
            if (style.getStyleType() != 1)
                continue;
            StyleBuilder builder = BlockStyleFactory.buildBlockStyle(new ParagraphFormat(style, styles), 0.0, 0,
                getOptions().isFixedLayout(), false, false, getOptions().getOutline());
            if (builder.size() > 0)
                ListUtils.add(list, new SelectorBlock("." + className(style.getName()), builder));
        }
        return list;
    }

    /**
     * A paragraph of an open list gets no class: its margins are measured against the enclosing
     * lists, and the style's own indents in the class rule would add to them.
     */
    @Override
    protected StyleBuilder createStyle(ContentBlock paragraph, ParagraphProperties properties, int offset) throws IOException
    {
        DocumentStyle style = paragraph.getDefaultStyle();
        if (style != null && style.getStyleType() == 1
            && (listWriter == null || !listWriter.isListStarted(properties.getMode())))
        {
            getWriter().writeAttributeEscaped("class", className(style.getName()));
        }
        return super.createStyle(paragraph, properties, offset);
    }

    @Override
    void writeStyles(ArrayList styles) throws IOException
    {
        writeStyleSheet(styles);
    }

    /**
     * Writes the rules into a style element of the head; StyleSheetExporter writes them to a file.
     */
    protected void writeStyleSheet(ArrayList classes) throws IOException
    {
        super.writeStyles(classes);
    }
}
