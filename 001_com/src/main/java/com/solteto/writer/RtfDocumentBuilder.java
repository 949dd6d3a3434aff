/*
 * Builds the document node tree from a stream of parse callbacks. A stack of open containers, with
 * the document at the bottom, decides where each incoming node is appended, and prepareForToken
 * first opens whatever paragraph, section, table, row and cell containers the table depth from
 * getSectionState requires. Nodes the top container cannot hold wait in deferredNodes, and
 * held-back text waits in pendingTextNodes, until a suitable container is pushed or popped. Field
 * start and separator markers sit on a second stack until buildFieldInstruction pairs them with
 * the end marker. Closing calls such as closeOpenParagraph and closeNestedGroup pop nodes and
 * table levels in step with the opens.
 */
package com.solteto.writer;

import app.chart.Casts;
import app.chart.FontNameMapper;
import app.chart.ListUtils;
import app.chart.NodeStack;
import app.chart.StringUtils;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

class RtfDocumentBuilder
{
    /**
     * Open containers, innermost on top; the top's node type drives the branching in most methods
     * through currentTokenType.
     */
    private NodeStack nodeStack = new NodeStack();
    
    /**
     * Field start markers (type 22) and separator markers (type 23) waiting for their end marker;
     * a separator is pushed above its start, so buildAttributes pops them in that order.
     */
    private NodeStack groupStack = new NodeStack();
    /**
     * Nodes the top container could not hold; flushDeferredNodes appends them to the next
     * paragraph reachable on a push or pop, and they keep waiting while there is none.
     */
    private ArrayList deferredNodes = new ArrayList();
    /**
     * Text held back: a lone space arriving outside a text container, or any text after a row that
     * already has all its cells. It is appended on the next push while a type 8, 27 or 35
     * container is on top, and dropped when finishRowCell closes a row.
     */
    private ArrayList pendingTextNodes = new ArrayList();
    private MarkupTracker destinationFilter;
    private RtfWriterContext context;
    /**
     * Shared empty style given to new field markers; buildFieldInstruction may later give them the
     * formatting of the field's text.
     */
    private static TextStyle emptyAttributes = new TextStyle();
    private static char[] newlineChars = { '\r', '\n' };
    /**
     * In this class it is only passed to prepareForToken as a probe, so that a text-capable
     * paragraph is open before a destination mark is opened or closed.
     */
    private TextNode currentText;
    /**
     * Next sequence number for FieldBase nodes, counting from 0 for each builder.
     */
    private int sequenceCounter;
    /**
     * While true, closeOpenParagraph does not open an empty paragraph just to close it; set around
     * close-down paths such as endSkipGroup and endShape, and cleared by appendText,
     * startParagraphIfNeeded and applyBorderStyle.
     */
    private boolean skipping;
    /**
     * The last row definition that had cells, captured whenever a table is opened; resolveRowProps
     * borrows a deep clone of it for rows whose own definition has none.
     */
    private CellStyle fallbackRowProps;

    RtfDocumentBuilder(RtfWriterContext ctx)
    {
        destinationFilter = new MarkupTracker(ctx.getReadContext(), 13);
        context = ctx;
        currentText = new TextNode(ctx.getDocument());
        // The document itself is the bottom of the node stack.
        pushNode(getFactory());
        sequenceCounter = 0;
    }

    /**
     * Closes every table on top of the stack, innermost first; with a table on top, each
     * closeNestedGroup call pops exactly that table, so the loop ends.
     */
    private void drainGroups()
        throws IOException
    {
        while (currentTokenType() == 5)
            closeNestedGroup();
    }

    /**
     * Opens one more nested table level: a cell is ensured to hold the table when a row or table
     * is on top, otherwise a section and body, then the table becomes the top and the section
     * state pushes a level, which lets isBelowDepth eventually turn false.
     */
    private void finishParagraph()
        throws IOException
    {
        if (currentTokenType() != 6 && currentTokenType() != 5)
            startParagraphIfNeeded();
        else
            startCell();
        appendNode(new Table(getFactory()));
        // Only a definition with at least one cell is remembered as the fallback.
        if (getSectionState().getCurrentRow().getCellCount() > 0)
            fallbackRowProps = getSectionState().getCurrentRow();
        getSectionState().pushLevel();
    }

    /**
     * Makes a row the top: a row already there is kept; when no table is on top, missing table
     * levels are opened first, then a new row is appended and pushed.
     */
    private void ensureParagraph()
        throws IOException
    {
        if (currentTokenType() != 6)
        {
            if (currentTokenType() != 5)
                finishAllParagraphs();
            appendNode(new StyledElement(getFactory(), null));
        }
    }

