/*
 * Writes list paragraphs as XAML List, ListItem and Paragraph elements. When a paragraph's list
 * style cannot be shown that way, it writes a plain Paragraph whose label run is followed by a run
 * of spaces for the indent. The open list is tracked by its current level and list id. A change in
 * either, or a flush, closes the open List, and the caller must call endListItem after ending each
 * item's paragraph.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.StringUtils;
import app.chart.Strings;

/**
 * Writes XAML list items.
 */
class ListWriter extends NodeProcessor
{
    /**
     * Creates a new instance.
     */
    ListWriter(ElementWriter writer, RunWriter runWriter)
    {
        mWriter = writer;
        mRunWriter = runWriter;
    }

    /**
     * Maps an indent level to filler text: 0 or below gives an empty string, 1 to 7 gives that
     * many spaces (level 3 gives three spaces), and 8 or more gives a single tab.
     */
    private static String bulletText(int level)
    {
        if (level <= 0)
            return "";
        else if (level >= 8)
            return "\t";
        else
            return StringUtils.repeat(' ', level);
    }

    /**
     * True when the number text is empty by Strings.isNotEmpty, or is a NUL character on its own
     * or followed by '.' or ')'.
     */
    private static boolean isBulletChar(String numberText)
    {
        return !Strings.isNotEmpty(numberText)
                || "\0".equals(numberText)
                || "\0.".equals(numberText)
                || "\0)".equals(numberText);
    }

    /**
     * A level of 0 means no List is open, so a second call closes nothing. Resetting both fields
     * makes the next processNode open a new List.
     */
    private void endList()
    {
        if (mListLevel != 0)
        {
            mWriter.closeElement("List");
            mListLevel = 0;
            mListId = 0;
        }
    }

    /**
     * Writes a list item, use a space based on the item level.
     */
    private void writeListNumber(ContentBlock paragraph) throws IOException
    {
        // The measured width divided by the width of one space gives the number of spaces. For
        // example, width 18 and space width 6 give level 3, so three spaces are written.
        double width = ParagraphMetrics.measure(paragraph).getWidth();
        double charWidth = listIndentWidth(paragraph);
        // The cast truncates toward zero. A width below one space, or a negative one, gives a
        // level of 0 or less and so an empty string, which RunWriter does not write.
        int level = (int)(width / charWidth);
        mRunWriter.writeRun(new Run(paragraph.getDefaultStyle().getRunProperties(), paragraph.getDocument()), bulletText(level));
    }

    /**
     * Returns the width of one space in the font and size of the paragraph's default run, which
     * serves as the unit for list indent levels.
     */
    private static double listIndentWidth(ContentBlock paragraph) throws IOException
    {
        Run props = new Run(paragraph.getDefaultStyle().getRunProperties(), paragraph.getDocument());
        Document2 doc = paragraph.getMainDocument();
        return doc.getSettings().getFontProvider().getFont(props.getFontName(),
                (float)props.getFontSizeValue(), props.getFlags()).stringWidth(" ");
    }

    @Override
    void flush()
    {
        endList();
    }

    /**
     * Closes the ListItem only while a List is open. The caller must already have ended the
     * Paragraph inside it.
     */
    void endListItem(ContentBlock paragraph)
    {
        if (mListLevel != 0)
            mWriter.closeElement("ListItem");
    }

    @Override
    protected void processNode(ContentBlock paragraph, ParagraphProperties propertySet, int depth) throws IOException
    {
        // 1110 holds the 0-based list level; it is kept one-based here, since 0 means no List.
        int level = paragraph.getCharFormat().getListIdValue() + 1;
        int listId = paragraph.getCharFormat().getListLevel().getKind();
        // A new List is opened when none is open or when the level or list id differs from the
        // open one. For example, going from level 1 to level 2 closes the first List and opens a
        // sibling, so nesting is not kept.
        boolean writeListStart = mListLevel == 0 || mListLevel != level || mListId != listId;
        if (writeListStart)
        {
            endList();
            mListLevel = level;
            mListId = listId;
            mWriter.beginElement("List");
            XamlPropertyWriter.writeListItem(mWriter, paragraph);
        }

        // Opens ListItem and Paragraph but closes neither. The paragraph end and endListItem close
        // them later.
        mWriter.beginElement("ListItem");
        XamlPropertyWriter.writeListItemMargins(mWriter, paragraph);
        mWriter.beginElement("Paragraph");
        XamlPropertyWriter.writeParagraphInList(mWriter, paragraph);
    }

    @Override
    protected boolean shouldProcess(ContentBlock paragraph, ParagraphProperties propertySet) throws IOException
    {
        ListLevelFormat list = paragraph.getCharFormat().getListLevel();
        String listStyleName = XamlValues.listStyleName(list);

        // Accepts the paragraph only when its style name is non-empty, and when the level kind is
        // 0 or the style is not decimal. The number text must also be bullet-like or the style a
        // bullet style.
        return !StringUtils.equal(listStyleName, "")
            && (list.getKind() == 0 || !XamlValues.isDecimalStyle(listStyleName))
            && (isBulletChar(list.getNumberText()) || XamlValues.isBulletStyle(listStyleName) );
    }

    @Override
    protected void processFallback(ContentBlock paragraph, ParagraphProperties propertySet, int depth) throws IOException
    {
        // Used for list paragraphs that are not written as a List element. The label text becomes
        // an ordinary run, and writeListNumber then adds spaces for the indent.
        mWriter.beginElement("Paragraph");
        XamlPropertyWriter.writeParagraph(mWriter, paragraph);

        mRunWriter.writeRun(paragraph.getListLabel().getAttributeCache(), paragraph.getListLabel().getLabelText());
        writeListNumber(paragraph);
    }

    private ElementWriter mWriter;
    private RunWriter mRunWriter;
    private int mListLevel;
    private int mListId;
}
