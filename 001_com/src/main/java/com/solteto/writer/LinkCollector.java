package com.solteto.writer;

import java.util.ArrayList;

/**
 * Collects the headings written to HTML as table of contents entries. Each heading up to the
 * given level gets an id in the output; the file it lands in is set when its part is finished.
 */
class LinkCollector
{
    /**
     * One heading: its level, text, the id written for it and the file that holds it (null when
     * the document is written as a single file).
     */
    static class Entry
    {
        int level;
        String title;
        String anchor;
        String fileName;

        Entry(int level, String title, String anchor)
        {
            this.level = level;
            this.title = title;
            this.anchor = anchor;
        }
    }

    private int levels;
    private HtmlDocumentWriter writer;
    private ArrayList entries = new ArrayList();
    // Index of the first entry whose file is not known yet.
    private int pending;

    LinkCollector(int levels)
    {
        this.levels = levels;
    }

    void attach(HtmlDocumentWriter writer)
    {
        this.writer = writer;
    }

    void onParagraph(boolean open, ContentBlock paragraph, ParagraphProperties properties)
    {
        collect(open, paragraph, properties);
    }

    /**
     * Adds the paragraph when it is a heading within the levels. When its element is already
     * open the id goes on it; otherwise an empty anchor carrying the id is written before it.
     */
    @SuppressWarnings("unchecked")
    void collect(boolean open, ContentBlock paragraph, ParagraphProperties properties)
    {
        int level = properties.getCount();
        String title = paragraph.getText().trim();

        if (writer == null || level < 1 || level > levels || title.length() == 0)
        {
            return;
        }

        String anchor = "toc_" + (entries.size() + 1);
        MessageSink output = writer.getSummary();

        if (open)
        {
            output.writeAttributeEscaped("id", anchor);
        }
        else
        {
            output.beginElement("a");
            output.writeAttributeEscaped("id", anchor);
            output.endElement();
        }

        entries.add(new Entry(level, title, anchor));
    }

    /**
     * Called when a part is finished: the entries collected since the last part are in it.
     */
    void collect(String fileName)
    {
        for (; pending < entries.size(); pending++)
        {
            ((Entry)entries.get(pending)).fileName = fileName;
        }
    }

    void setFileName(String fileName)
    {
        collect(fileName);
    }

    ArrayList getEntries()
    {
        return entries;
    }
}