    /**
     * Trims the row whose cell is on top to the cell count of the current row definition, then
     * pops back to that row. Nothing happens with a table on top, with no cell list in the
     * definition, or when the top is not a cell.
     */
    private void processRowProperties()
    {
        if (currentTokenType() != 5 && getSectionState().getCurrentRow().getCell() != null)
        {
            CellElement oc = (CellElement)Casts.tryCast(currentNode(), com.solteto.writer.CellElement.class);
            if (oc != null)
            {
                padCells(oc.getDocument2());
                // Pops the cell and anything above it until the row itself is on top.
                for (; currentTokenType() != 6; popNode());
            }
        }
    }

    /**
     * Makes a cell the top, creating the row first through ensureParagraph when needed; a cell
     * already on top is reused.
     */
    private void startCell()
        throws IOException
    {
        if (currentTokenType() != 7)
        {
            ensureParagraph();
            appendNode(new CellElement(getFactory(), null));
        }
    }

    /**
     * The target is the open paragraph, or else the top container's last child when that is a
     * paragraph; with neither, the nodes stay queued for a later push or pop.
     */
    private void flushDeferredNodes()
    {
        if (deferredNodes.size() == 0)
            return;
        ContentBlock p;
        if (currentTokenType() == 8)
            p = (ContentBlock)currentNode();
        else
            p = (ContentBlock)Casts.tryCast(currentNode().getLastChild(), com.solteto.writer.ContentBlock.class);
        if (p != null)
        {
            AbstractNode an;
            for (Iterator it = deferredNodes.iterator(); it.hasNext(); p.appendChild(an))
                an = (AbstractNode)it.next();

            deferredNodes.clear();
        }
    }

    /**
     * Runs only while a text container of type 8, 27 or 35 is on top; otherwise the held text
     * keeps waiting.
     */
    private void flushPendingText()
    {
        if (pendingTextNodes.size() == 0 || !isTableBoundary())
            return;
        AbstractNode tn;
        for (Iterator it = pendingTextNodes.iterator(); it.hasNext(); currentNode().appendChild(tn))
            tn = (AbstractNode)it.next();

        pendingTextNodes.clear();
    }

    /**
     * Deferred nodes are flushed before the pop so that they land in the paragraph being closed
     * rather than in a later one.
     */
    private void popNode()
    {
        flushDeferredNodes();
        nodeStack.pop();
    }

    /**
     * True when the top takes text directly (types 8, 27 and 35), which is when held-back text may
     * be released.
     */
    private boolean isTableBoundary()
    {
        return currentTokenType() == 8 || currentTokenType() == 27 || currentTokenType() == 35;
    }

    private int currentTokenType()
    {
        return currentNode().getNodeType();
    }

    private Document2 getFactory()
    {
        return context.getDocument();
    }

    private GroupState getStyleSource()
    {
        return context.getHandlerContext().getCurrent();
    }

    /**
     * The separator's following sibling when it is a Shape; null for a missing separator or any
     * other sibling.
     */
    private static Shape findStyleOf(FieldSeparatorMarker fieldEnd)
    {
        return fieldEnd != null ? (Shape)Casts.tryCast(fieldEnd.getNextSibling(), com.solteto.writer.Shape.class) : null;
    }

    /**
     * Builds a row's properties from a clone of the current row definition. Example: a row whose
     * definition has 0 cells, after a table was opened while the definition had 3, gets a deep
     * clone of those 3-cell properties instead. The result is migrated, set on the row and
     * returned so callers can test its cell list.
     */
    private CellStyle resolveRowProps(StyledElement se)
        throws IOException
    {
        CellStyle rp = getSectionState().cloneRow();
        if (rp.getCellCount() == 0 && fallbackRowProps != null)
            rp = (CellStyle)fallbackRowProps.deepClone();
        PropertyMigrator.migrateStyleAttrs(rp);
        se.setProperties(rp);
        return rp;
    }

    /**
     * Pairs the end marker with the markers on the group stack: a separator on top is popped
     * first, then a start marker beneath it. A field without a separator keeps a null field node.
     */
    private DocumentRange buildAttributes(FieldEndMarker node)
    {
        DocumentRange info = new DocumentRange();
        info.setEndNode(node);
        if (isGroupOfType(23))
            info.setFieldNode((FieldSeparatorMarker)groupStack.pop());
        if (isGroupOfType(22))
            info.setParagraphNode((FieldStartMarker)groupStack.pop());
        return info;
    }

    private void appendNode(ParentElement el)
    {
        currentNode().appendChild(el);
        pushNode(el);
    }

