package com.solteto.writer;

import app.chart.ListUtils;
import app.chart.NodeStack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Tracks open/close markup and adjust nesting.
 */
class MarkupTracker
{
    /**
     * Stack of open marks.
     */
    private NodeStack openMarks;

    /**
     * Stack of close marks.
     */
    private NodeStack closeMarks;

    /**
     * Map of matching start nodes.
     */
    private HashMap startNodes;

    /**
     * Map of matching end nodes.
     */
    private HashMap endNodes;

    /**
     * Queue of pending marks.
     */
    private ArrayList pendingMarks;

    /**
     * Handler to call with errors.
     */
    private ElementHandler handler;

    /**
     * Type of markup being tracked (for mark creation).
     */
    private int markupType;

    /**
     * Initializes a new instance of the MarkupTracker class.
     *
     * @param handler    Callback handler to use.
     * @param markupType Type of markup to process.
     */
    MarkupTracker(ElementHandler handler, int markupType)
    {
        openMarks = new NodeStack();
        closeMarks = new NodeStack();
        startNodes = new HashMap();
        endNodes = new HashMap();
        pendingMarks = new ArrayList();
        this.handler = handler;
        this.markupType = markupType;
    }

    /**
     * Returns the list of nodes that represents the lowest common ancestor of two ranges.
     *
     * @param start Starting node of range.
     * @param end   Ending node of range.
     * @return List of nodes.
     */
    private static ArrayList commonAncestorRange(AbstractNode start, AbstractNode end)
    {
        // The node with the higher sibling count is first skipped forward by the difference, so
        // both counts match before climbing.
        int startPeers = NodeUtils.countSiblings(start);
        int endPeers = NodeUtils.countSiblings(end);
        int commonPeers = Math.min(startPeers, endPeers);

        start = NodeUtils.skipSiblings(start, startPeers - commonPeers);
        end = NodeUtils.skipSiblings(end, endPeers - commonPeers);

        // Climbs both nodes in step until they share a parent. Returns null if either reaches the
        // root first.
        while ((start != null) && (end != null) && (start.getParentNode() != end.getParentNode()))
        {
            start = start.getParentNode();
            end = end.getParentNode();
        }

        if ((start != null) && (end != null))
        {
            ArrayList result = new ArrayList();

            // Collects start and its following siblings up to end, then end itself.
            while ((start != null) && (start != end))
            {
                ListUtils.append(result, start);
                start = start.getNextNode();
            }

            ListUtils.append(result, end);

            return result;
        }

        return null;
    }

    /**
     * Groups nodes in a markup element.
     *
     * @param mark  Mark to use to group nodes.
     * @param range Nodes to group.
     */
    private static void wrapNodes(ParentElement mark, ArrayList range)
    {
        AbstractNode start = (AbstractNode)range.get(0);

        // The mark is inserted before the first node, then each node is moved into it in order.
        // The range must be non-empty and its first node must have a parent.
        start.getParentNode().insertBefore(mark, start);

        for (Iterator i$ = range.iterator(); i$.hasNext();)
        {
            AbstractNode node = (AbstractNode)i$.next();

            mark.appendChild(node);
        }
    }

    /**
     * Reports an error to the handler, if set.
     *
     * @param message Message to include in error report.
     */
    private void reportError(String message)
    {
        if (handler != null)
        {
            // Level 1, with the markup type as the source. Errors are dropped when no handler is
            // set.
            handler.handle(new WarningSource(1, markupType, message));
        }
    }

    /**
     * Creates markup tags on matching nodes.
     */
    void applyMarkup()
    {
        // Create mark matches, and apply markup.
        while (closeMarks.size() > 0)
        {
            // Closed marks are applied in stack order, last closed first.
            NodeLike closeMark = (NodeLike)closeMarks.pop();
            ArrayList common = commonAncestorRange(
                (AbstractNode)startNodes.get(closeMark),
                (AbstractNode)endNodes.get(closeMark));

            if (common == null)
            {
                reportError("Unable to get common parent range, markup ignored.");

                continue;
            }

            // Check to see if a markup node already exists to reuse.
            ParentElement parent = ((AbstractNode)common.get(0)).getParentNode();

            // When the range's parent is already a node matching this mark type (5/2, 6/3, 7/4),
            // that parent becomes the range and wrapping happens one level up.
            if (((parent.getNodeType() == 5) && (closeMark.getKind() == 2)) ||
                ((parent.getNodeType() == 6) && (closeMark.getKind() == 3)) ||
                ((parent.getNodeType() == 7) && (closeMark.getKind() == 4)))
            {
                common.clear();
                ListUtils.append(common, parent); // replace children
                parent = parent.getParentNode();
            }
            else if ((parent.getNodeType() == 7) && (closeMark.getKind() == 3))
            {
                // A type 7 parent with mark type 3 uses the cell's getDocument2 as the range and
                // its childText as the parent.
                common.clear();
                ListUtils.append(common, ((CellElement)parent).getDocument2());
                parent = ((CellElement)parent).childText();
            }

            // Verify that the markup chosen is supported.
            if (parent.canContain((AbstractNode)closeMark))
            {
                wrapNodes((ParentElement)closeMark, common);
            }
            else
            {
                // The mark is dropped and the nodes stay where they are.
                reportError("Node is unable to accept markup, markup ignored.");
            }
        }
    }

    /**
     * Adds a pending mark to the list..
     *
     * @param mark Pending mark to add.
     */
    void queueMark(NodeLike mark)
    {
        ListUtils.append(pendingMarks, mark);
    }

    /**
     * Marks an open mark and records information about it.
     *
     * @param mark   Open mark.
     * @param parent Parent node containing mark.
     * @return True if state is changed, false otherwise for clean-up.
     */
    boolean openMark(NodeLike mark, ParentElement parent)
    {
        // Every mark is pushed, so a later close pairs with it. Only marks of type other than 1
        // get a start node and return true.
        openMarks.push(mark);

        if (mark.getKind() != 1)
        {
            startNodes.put(mark, parent);
        }

        return mark.getKind() != 1;
    }

    /**
     * Marks pending marks with a given element.
     *
     * @param parent Node to use as start.
     */
    void flushMarks(ParentElement parent)
    {
        // Opens pending marks in queue order at the given parent, then empties the queue.
        for (Iterator i$ = pendingMarks.iterator(); i$.hasNext();)
        {
            NodeLike mark = (NodeLike)i$.next();

            openMark(mark, parent);
        }

        pendingMarks.clear();
    }

    /**
     * Indicates whether the tracker still has open marks.
     *
     * @return True if tracker has open marks, false otherwise.
     */
    boolean hasOpenMarks()
    {
        return openMarks.size() > 0;
    }

    /**
     * Marks n close mark and pairs it with its opening node.
     *
     * @param parent Parent node containing mark.
     *
     * @return True if state is changed, false otherwise for clean-up.
     */
    boolean closeMark(ParentElement parent)
    {
        // If we have an open mark, close it, and test or set it.
        if (openMarks.size() == 0)
        {
            // Create pending marks, if any.
            flushMarks(parent);
        }
        else
        {
            // Closes the most recent open mark. Type 1 marks are discarded with no end node and
            // return false.
            NodeLike closeMark = (NodeLike)openMarks.pop();

            if (closeMark.getKind() != 1)
            {
                closeMarks.push(closeMark);
                endNodes.put(closeMark, parent);
            }

            return closeMark.getKind() != 1;
        }

        // Reached only when nothing was open. Pending marks have been opened at parent, yet false
        // is still returned.
        return false;
    }
}
