package com.solteto.writer;

import app.chart.DateTimeValue;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Builds the document tree from the .doc reader's events. The open containers sit on a stack,
 * the document at its bottom, and each node goes into the top one. Inline nodes that come while
 * the top cannot hold them, such as a bookmark end at a row mark, wait for the next paragraph.
 */
class StoryBuilder implements Builder
{
    private Document2 document;
    private int nFib;
    private LoadContext options;
    private ArrayList stack = new ArrayList();
    private ArrayList pending = new ArrayList();
    private ArrayList fieldStarts = new ArrayList();

    StoryBuilder(Document2 document, int nFib, LoadContext options)
    {
        this.document = document;
        this.nFib = nFib;
        this.options = options;
        stack.add(document);
    }

    private ParentElement current()
    {
        return (ParentElement)stack.get(stack.size() - 1);
    }

    private void open(ParentElement node)
    {
        current().appendChild(node);
        stack.add(node);
    }

    /**
     * Closes the topmost open node of the type, with every node opened inside it. Returns null,
     * closing nothing, when no such node is open.
     */
    private ParentElement close(int nodeType)
    {
        for (int i = stack.size() - 1; i > 0; i--)
        {
            ParentElement node = (ParentElement)stack.get(i);
            if (node.getNodeType() == nodeType)
            {
                while (stack.size() > i)
                    stack.remove(stack.size() - 1);
                return node;
            }
        }
        return null;
    }

    private void add(AbstractNode node)
    {
        if (current().canContain(node))
            current().appendChild(node);
        else
            pending.add(node);
    }

    private FieldStartMarker currentField()
    {
        return fieldStarts.isEmpty() ? null : (FieldStartMarker)fieldStarts.get(fieldStarts.size() - 1);
    }

    public void beginDocument()
    {
        stack.subList(1, stack.size()).clear();
        pending.clear();
        fieldStarts.clear();
    }

    /**
     * A paragraph the text left open is kept when the reader says the text ends inside it, else
     * dropped when empty. Nodes still waiting go into the last paragraph.
     */
    public void endDocument(boolean hasOpenParagraph)
    {
        ContentBlock open = (ContentBlock)close(8);
        if (open != null && !hasOpenParagraph && !open.hasChildNodes())
            open.remove();
        stack.subList(1, stack.size()).clear();
        ContentBlock last = (ContentBlock)document.findChild(8, -1, true);
        for (int i = 0; last != null && i < pending.size(); i++)
            last.appendChild((AbstractNode)pending.get(i));
        pending.clear();
    }

    public void beginSection(SectionProperties props)
    {
        open(new Group(document, props));
    }

    public void endSection()
    {
        close(2);
    }

    public void beginSectionBody()
    {
        open(new Body(document));
    }

    public void endSectionBody()
    {
        close(3);
    }

    public void beginHeaderFooter(int kind)
    {
        open(new StyleReferenceField(document, kind));
    }

    /**
     * A nonempty header or footer story ends with an empty closing paragraph (the one
     * DocWriter.writeChildren adds); it is not part of the story and is dropped.
     */
    public void endHeaderFooter()
    {
        ParentElement story = close(4);
        AbstractNode last = story != null ? story.getLastChild() : null;
        if (last instanceof ContentBlock && last != story.getFirstChild() && !((ContentBlock)last).hasChildren())
            last.remove();
    }

    /**
     * The note separator stories have no place in the document model: their text is read into a
     * body outside the tree and dropped at endStory.
     */
    public void beginStory(int index)
    {
        stack.add(new Body(document));
    }

    public void endStory()
    {
        close(3);
    }

    public void beginParagraph()
    {
        open(new ContentBlock(document));
        for (int i = 0; i < pending.size(); i++)
            current().appendChild((AbstractNode)pending.get(i));
        pending.clear();
    }

    /**
     * The logical indents of the paragraph are moved to their sides; files of nFib 194 store them
     * as right-to-left unless the paragraph says otherwise, as their list levels do.
     */
    public void endParagraph(ParagraphProperties paragraphProps, TextStyle markStyle) throws IOException
    {
        ContentBlock paragraph = (ContentBlock)close(8);
        if (paragraph == null)
            return;
        paragraph.setPropertyMap(paragraphProps);
        if (markStyle != null)
            paragraph.setAttributes(markStyle);
        boolean reversed = nFib == 194 && !paragraphProps.hasProperty(1560);
        if (reversed)
            paragraphProps.setCollapsed(true);
        PropertyMigrator.migrate(paragraph);
        if (reversed)
            paragraphProps.removeKey(1560);
    }