    /**
     * Rewrites the first text node after the field start: its text is parsed for a font name and a
     * character code, the font is set on the run, and the text becomes the single character
     * FontNameMapper.toPrivateUse2 gives for that code. The range is committed only when such a
     * text node exists.
     */
    private static void applySymbolCharacter(DocumentRange fi)
        throws IOException
    {
        TextNode st = (TextNode)Casts.tryCast(fi.getParagraphNode().getNextNodeOfType(21), com.solteto.writer.TextNode.class);
        if (st != null)
        {
            NumberParser fp = NumberParser.parse(st.getText());
            st.getAttributes().setFontName(fp.getFontName());
            st.setText(Character.toString(FontNameMapper.toPrivateUse2(fp.getCharCode())));
            fi.commit();
        }
    }

    /**
     * A single space outside a text container is held rather than appended, since appending would
     * open a paragraph for whitespace alone; any other text goes through appendChildToken.
     */
    private void appendTextToken(String text, TextStyle attribs)
        throws IOException
    {
        if (" ".equals(text) && !isTableBoundary())
            ListUtils.add(pendingTextNodes, new TextNode(getFactory(), text, attribs));
        else
            appendChildToken(new TextNode(getFactory(), text, attribs));
    }

    /**
     * Completes a row: per-cell properties come from the row definition when it lists cells,
     * otherwise from the previous row; then a row revision is spread over the cells and the format
     * normalized.
     */
    private void closeCellNode(StyledElement so)
        throws IOException
    {
        if (resolveRowProps(so).getCell() != null)
            applyCellProperties(so);
        else
            linkCellContent(so);
        distributeCellBorders(so);
        so.getFormat().normalize();
    }

    private void pushNode(ParentElement e)
    {
        nodeStack.push(e);
        flushDeferredNodes();
        flushPendingText();
    }

    /**
     * Each piece between line-break characters becomes its own text node and the paragraph is
     * closed between pieces, so n pieces give n-1 paragraph closes while the last piece stays in
     * the open paragraph.
     */
    private void appendLines(String text, TextStyle attribs)
        throws IOException
    {
        String lines[] = StringUtils.split(text, newlineChars);
        for (int i = 0; i < lines.length; i++)
        {
            appendChildToken(new TextNode(getFactory(), lines[i], attribs));
            if (i < lines.length - 1)
                closeOpenParagraph();
        }

    }

    private static boolean containsLineBreak(String text)
    {
        return StringUtils.indexOfAny(text, newlineChars) >= 0;
    }

    /**
     * Removes cells beyond the definition, from the last backwards so lower indices stay valid.
     * Example: 5 cells against a 3-cell definition gives n = 2, so cells 4 and 3 are cleared and
     * removed, leaving 0 to 2.
     */
    private void padCells(StyledElement element)
    {
        if (element.getCells().getCount() > getSectionState().getCurrentRow().getCell().size())
        {
            int n = getSectionState().getCurrentRow().getCell().size() - 1;
            for (int j = element.getCells().getCount() - 1; j > n; j--)
            {
                ParentElement cell = element.getCells().get(j);
                cell.clearChildren();
                cell.remove();
            }

        }
    }

    /**
     * False on an empty stack; otherwise compares the top marker's node type.
     */
    private boolean isGroupOfType(int type)
    {
        return groupStack.size() != 0 ? ((AbstractNode)groupStack.peek()).getNodeType() == type : false;
    }

    /**
     * Used when the row definition has no cell list: a previous sibling row with the same cell
     * count applies its styles to these cells, otherwise every cell gets fresh CellProperties.
     */
    private static void linkCellContent(StyledElement element)
        throws IOException
    {
        ShapeList cells = element.getCells();
        StyledElement prevRow = (StyledElement)element.getPreviousSibling();
        if (prevRow != null && prevRow.getCells().getCount() == cells.getCount())
        {
            prevRow.applyStyles(cells);
        } else
        {
            CellElement c;
            for (Iterator it = element.getCells().iterator(); it.hasNext(); c.setCellProperties(new CellProperties()))
                c = (CellElement)it.next();

        }
    }

    /**
     * Opens whatever containers must exist before tok can be appended. Tables deeper than the
     * state's depth are closed first. If the top can take tok, containers are opened only when
     * more table levels are needed. Otherwise, at depth zero a row on top gets a cell and tables
     * on top are drained; then tables and a cell are opened when the state has depth, or a section
     * and body when it has none, and a new paragraph is always pushed. A null tok takes this
     * second path.
     */
    private void prepareForToken(AbstractNode tok)
        throws IOException
    {
        if (getSectionState().hasDepth() && getSectionState().isAboveDepth())
            drainAllSections();
        if (canInsertToken(tok))
        {
            // Example: the top paragraph could hold the text but the state wants one more table
            // level, so the paragraph is closed, table, row and cell are opened and a fresh
            // paragraph takes the text.
            if (getSectionState().isBelowDepth())
            {
                closeOpenParagraph();
                finishAllParagraphs();
                startCell();
                appendNode(new ContentBlock(getFactory()));
            }
        } else
        {
            if (!getSectionState().hasDepth())
                if (currentTokenType() == 6)
                    startCell();
                else
                if (currentTokenType() == 5)
                    drainGroups();
            if (getSectionState().hasDepth())
            {
                finishAllParagraphs();
                startCell();
            } else
            {
                startParagraphIfNeeded();
            }
            appendNode(new ContentBlock(getFactory()));
        }
    }

