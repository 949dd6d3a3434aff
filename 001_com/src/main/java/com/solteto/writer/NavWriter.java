package com.solteto.writer;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Writes the ePub navigation document OEBPS/nav.xhtml: the collected headings as nested lists,
 * one level of list per heading level.
 */
class NavWriter extends EpubDocumentBase
{
    private ArrayList entries;

    NavWriter(String baseName, SaveContext context, ArrayList entries) throws IOException
    {
        super("OEBPS/nav.xhtml", baseName, context);
        this.entries = entries;
    }

    void write() throws IOException
    {
        getWriter().writeXmlDeclaration();

        beginElement("html");
        writeAttributeEscaped("xmlns", "http://www.w3.org/1999/xhtml");
        writeAttributeEscaped("xmlns:epub", "http://www.idpf.org/2007/ops");
        beginElement("head");
        beginElement("title");
        writeText(isSafeName(getBaseName()));
        endElement();
        endElement();

        beginElement("body");
        beginElement("nav");
        writeAttributeEscaped("epub:type", "toc");
        writeAttributeEscaped("id", "toc");
        beginElement("ol");
        // levels holds the heading level of the first item of each open list. A deeper heading
        // opens a list inside the open item; a heading at or above the level of an enclosing list
        // closes the lists and items down to it.
        ArrayList levels = new ArrayList();
        for (Object o : entries)
        {
            LinkCollector.Entry entry = (LinkCollector.Entry) o;
            if (levels.isEmpty())
            {
                levels.add(entry.level);
            }
            else if (entry.level > (Integer) levels.get(levels.size() - 1))
            {
                beginElement("ol");
                levels.add(entry.level);
            }
            else
            {
                endElement();
                while (levels.size() > 1 && entry.level <= (Integer) levels.get(levels.size() - 2))
                {
                    endElement();
                    endElement();
                    levels.remove(levels.size() - 1);
                }
            }
            beginElement("li");
            beginElement("a");
            String file = entry.fileName != null ? entry.fileName : htmlFileName(getBaseName(), true);
            writeAttributeEscaped("href", file + "#" + entry.anchor);
            writeText(entry.title);
            endElement();
        }
        if (!levels.isEmpty())
        {
            endElement();
        }
        for (int i = 1; i < levels.size(); i++)
        {
            endElement();
            endElement();
        }
        endElement();
        endElement();
        endElement();
        endElement();
        close();
    }
}
