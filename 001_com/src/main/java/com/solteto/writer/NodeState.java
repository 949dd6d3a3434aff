/*
 * Holds the state of one node: its id, index, depth, change count, parent table and a lazily
 * created property set. hasMatchingParentEntry scans the parent table for an entry whose index
 * equals this node's id. clearDefaults removes the four protected ids when their value is zero,
 * and removes every registered property whose value equals the default border.
 */
package com.solteto.writer;

import java.util.Iterator;

import app.chart.ObjectUtils;

class NodeState implements Cloneable
{
    NodeState(int nodeId)
    {
        this.nodeId = nodeId;
    }

    private int nodeId;
    private int index;
    private int depth;

    int getNodeId()
    {
        return nodeId;
    }

    void setIndex(int index)
    {
        this.index = index;
    }

    int getIndex()
    {
        return index;
    }

    void setParent(NodeTable parent)
    {
        this.parent = parent;
    }

    private NodeTable parent;

    void setDepth(int depth)
    {
        this.depth = depth;
    }

    int getDepth()
    {
        return depth;
    }

    int getChangeCount()
    {
        return changeCount;
    }

    void setChangeCount(int changeCount)
    {
        this.changeCount = changeCount;
    }

    /**
     * Created on first access, so callers never receive null.
     */
    ParagraphProperties getAttributes()
    {
        if (attributes == null)
            attributes = new ParagraphProperties();

        return attributes;
    }

    private ParagraphProperties attributes;
    private int changeCount = 0;

    /**
     * The four ids that clearDefaults removes when their value is zero.
     */
    private static int[] protectedIds =
            {
                    1592,
                    1593,
                    1594,
                    1595
            };

    boolean hasMatchingParentEntry()
    {
        if (parent == null)
            return false;

        // A linear scan that stops at the first entry whose index equals this node's id.
        for (int i = 0; i < parent.getCount(); i++)
            if (parent.findNodeAt(i).getIndex() == getNodeId())
                return true;

        return false;
    }

    /**
     * Marks protected ids with a zero value and properties equal to the default border as default.
     */
    void clearDefaults()
    {
        for (int protectedId : NodeState.protectedIds)
        {
            // The value is cast to Integer and unboxed, so each protected id is expected to hold
            // an Integer.
            if (((Integer) getAttributes().get(protectedId)).intValue() == 0)
                getAttributes().removeKey(protectedId);
        }

        // Walks every id in the shared registry, not just the ids present in this node's
        // properties.
        for (Iterator iterator = ParagraphProperties.registry.getProps().iterator(); iterator.hasNext(); )
        {
            int id = ((Integer) iterator.next()).intValue();

            if (ObjectUtils.equalsNullSafe(getAttributes().get(id), BorderAttributes.DEFAULT))
                getAttributes().removeKey(id);
        }
    }
}