    /**
     * Gives the i-th cell the i-th definition entry, stopping when either runs out; when cells
     * outnumber entries, the first unmatched cell is passed to RangeJoinRemover.removeBetween with
     * a null end.
     */
    private static void applyCellProperties(StyledElement cd)
    {
        CellPropertiesList sc = cd.getFormat().getCell();
        CellElement cell = cd.getFirstCell();
        for (int i = 0; cell != null && i < sc.size(); i++)
        {
            cell.setCellProperties(sc.getCell(i));
            cell = cell.getNextCell();
        }

        if (cell != null)
            RangeJoinRemover.removeBetween(cell, null);
    }

    /**
     * A null token counts as not insertable, so prepareForToken then opens a new paragraph.
     */
    private boolean canInsertToken(AbstractNode an)
    {
        // An NoteSeparatorStory on top never takes tokens directly, so content under it always gets its
        // own paragraph.
        return an != null && currentNode().canContain(an) && !(currentNode() instanceof NoteSeparatorStory);
    }

    /**
     * Spreads a row revision over the cells: each cell gets a Revision with the same name and
     * type, built from the matching entry of the revision's cell list. A revision without a cell
     * list is cleared instead, and a cell count differing from the list size throws after the
     * cells are assigned.
     */
    private static void distributeCellBorders(StyledElement cd)
    {
        if (!cd.getFormat().hasRevision())
            return;
        Revision wd = cd.getFormat().getRevision();
        CellPropertiesList sc = ((CellStyle)wd.getRevisionProperties()).getCell();
        if (sc == null)
        {
            cd.getFormat().clearPending();
            return;
        }
        int i = 0;
        for (CellElement cellNode = cd.getFirstCell(); cellNode != null; cellNode = cellNode.getNextCell())
        {
            CellProperties item = sc.getCell(i);
            Revision wd2 = new Revision(item, wd.getName(), wd.getType());
            cellNode.getProperties().setRevision(wd2);
            i++;
        }

        if (i != sc.size())
            throw new IllegalStateException("Number of cells does not match the number of cells properties.");
        else
            return;
    }

    /**
     * Unlike appendChildToken, opens no containers: a node the top cannot hold waits in
     * deferredNodes for the next paragraph.
     */
    private void insertToken(AbstractNode node)
    {
        if (currentNode().canContain(node))
            currentNode().appendChild(node);
        else
            ListUtils.add(deferredNodes, node);
    }

    /**
     * Detaches the open paragraph and re-appends it inside a cell. When its parent was a table,
     * that table's state level is restored and the table pushed again to take the new row and
     * cell; otherwise missing table levels are opened. The paragraph object is reused, so its
     * children move with it.
     */
    private void closeFieldNode()
        throws IOException
    {
        ContentBlock paragraph = (ContentBlock)currentNode();
        Table often = null;
        if (paragraph.getParentNode() != null && paragraph.getParentNode().getNodeType() == 5)
            often = (Table)paragraph.getParentNode();
        paragraph.remove();
        popNode();
        if (often != null)
            getSectionState().restoreLevel();
        getSectionState().setLastRow(false);
        if (often != null)
            pushNode(often);
        else
            finishAllParagraphs();
        startCell();
        appendNode(paragraph);
    }

    /**
     * On the bare document (type 1), opens a section Group seeded with a deep clone of the current
     * properties.
     */
    private void startSectionIfNeeded()
        throws IOException
    {
        if (currentTokenType() == 1)
            appendNode(new Group(getFactory(), (SectionProperties)getStyleSource().ensureCharProps().deepClone()));
    }

    /**
     * Ensures a section and, directly under it, a body; clears skipping because content is about
     * to start.
     */
    private void startParagraphIfNeeded()
        throws IOException
    {
        skipping = false;
        startSectionIfNeeded();
        if (currentTokenType() == 2)
            appendNode(new Body(getFactory()));
    }

    /**
     * At depth zero with no table on top the open paragraph is closed, otherwise tables are
     * drained; a type-3 container left on top is then popped.
     */
    private void finishGroup()
        throws IOException
    {
        if (!getSectionState().hasDepth() && currentTokenType() != 5)
            closeOpenParagraph();
        else
            drainGroups();
        if (currentTokenType() == 3)
            popNode();
    }