    public void beginBlock()
    {
        open(new Table(document));
    }

    public void endGroup()
    {
        open(new StyledElement(document));
    }

    public void beginItem()
    {
        open(new CellElement(document));
    }

    public void endItem()
    {
        close(7);
    }

    public void writeCellStyle(CellStyle rowProps)
    {
        StyledElement row = (StyledElement)close(6);
        if (row == null)
            return;
        PropertyMigrator.migrateStyleAttrs(rowProps);
        row.setProperties(rowProps);
        // The row's TC list (sprmTDefTable) goes to its cells in order, as the RTF reader does.
        CellPropertiesList cells = rowProps.getCell();
        CellElement cell = row.getFirstCell();
        for (int i = 0; cell != null && cells != null && i < cells.size(); i++, cell = cell.getNextCell())
            cell.setCellProperties(cells.getCell(i));
    }

    public void beginGroup()
    {
        close(5);
    }

    public void appendText(String text, TextStyle style)
    {
        add(new TextNode(document, text, style));
    }

    public void appendSpecialChar(char ch, TextStyle style)
    {
        add(new CharRun(document, ch, style));
    }

    public void addShape(ShapeElement shape)
    {
        add(shape);
    }

    public void beginTextBox(Shape textBox)
    {
        stack.add(textBox);
    }

    public void endTextBox(Shape textBox)
    {
        int i = stack.lastIndexOf(textBox);
        if (i > 0)
            stack.subList(i, stack.size()).clear();
    }

    public void beginField(TextStyle style, int fieldType, String name)
    {
        FieldStartMarker start = new FieldStartMarker(document, style, fieldType);
        add(start);
        fieldStarts.add(start);
    }

    public void writePair(TextStyle style, OleEmbeddingPart oleObject)
    {
        add(new FieldSeparatorMarker(document, style, getCurrentFieldType(), oleObject));
    }

    public void endField(TextStyle style, boolean locked, boolean hasSeparator)
    {
        FieldStartMarker start = currentField();
        if (start != null)
        {
            start.setLocked(locked);
            fieldStarts.remove(fieldStarts.size() - 1);
        }
        add(new FieldEndMarker(document, style, start != null ? start.getIndex3() : 0, hasSeparator));
    }

    /** The type of the innermost open field, or 0 outside fields. */
    public int getCurrentFieldType()
    {
        return currentField() != null ? currentField().getIndex3() : 0;
    }

    public void addFormField(DocumentSettings formField, TextStyle style)
    {
        add(new FormInput(document, formField, style));
    }

    public void beginFootnote(int kind, boolean autoNumbered, String mark, TextStyle style)
    {
        open(new NoteElement(document, kind, !autoNumbered, mark != null ? mark : "", style));
    }

    public void endFootnote()
    {
        close(20);
    }

    public void beginComment(int id, String initials, String author, DateTimeValue time, TextStyle style)
    {
        Comment comment = new Comment(document, style);
        comment.setId(id);
        comment.setInitial(initials);
        comment.setAuthor(author);
        comment.setStatus(time);
        open(comment);
    }

    public void endComment()
    {
        close(19);
    }

    public void setSpacingBefore(int commentId)
    {
        add(new RangeStart(document, commentId));
    }

    public void setSpacingAfter(int commentId)
    {
        add(new RangeEnd(document, commentId));
    }

    public void addBookmark(String name, int flags)
    {
        add(new BookmarkStartNode(document, name, flags));
    }

    public void append(String bookmarkName)
    {
        add(new NamedNode(document, bookmarkName));
    }

    public void register(EditableRangeStartNode rangeStart)
    {
        add(rangeStart);
    }

    public void register(CounterNode rangeEnd)
    {
        add(rangeEnd);
    }

    public ElementLink createSmartTag()
    {
        ElementLink smartTag = new ElementLink(document);
        open(smartTag);
        return smartTag;
    }

    /** Closes the smart tag that createSmartTag opened. */
    public void resetState()
    {
        close(27);
    }

    public void beginCustomXml(FieldCode element)
    {
        open(element);
    }

    public void endCustomXml()
    {
        close(28);
    }

    public void addTextNode(ExternalStyle node)
    {
        add(node);
    }

    public void writeIntString(int level, String message)
    {
        ReportLogger.addMessage(options.getShapeSink(), level, 11, message);
    }
}
