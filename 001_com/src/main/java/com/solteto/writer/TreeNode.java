/*
 * Represents one field character in laid-out text and links the three characters of a field. As
 * the casts in getState show, node type 22 acts as the start, 23 as the separator and 24 as the
 * end. The start and end point at each other through next4, and the end and separator through
 * prev. This lets syncTable, hasInlineContent and getStyleBits reach the start, separator and end
 * from any of the three. getState builds the field from these markers once and caches it. update
 * runs the field through ResourceLoader and replaces laid-out content around the markers, and
 * getIndexValue and getAnchor answer a number and an anchor string chosen by field type.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

class TreeNode extends SizedNode
{
    /**
     * The field character this node stands for; its node type picks the node's role in the
     * switches below.
     */
    private FieldCharRun source;
    /**
     * Built lazily by getState or set directly by setState and BaseResolver.getCount; copyTo gives
     * the copy the same reference.
     */
    private Field cachedState;
    private String label;
    /**
     * On an end node this holds the separator, and on a separator the end; insertPrev and
     * relinkFromMap set it in pairs.
     */
    private TreeNode prev;
    /**
     * On a start node this holds the end, and on an end node the start; insertNext sets it in
     * pairs, and onChildAdded overwrites it.
     */
    private TreeNode next4;

    TreeNode(FieldCharRun source)
    {
        super(0);
        this.source = source;
    }

    /**
     * Lays out the new range starting from left before linkSiblings detaches the old nodes from
     * left through right; a null right detaches nothing.
     */
    private InlineItem moveAndRelink(InlineItem left, InlineItem right,
                                    BookmarkRange range, boolean offline,
                                    BaseResolver state)
        throws IOException, IllegalAccessException, InstantiationException,
        InterruptedException, NoSuchMethodException,
        InvocationTargetException, URISyntaxException, InvalidKeyException,
        NoSuchAlgorithmException, BadPaddingException,
        IllegalBlockSizeException, NoSuchPaddingException
    {
        InlineItem result = collect(range, left, offline, state);

        linkSiblings(left, right);

        return result;
    }

    /**
     * Returns null without doing anything for a collapsed range or one inside a field. Otherwise
     * each node the walker yields is hidden first when offline, laid out in the root's story, and
     * handed to state.applyNode only when not offline. Callers therefore pass a null state only
     * with offline true, as update and onIndexChange do.
     */
    private InlineItem collect(BookmarkRange range, InlineItem left,
                              boolean offline, BaseResolver state)
        throws IOException, IllegalAccessException, InstantiationException,
        InterruptedException, NoSuchMethodException,
        InvocationTargetException, URISyntaxException, InvalidKeyException,
        NoSuchAlgorithmException, BadPaddingException,
        IllegalBlockSizeException, NoSuchPaddingException
    {
        InlineItem result = null;

        if (!range.isCollapsed() && !range.isInsideField())
        {
            DocumentWalker walker = new DocumentWalker(range, left);

            while (walker.run())
            {
                // Only the first node sets the pending state's owner to this node's owner, and
                // that node becomes the result.
                if (result == null)
                {
                    walker.getPendingState().owner = this.getOwnerNode();
                    result = walker.getCurrentNode();
                }

                if (offline)
                    walker.getCurrentNode().setHidden(true);

                StoryLayout layout = getRoot().getOwner();

                layout.layoutNodeInStory(walker.getPendingState(),
                                         walker.getCurrentNode());

                if (!offline)
                    state.applyNode(walker.getCurrentNode());
            }
        }

        return result;
    }

    /**
     * Detaches items from left onward through a copied cursor, stopping once right itself has been
     * detached or right has lost its parent. With left equal to right exactly one node is
     * detached. If left is missing from its owner's list, IllegalStateException is thrown.
     */
    private static void linkSiblings(InlineItem left, InlineItem right)
        throws IOException, IllegalAccessException, InstantiationException,
        InterruptedException, NoSuchMethodException,
        InvocationTargetException, URISyntaxException, InvalidKeyException,
        NoSuchAlgorithmException, BadPaddingException,
        IllegalBlockSizeException, NoSuchPaddingException
    {
        if (right != null)
        {
            StoryLayout reflower = left.getRoot().getOwner();
            ListCursor c;
            boolean stop;
            c = left.getOwnerNode().getCursor().copyCursor();

            if (!c.moveTo(left))
                throw new IllegalStateException();

            do
            {
                stop = c.getCurrent() == right;

                InlineItem l = (InlineItem) c.getCurrent();
                reflower.detachNode(l);
            }
            while (!stop && right.hasParentNode());
        }
    }

    /**
     * Takes the item after the end node as left, then advances while items are continued so that
     * right ends on the last continued item. Example: the end is followed by A and B, both
     * continued, then C, which is not; left is A and right is B. If A is not continued, right
     * stays null. Running off the list throws IllegalStateException.
     */
    private void locateLeft(InlineItem[] left, InlineItem[] right)
    {
        ListCursor ix = getOwnerNode().getCursor().copyCursor();

        if (!ix.moveTo(getStyleBits()) || !ix.moveNext())
            throw new IllegalStateException();

        left[0] = (InlineItem) ix.getCurrent();
        right[0] = null;

        while ((((InlineItem) ix.getCurrent()).isContinued()))
        {
            right[0] = (InlineItem) ix.getCurrent();

            if (!ix.moveNext())
                throw new IllegalStateException();
        }
    }

    /**
     * Sets left to the item after the separator and right to the item before the end node,
     * bracketing the field's current result. When the end directly follows the separator, left is
     * the end node itself and right is null, so nothing is detached.
     */
    private void locateRight(InlineItem[] left, InlineItem[] right)
    {
        ListCursor ix = getOwnerNode().getCursor().copyCursor();

        if (!ix.moveTo(hasInlineContent()) || !ix.moveNext())
            throw new IllegalStateException();

        left[0] = (InlineItem) ix.getCurrent();

        if (left[0] == getStyleBits())
            right[0] = null;
        else if (!ix.moveTo(getStyleBits()) || !ix.movePrevious())
            throw new IllegalStateException();
        else
            right[0] = (InlineItem) ix.getCurrent();
    }

    /**
     * Counts the entries in the root's main-layout page list.
     */
    private int getLineCount()
    {
        return getRoot().getMainLayout().getPageList().size();
    }

    /**
     * Expects the cached field to be a page reference and looks up its bookmark name in the root's
     * result map. On a hit it records the found node's source as the field's result and returns
     * that node's line index from getIndex. It returns -1 when the bookmark is not in the map.
     */
    private int lookupIndex()
        throws IOException
    {
        PageRefField state = (PageRefField) getState();
        ContentNode node = (ContentNode) getRoot().getResultMap().get(state.getBookmarkName());
        int result;

        if (node == null)
            result = -1;
        else
        {
            state.setResult(node.getSource());
            result = getIndex(node);
        }

        return result;
    }

    /**
     * Finds the nearest node that has a parent via findLeader and returns the line index of its
     * run, or -1 when there is no such node or it has no run.
     */
    static int getIndex(InlineItem ancestor)
    {
        InlineItem st = findLeader(ancestor);
        int result;

        if (st == null)
            result = -1;
        else
        {
            BorderedRun block = st.asTextNode();

            if (block == null)
                result = -1;
            else
                result = block.computeLineIndex();
        }

        return result;
    }

    /**
     * SECTIONPAGES: starts at 1 unless the section's first page is the blank page left for an
     * odd/even start (childless, as computeLineIndex counts it), then adds one for each following
     * page of the same section. Example: a first page with content and two more pages gives 3.
     */
    private static int countPreceding(InlineItem n)
    {
        InlineItem st = findLeader(n);
        int result;

        if (st == null || st.asTextNode() == null)
            result = -1;
        else
        {
            SectionLayout s = st.asTextNode().getCellFormat();

            if (s.getHeaderStory().isChildless())
                result = 0;
            else
                result = 1;

            for (BorderedRun block = s.getHeaderStory().getPrevRun();
                 block != null && block.getCellFormat() == s;
                 block = block.getPrevRun())
                result += 1;
        }

        return result;
    }

    /**
     * Returns ancestor itself when it has a parent. Otherwise it walks the owner list backward for
     * the first item that has one. If none is found, a fresh copy of the owner cursor of the last
     * item passed is walked forward instead. Returns null when ancestor is not in its owner's list
     * or neither walk finds such an item.
     */
    private static InlineItem findLeader(InlineItem ancestor)
    {
        InlineItem result;

        if (ancestor.hasParentNode())
            result = ancestor;
        else
            outer:
            {
                ListCursor ix = ancestor.getOwnerNode().getCursor().copyCursor();

                if (!ix.moveTo(ancestor))
                    result = null;
                else
                {
                    while (ix.movePrevious())
                    {
                        InlineItem p = (InlineItem) ix.getCurrent();

                        if (p.hasParentNode())
                        {
                            result = p;
                            break outer;
                        }

                        // Remembers the last item passed so that the forward search uses that
                        // item's owner cursor.
                        ancestor = p;
                    }

                    ix = ancestor.getOwnerNode().getCursor().copyCursor();

                    while (ix.moveNext())
                    {
                        InlineItem p = (InlineItem) ix.getCurrent();

                        if (p.hasParentNode())
                        {
                            result = p;
                            break outer;
                        }
                    }

                    result = null;
                }
            }

        return result;
    }

    @Override
    InlineItem getLinkedNode()
    {
        return next4;
    }

    /**
     * Recomputes the field with a MapSpanLookup resolver built on this node and with offline set,
     * so update ends the layout afterwards.
     */
    void walk()
        throws IOException, IllegalAccessException, InstantiationException,
        InterruptedException, NoSuchMethodException,
        InvocationTargetException, URISyntaxException, InvalidKeyException,
        NoSuchAlgorithmException, BadPaddingException,
        IllegalBlockSizeException, NoSuchPaddingException
    {
        Field state = getState();
        update(state, new MapSpanLookup(this), true);
    }

    /**
     * Returns the start node: itself on a start, next4 on an end, and reached through the end node
     * from a separator, so a separator needs its prev link set first.
     */
    TreeNode syncTable()
    {
        TreeNode result;
        switch (source.getNodeType())
        {
            case 22:
                result = this;
                break;
            case 23:
                result = this.getStyleBits().syncTable();
                break;
            case 24:
                result = next4;
                break;
            default:
                throw new IllegalStateException("Unexpected node type.");
        }

        return result;
    }

    /**
     * Returns the separator node: itself on a separator, prev on an end, reached through the end
     * from a start, and null when that prev link was never set.
     */
    TreeNode hasInlineContent()
    {
        TreeNode result;
        switch (source.getNodeType())
        {
            case 22:
                result = this.getStyleBits().hasInlineContent();
                break;
            case 23:
                result = this;
                break;
            case 24:
                result = prev;
                break;
            default:
                throw new IllegalStateException("Unexpected node type.");
        }
        return result;
    }

    /**
     * Returns the end node: itself on an end, next4 on a start, prev on a separator; any other
     * node type throws IllegalStateException.
     */
    TreeNode getStyleBits()
    {
        TreeNode result;
        switch (source.getNodeType())
        {
            case 22:
                result = next4;
                break;
            case 23:
                result = prev;
                break;
            case 24:
                result = this;
                break;
            default:
                throw new IllegalStateException("Unexpected node type.");
        }

        return result;
    }

    /**
     * The type comes from the start marker's source, so the start, separator and end of one field
     * all report the same type.
     */
    int getType()
    {
        return syncTable().getSource().getIndex3();
    }

    FieldCharRun getSource()
    {
        return source;
    }

    /**
     * Builds the field once from the start, optional separator and end markers, and caches it. A
     * start needs its end, a separator needs both partners and an end needs its start. When one is
     * missing, null comes back and nothing is cached, so a later call tries again.
     */
    Field getState()
        throws IOException
    {
        Field result;
        FieldStartMarker begin = null;
        FieldSeparatorMarker separator = null;
        FieldEndMarker end = null;

        if (cachedState == null)
        {
            switch (getBaseOffset())
            {
                case 1:
                    if (getStyleBits() == null || syncTable() == null)
                        return null;
                    break;
                case 2:
                    if (getStyleBits() == null)
                        return null;
                    break;
                case 3:
                    if (syncTable() == null)
                        return null;
                    break;
                default:
                    break;
            }

            begin = (FieldStartMarker) syncTable().source;
            end = (FieldEndMarker) getStyleBits().source;

            if (this.hasInlineContent() != null)
            {
                separator = (FieldSeparatorMarker) hasInlineContent().source;
            }

            cachedState = VisitorFactory.runVisitor(begin, separator, end);
        }

        result = cachedState;

        return result;
    }

    /**
     * Builds an anchor by field type. Types 3 and 72 give "#" plus a name or a result, and type 88
     * gives the primary text with no "#". Type 37 gives "#" plus its bookmark name only when its
     * placeholder is empty. Every other type gives the empty string.
     */
    String getAnchor()
        throws IOException
    {
        PageRefField ref;
        String result;
        switch (getType())
        {
            case 3:
                result = "#" + ((BookmarkRefCommand) getState()).getName();
                break;
            case 37:
                ref =
                    (PageRefField) getState();

                if (ref.hasEmptyPlaceholder())
                    result = "#" + ref.getBookmarkName();
                else
                    result = "";

                break;
            case 72:
                result = "#" + ((FieldWithSwitches) getState()).getResult();
                break;
            case 88:
                result = ((DocumentInfoField) getState()).getPrimaryText();
                break;
            default:
                result = "";
                break;
        }

        return result;
    }

    /**
     * Returns a number chosen by field type: the page-list size for 26, this node's line index for
     * 33, the referenced bookmark's line index for 37, countPreceding for 66, and -1 for anything
     * else.
     */
    int getIndexValue()
        throws IOException
    {
        int result;

        switch (this.getType())
        {
            case 26:
                result = getLineCount();
                break;
            case 33:
                result = getIndex(this);
                break;
            case 37:
                result = lookupIndex();
                break;
            case 66:
                result = countPreceding(this);
                break;
            default:
                result = -1;
                break;
        }

        return result;
    }

    /**
     * Creates a node over the same source when no target is given. This override copies the label
     * and the cached field reference before the superclass copies the rest; prev is rewired later
     * by relinkFromMap.
     */
    @Override
    InlineItem copyTo(InlineItem result)
        throws IOException, IllegalAccessException, InstantiationException,
        InterruptedException, NoSuchMethodException,
        InvocationTargetException, URISyntaxException, InvalidKeyException,
        NoSuchAlgorithmException, BadPaddingException,
        IllegalBlockSizeException, NoSuchPaddingException
    {
        TreeNode n;

        if (result == null)
            n = new TreeNode(source);
        else
            n = (TreeNode) result;

        n.label = label;
        n.cachedState = cachedState;

        return super.copyTo(n);
    }

    /**
     * Links a start node to this field's end. On an end, the two next4 links are set to each
     * other. On a separator, the call goes to its end, which needs the separator's prev already
     * set. Example: sep.insertNext(start) leaves start.next4 == end and end.next4 == start.
     */
    void insertNext(TreeNode after)
    {
        switch (source.getNodeType())
        {
            case 23:
                this.getStyleBits().insertNext(after);
                after.next4 = this.getStyleBits();
                break;
            case 24:
                this.next4 = after;
                after.next4 = this;
                break;
            default:
                throw new IllegalStateException("Unexpected node type.");
        }
    }

    void setState(Field state)
    {
        cachedState = state;
    }

    /**
     * Runs the field through ResourceLoader with ctx and places any result by its count. Count 0
     * lays new nodes from the item after the separator, applies them through ctx and detaches the
     * old result up to the end. Count 1 lays the result out from the start node and detaches the
     * start through the end node. Count 2 lays it out hidden after the end, without ctx, replacing
     * the continued items there. The layout is ended only when offline is true, even if the count
     * matched no case.
     */
    void update(Field state, BaseResolver ctx, boolean offline)
        throws IOException, IllegalAccessException, InstantiationException,
        InterruptedException, NoSuchMethodException,
        InvocationTargetException, URISyntaxException, InvalidKeyException,
        NoSuchAlgorithmException, BadPaddingException,
        IllegalBlockSizeException, NoSuchPaddingException
    {
        TokenResult result = ResourceLoader.execute(state, ctx);

        if (result != null)
        {
            InlineItem[] left = new InlineItem[1];
            InlineItem[] right = new InlineItem[1];

            switch (result.getCount())
            {
                case 0:
                    locateRight(left, right);
                    moveAndRelink(left[0], right[0],
                                  result.getParseResult(), false, ctx);
                    break;
                case 1:
                    moveAndRelink(this.syncTable(), this.getStyleBits(),
                                  result.getParseResult(), false, ctx);
                    break;
                case 2:
                    locateLeft(left, right);
                    moveAndRelink(left[0], right[0],
                                  result.getParseResult(), true, null);
                    break;
            }

            if (offline)
                this.getOwnerNode().getRoot().getOwner().endLayout();
        }
    }

    /**
     * After the superclass relinks, looks up the original node's prev in links. When it has a
     * counterpart, this node and that counterpart are linked to each other through prev; next4 is
     * not touched here.
     */
    @Override
    void relinkFromMap(HashMap links, InlineItem n)
    {
        super.relinkFromMap(links, n);
        TreeNode tn = (TreeNode) n;

        if (tn.prev != null)
        {
            TreeNode l = (TreeNode) links.get(tn.prev);

            if (l != null)
            {
                prev = l;
                l.prev = this;
            }
        }
    }

    /**
     * Gives the role number that getState switches on: 2 for a start, 1 for a separator, 3 for an
     * end.
     */
    @Override
    int getBaseOffset()
    {
        int result;
        switch (getSource().getNodeType())
        {
            case 22:
                result = 2;
                break;
            case 23:
                result = 1;
                break;
            case 24:
                result = 3;
                break;
            default:
                throw new IllegalStateException("Unexpected node type.");
        }
        return result;
    }

    /**
     * Links separator d to this field's end through prev in both directions. Called on a start, it
     * forwards to the end found through next4, so insertNext must already have linked the start
     * and end.
     */
    void insertPrev(TreeNode d)
    {
        switch (source.getNodeType())
        {
            case 22:
                this.getStyleBits().insertPrev(d);
                d.prev = this.getStyleBits();
                break;
            case 24:
                this.prev = d;
                d.prev = this;
                break;
            default:
                throw new IllegalStateException("Unexpected node type.");
        }
    }

    /**
     * The added node becomes next4, and with it this node's end when this is a start, or its start
     * when this is an end.
     */
    @Override
    void onChildAdded(InlineItem n)
    {
        next4 = (TreeNode) n;
    }

    /**
     * Acts only on a start node at index 1, and sets bit 512 before any other work so that later
     * calls skip it. Fields for which FieldUtil.isAskOrSet holds only end the layout.
     */
    @Override
    void onIndexChange(int index)
    {
        try
        {
            BookmarkRange range = null;

            if (index == 1 && getBaseOffset() == 2 && !hasStyleBit(512))
            {
                setStyleFlag(512, true);

                if (!FieldUtil.isAskOrSet(getSource().getIndex3()))
                {
                    // With the no-line-break parameter on a type 83 field no end range is fetched,
                    // so range stays null and the method returns. That early return, like a field
                    // with no end range, skips endLayout.
                    boolean textAtomAttrs = getParams().isNoLineBreak() && this.getType() == 83;

                    if (!textAtomAttrs)
                        range = getState().getEndRange();

                    if (range == null)
                        return;

                    InlineItem[] left = new InlineItem[1];
                    InlineItem[] right = new InlineItem[1];

                    // Lays the end range out hidden after the end node, replacing the continued
                    // items there, with no resolver because nothing is applied offline.
                    locateLeft(left, right);
                    moveAndRelink(left[0], right[0], range, true, null);
                }

                getOwnerNode().getRoot().getOwner().endLayout();
            }
        }
        catch (Exception e)
        {
            // This method declares no checked exceptions, so any failure is rethrown unchecked
            // with the original as its cause.
            throw new RuntimeException(e);
        }
    }

    @Override
    int getNodeCount()
    {
        return 1;
    }

    /**
     * Marker text by role: "[" for a start, "|" for a separator, "]" for an end, and a space for
     * any other node type.
     */
    @Override
    String getText()
    {
        String result;

        switch (getSource().getNodeType())
        {
            case 22:
                result = "[";
                break;
            case 23:
                result = "|";
                break;
            case 24:
                result = "]";
                break;
            default:
                result = " ";
                break;
        }

        return result;
    }
}