    /**
     * True when a row is on top, it is not flagged as the last row, and it already has as many
     * cells as the current row definition lists. Example: a 3-cell definition and a row holding 3
     * cells give true; a definition without a cell list gives false.
     */
    private boolean isEndOfRowCell()
    {
        boolean answer = false;
        if (currentTokenType() == 6 && !getSectionState().isLastRow())
        {
            StyledElement cell = (StyledElement)currentNode();
            if (getSectionState().getCurrentRow().getCell() != null)
                answer = cell.getCells().getCount() == getSectionState().getCurrentRow().getCell().size();
        }
        return answer;
    }

    /**
     * Each finishParagraph call opens one table and pushes one state level, so the loop stops once
     * the depth is reached.
     */
    private void finishAllParagraphs()
        throws IOException
    {
        for (; getSectionState().isBelowDepth(); finishParagraph());
    }

    void startDocument()
    {
    }

    void appendChar(char c)
        throws IOException
    {
        appendChildToken(new CharRun(getFactory(), c, getStyleSource().getTextStyle()));
    }

    /**
     * Appends a StyleReferenceField for the code in the current context, then appends it to the
     * enclosing section Group, found as the top or as its type-2 ancestor, after removing the
     * settings entry found there under the same code.
     */
    void applyBorderStyle(int bordSty)
        throws IOException
    {
        skipping = false;
        if (currentTokenType() == 1)
            startSectionIfNeeded();
        Group sox;
        if (currentTokenType() == 2)
            sox = (Group)currentNode();
        else
            sox = (Group)currentNode().getAncestor(2);
        StyleReferenceField wh = new StyleReferenceField(getFactory(), bordSty);
        appendTokenInContext(wh);
        getSectionState().setLastRow(false);
        ElementBase sx = sox.getSettings().findByCode(bordSty);
        if (sx != null)
            sox.removeChild(sx);
        sox.appendChild(wh);
    }

    /**
     * The factory's nodes share a deep copy of the current text style. Only the first node is used
     * to prepare containers; the rest go straight into the resulting top, so the array must not be
     * empty.
     */
    void insertNamedTokens(int docInfo, String numericPart)
        throws IOException
    {
        TextStyle attributes = getStyleSource().getTextStyle();
        AbstractNode tokenArray[] = PageFieldFactory.createFields(getFactory(), (TextStyle)attributes.deepClone(), docInfo, numericPart);
        prepareForToken(tokenArray[0]);
        AbstractNode tokens[];
        int j = (tokens = tokenArray).length;
        for (int i = 0; i < j; i++)
        {
            AbstractNode token = tokens[i];
            currentNode().appendChild(token);
        }

    }

    void appendAaeNode(RunElement rel)
        throws IOException
    {
        appendChildToken(rel);
    }

    /**
     * Inside a type-17 container the shape becomes the new top; elsewhere appendChildToken places
     * it, pushing it only if it is composite.
     */
    void appendAheNode(ShapeElement frm)
        throws IOException
    {
        if (currentTokenType() != 17)
            appendChildToken(frm);
        else
            appendNode(frm);
        frm.setRecords(getStyleSource().getTextStyle());
        // Not a list picture bullet (945, no default): ShapeHandler's exit reads it to pop the
        // shape; a list picture sets it true afterwards, on entering its groups.
        frm.setHiddenFlag(false);
    }

    void appendAhgNode(ElementLink link)
        throws IOException
    {
        appendChildToken(link);
    }

    void appendAhnNode(ExternalStyle style)
        throws IOException
    {
        appendChildToken(style);
    }

    /**
     * Appends a separator marker and pushes it on the group stack, where buildAttributes later
     * pops it from above its start marker.
     */
    void pushGroupNode(OleEmbeddingPart objData)
        throws IOException
    {
        FieldSeparatorMarker fieldEnd = new FieldSeparatorMarker(getFactory(), emptyAttributes, 0, objData);
        appendChildToken(fieldEnd);
        groupStack.push(fieldEnd);
    }

    /**
     * Numbers are assigned in arrival order, 0 for the first; the node is then placed without
     * opening containers.
     */
    void addNode(FieldBase c)
    {
        c.setSequenceNumber(sequenceCounter);
        sequenceCounter++;
        insertToken(c);
    }

    void addNode(CountedNode ct)
    {
        insertToken(ct);
    }

    void appendCaNode(NamedNode nn)
    {
        insertToken(nn);
    }

    void appendCbNode(BookmarkStartNode nn)
    {
        insertToken(nn);
    }

    /**
     * With a table on top, the comment goes straight into the last cell of the last row and
     * becomes the top, bypassing prepareForToken; otherwise containers are prepared and it is
     * appended and pushed.
     */
    void appendCellNode(Comment cs)
        throws IOException
    {
        getSectionState().setLastRow(false);
        if (currentTokenType() != 5)
        {
            prepareForToken(cs);
            appendNode(cs);
        } else
        {
            ((Table)currentNode()).getLastRow().getLastCell().appendChild(cs);
            pushNode(cs);
        }
        // The comment is a story of its own; closeAndReset pops this level.
        getSectionState().reset();
    }

    /**
     * A bare document first gets a section and body; then a paragraph is ensured. The filter may
     * take the token as an opened mark, and only when openMark returns false is it appended as a
     * node.
     */
    void applyDestinationToken(FieldCode dg)
        throws IOException
    {
        switch (currentTokenType())
        {
        case 1:
            startParagraphIfNeeded();
            // fall through

        default:
            prepareForToken(currentText);
            break;
        }
        if (!destinationFilter.openMark(dg, currentNode()))
            appendChildToken(dg);
    }

    void appendLbNode(DocumentSettings dr)
        throws IOException
    {
        appendChildToken(new FormInput(getFactory(), dr, getStyleSource().getTextStyle()));
    }

    void addNode(CounterNode cc)
    {
        insertToken(cc);
    }

    void addNode(EditableRangeStartNode cf)
    {
        insertToken(cf);
    }

    void appendRangeStart(RangeStart rs)
    {
        insertToken(rs);
    }

    void appendRangeEnd(RangeEnd re)
    {
        insertToken(re);
    }

    void addNote(NoteElement fe)
        throws IOException
    {
        getSectionState().setLastRow(false);
        appendChildToken(fe);
        // The note is a story of its own; closeAndRelease pops this level.
        getSectionState().reset();
    }

    void appendToken(AbstractNode tok)
        throws IOException
    {
        appendChildToken(tok);
    }

    /**
     * Text after a row that already has all its cells is held; otherwise text with line breaks is
     * split into paragraphs, and other text is appended, a lone space possibly held.
     */
    void appendText(String text)
        throws IOException
    {
        TextStyle attribs = getStyleSource().getTextStyle();
        if (!isEndOfRowCell())
        {
            skipping = false;
            if (containsLineBreak(text))
                appendLines(text, attribs);
            else
                appendTextToken(text, attribs);
        } else
        {
            ListUtils.add(pendingTextNodes, new TextNode(getFactory(), text, attribs));
        }
    }

    /**
     * Clearing skip while a type-4 container is on top inserts a form feed instead. Otherwise the
     * current group is finished, and a section Group left on top takes a clone of the current
     * properties before it is popped.
     */
    void setSkipping(boolean skip)
        throws IOException
    {
        if (currentTokenType() == 4 && !skip)
        {
            appendText(SpecialChars.formFeed);
        } else
        {
            skipping = skip;
            finishGroup();
            if (currentTokenType() == 2)
            {
                Group sox = (Group)currentNode();
                sox.setState((SectionProperties)getStyleSource().ensureCharProps().deepClone());
                popNode();
            }
        }
    }

    /**
     * Marks the document as ending inside an open paragraph when one is on top, closes what
     * remains through setSkipping(true), then lets the destination filter apply its marks.
     */
    void finishRoot()
        throws IOException
    {
        if (currentTokenType() == 8)
            getFactory().setHasOpenParagraph(true);
        setSkipping(true);
        destinationFilter.applyMarkup();
    }

    void pushIdNode(int value)
    {
        // The document is pushed again so that NoteSeparatorStory sits directly above it. The node is
        // registered under value before being pushed.
        pushNode(getFactory());
        NoteSeparatorStory ls = new NoteSeparatorStory(getFactory(), value);
        getFactory().getHeaderState().put(value, ls);
        pushNode(ls);
    }

    /**
     * Pops the shape's level and discards the shape when it ended with no content.
     */
    void closeBlockNode(ShapeElement box)
    {
        popNode();
        if (box.isEmpty())
            box.remove();
    }

    /**
     * When the row on top already has all its cells, tok goes into the last paragraph of its last
     * cell instead of opening another cell; the cast requires that paragraph to be a ContentBlock.
     */
    void appendTokenInContext(AbstractNode tok)
        throws IOException
    {
        if (isEndOfRowCell())
        {
            StyledElement cell = (StyledElement)currentNode();
            ContentBlock p = (ContentBlock)cell.getLastCell().getLastParagraph();
            p.appendChild(tok);
        } else
        {
            appendChildToken(tok);
        }
    }

    /**
     * Skipping suppresses the empty paragraph closeOpenParagraph would otherwise open; a type-4
     * container then left on top is popped along with one state level.
     */
    void endSkipGroup()
        throws IOException
    {
        skipping = true;
        if (getSectionState().isAboveDepth())
            drainAllSections();
        else
            closeOpenParagraph();
        if (currentTokenType() == 4)
        {
            getSectionState().popLevel();
            popNode();
        }
        skipping = false;
    }

    /**
     * Composite nodes become the new top and receive later content; leaf nodes are appended to the
     * prepared container.
     */
    void appendChildToken(AbstractNode node)
        throws IOException
    {
        prepareForToken(node);
        if (node.isComposite())
            appendNode((ParentElement)node);
        else
            currentNode().appendChild(node);
    }

    /**
     * Closes a paragraph on top, then pops two levels without checking their types.
     */
    void closeTwoGroups()
        throws IOException
    {
        if (currentTokenType() == 8)
            closeOpenParagraph();
        popNode();
        popNode();
    }

    /**
     * Type-27 containers are closed first. With no paragraph open and skipping off,
     * prepareForToken(null) opens one, so closing emits a paragraph even when nothing was written.
     * The paragraph then takes paragraph properties, resolved with a flag telling whether it sits
     * inside a row, plus table properties, and is popped.
     */
    void closeOpenParagraph()
        throws IOException
    {
        for (; currentTokenType() == 27; skipOrPopToken());
        if (currentTokenType() != 8 && !skipping)
            prepareForToken(null);
        if (currentTokenType() == 8)
        {
            ContentBlock paragraph = (ContentBlock)currentNode();
            StyledElement cell = (StyledElement)Casts.tryCast(paragraph.getAncestor(6), com.solteto.writer.StyledElement.class);
            paragraph.setPropertyMap(getStyleSource().resolveParagraphProps(cell != null));
            paragraph.setAttributes(getStyleSource().resolveTableProps());
            popNode();
        }
    }

    /**
     * Appends a start marker and pushes it on the group stack beneath any separator that follows;
     * the marker is returned to the caller.
     */
    FieldStartMarker pushGroupKn()
        throws IOException
    {
        FieldStartMarker bookmarkStart = new FieldStartMarker(getFactory(), emptyAttributes, 0);
        appendChildToken(bookmarkStart);
        groupStack.push(bookmarkStart);
        return bookmarkStart;
    }

    /**
     * Completes a field: the end marker is appended, paired with its start and separator, and the
     * field type is read from the collected text. A type with a nonzero update mode needs a
     * separator, inserted before the end when missing; with mode zero an existing separator and
     * the nodes up to the end are removed. The end marker's flag records whether a separator
     * remains.
     */
    FieldEndMarker buildFieldInstruction()
        throws IOException
    {
        FieldEndMarker node = new FieldEndMarker(getFactory(), emptyAttributes, 0, false);
        appendChildToken(node);
        DocumentRange info = buildAttributes(node);
        info.applyMode(FieldUtil.typeOf(info.getText()));
        boolean isFieldGroupStart = FieldUtil.getUpdateMode(info.getTypeCode()) != 0;
        if (isFieldGroupStart && info.getFieldNode() == null)
        {
            info.setFieldNode(new FieldSeparatorMarker(getFactory(), emptyAttributes, info.getTypeCode()));
            currentNode().insertBefore(info.getFieldNode(), info.getEndNode());
        } else
        if (!isFieldGroupStart && info.getFieldNode() != null)
        {
            RangeJoinRemover.removeBetween(info.getFieldNode(), info.getEndNode());
            info.setFieldNode(null);
        }
        info.getEndNode().setFlag(info.getFieldNode() != null);
        // Type code 57 has its text rewritten as a symbol character; every other type copies the
        // formatting of the first text node after the start onto each marker, each getting its own
        // deep clone.
        switch (info.getTypeCode())
        {
        case 57:
            applySymbolCharacter(info);
            break;

        default:
            TextNode st = (TextNode)Casts.tryCast(info.getParagraphNode().getNextNodeOfType(21), com.solteto.writer.TextNode.class);
            if (st != null)
            {
                info.getParagraphNode().setRunProps((TextStyle)st.getAttributes().deepClone());
                info.getEndNode().setRecords((TextStyle)st.getAttributes().deepClone());
                if (info.getFieldNode() != null)
                    info.getFieldNode().setRecords((TextStyle)st.getAttributes().deepClone());
            }
            info.syncFlags();
            FieldShapeUpdater.processField(info, findStyleOf(info.getFieldNode()), context.getHostWriter());
            break;
        }
        return node;
    }

    void endSection()
    {
        getSectionState().setLastRow(false);
    }

    /**
     * Starts a shape's text (ShapeHandler, destination 97) as a story of its own: its tables nest
     * from depth 0, and endShape pops back to the table state of the paragraph holding the shape.
     */
    void beginShape()
    {
        getSectionState().reset();
    }

    /**
     * Skipping stops closeOpenParagraph from opening an empty paragraph while the shape's text
     * closes; one state level is then popped.
     */
    void endShape()
        throws IOException
    {
        skipping = true;
        if (getSectionState().hasDepth() || currentTokenType() == 5)
            drainGroups();
        else
            closeOpenParagraph();
        getSectionState().popLevel();
        skipping = false;
    }

    /**
     * Closes the story's last paragraph before popping its node and its state level.
     */
    void closeAndReset()
        throws IOException
    {
        closeOpenParagraph();
        popNode();
        getSectionState().popLevel();
    }

    /**
     * Same steps as closeAndReset, for the note story begun in addNote.
     */
    void closeAndRelease()
        throws IOException
    {
        closeOpenParagraph();
        popNode();
        getSectionState().popLevel();
    }

    /**
     * Stops as soon as closeNestedGroup pops no table, so a state above its depth with no table on
     * top cannot loop forever.
     */
    void drainAllSections()
        throws IOException
    {
        for (boolean reduced = true; getSectionState().isAboveDepth() && reduced;)
            reduced = closeNestedGroup();

    }

    /**
     * Unwinds one table from the inside: paragraph, cell, the row through finishRowCell, and
     * finally the table with its state level. Returns true only when a table was popped.
     */
    boolean closeNestedGroup()
        throws IOException
    {
        boolean result = false;
        if (currentTokenType() == 8)
            closeOpenParagraph();
        if (currentTokenType() == 7)
            popNode();
        finishRowCell();
        if (currentTokenType() == 5)
        {
            popNode();
            getSectionState().popLevel();
            result = true;
        }
        return result;
    }

    /**
     * Completes the row on top after trimming surplus cells. Its properties are layered: a clone
     * of the row's format first takes the top rows of the style sheet found by the format's scale
     * index, then the row's own format again, so the row's values override the sheet's.
     */
    void finishRowCell()
        throws IOException
    {
        processRowProperties();
        if (currentTokenType() == 6)
        {
            StyledElement cell = (StyledElement)currentNode();
            closeCellNode(cell);
            getSectionState().setLastRow(true);
            StyleSheet s = (StyleSheet)Casts.tryCast(context.getDocument().getSections().fetchByIndex(cell.getFormat().scale(), true), com.solteto.writer.StyleSheet.class);
            if (s != null)
            {
                CellStyle props0 = (CellStyle)cell.getFormat().deepClone();
                props0.copyFrom((AttributeSet)s.getTopRows());
                props0.copyFrom((AttributeSet)cell.getFormat());
                cell.setProperties(props0);
            }
            cell.updateLineBreakFlag();
            // A row left without cell definitions (no earlier row to borrow them from, see
            // resolveRowProps) drops its row properties.
            if (cell.getFormat().getCellCount() == 0)
                cell.update();
            GroupState ps = context.getHandlerContext().getParent();
            // A nonzero nesting level (the \itap depth, 1 for a top-level table) is copied onto the row.
            if (ps != null && ps.getTableState() != null && ps.getTableState().getDepth() != 0)
                cell.getFormat().setNestingLevel(ps.getTableState().getDepth());
            popNode();
            // Text held for a complete row is discarded along with the row.
            pendingTextNodes.clear();
        }
    }

    /**
     * Drains nested tables, moves a top-level open paragraph into a cell, closes the paragraph,
     * and after popping a cell re-resolves the properties of its row.
     */
    void closeFieldGroup()
        throws IOException
    {
        if (currentTokenType() == 5)
            drainAllSections();
        if (currentTokenType() == 8 && !getSectionState().hasDepth())
            closeFieldNode();
        closeOpenParagraph();
        if (currentTokenType() == 7)
        {
            popNode();
            if (currentTokenType() == 6)
                resolveRowProps((StyledElement)currentNode());
        }
    }

    /**
     * While destination marks are open and no type-27 container is on top, a paragraph is ensured
     * and the filter tries to close a mark, the top being popped only if it does not. Otherwise
     * the top is popped only when NodeUtils.isClosable allows it.
     */
    void skipOrPopToken()
        throws IOException
    {
        if (currentTokenType() != 27 && destinationFilter.hasOpenMarks())
        {
            prepareForToken(currentText);
            if (!destinationFilter.closeMark(currentNode()))
                popNode();
        } else
        if (NodeUtils.isClosable(currentNode()))
            popNode();
    }

    void popCurrent()
    {
        popNode();
    }

    ParentElement currentNode()
    {
        return (ParentElement)nodeStack.peek();
    }

    TableStateStack getSectionState()
    {
        return context.getFieldState();
    }

    /**
     * Null when no marker is pending; the cast requires the top marker to be a FieldCharRun.
     */
    FieldCharRun currentGroupToken()
    {
        return groupStack.size() > 0 ? (FieldCharRun)groupStack.peek() : null;
    }
}
