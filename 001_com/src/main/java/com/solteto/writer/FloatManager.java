/*
 * Collects StyleRevision entries for the styles used across a document. rebuild walks a
 * NodeCollection over the context and adds an entry for each style found in attribute sets of
 * nodes, paragraphs and content controls. It then adds pending entries, index 3, for each section
 * that has properties. size and every new iterator call refreshIfChanged first, which rebuilds
 * when the context's node depth differs from the value saved at the last rebuild. flushFloats
 * applies each entry, hands the results to TreeOps.flushAll, removes four child-node types and
 * empties both lists.
 */
package com.solteto.writer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import app.chart.Casts;
import app.chart.ListUtils;

public class FloatManager implements Iterable {

    /**
     * One ContentSelector shared by every instance and passed to each NodeCollection built in
     * rebuild.
     */
    private static ContentSelector boxFactory = new ContentSelector();
    /**
     * Context node depth at the last rebuild; refreshIfChanged compares against it.
     */
    private int styleVersion;
    private NodeCollection nodes;
    /**
     * floats receives entries from addFloatBox with indices 0, 1, 2 and 4; pendingBoxes receives
     * only index 3. removeBox relies on this split.
     */
    ArrayList floats = new ArrayList();
    ArrayList pendingBoxes = new ArrayList();
    private DocumentBase context;

    FloatManager(DocumentBase context)
    {
        this.context = context;
        // Builds the lists at once, so a new manager is populated before any call.
        rebuild();
    }

    private void addFloatBox(int index, NamedStyle style, AbstractNode node)
    {
        ListUtils.add(floats, new StyleRevision(index, style, node, this));
    }

    /**
     * Each style present adds its own entry, so one attribute set that has all five styles and a
     * root yields six entries. Indices 2 and 4 are each used twice.
     */
    private void addFloatsFor(AttributeSet attributes, AbstractNode node)
    {
        if (attributes.hasBaseStyle()) {
            addFloatBox(0, attributes.getBaseStyle(), node);
        }
        if (attributes.hasNextStyle()) {
            addFloatBox(1, attributes.getNextStyle(), node);
        }
        if (attributes.hasRevision()) {
            addFloatBox(2, attributes.getRevision(), node);
        }
        if (attributes.hasListStyle()) {
            addFloatBox(4, attributes.getListStyle(), node);
        }
        if (attributes.hasOverrideStyle()) {
            addFloatBox(4, attributes.getOverrideStyle(), node);
        }
        // Only attribute sets that are also ParagraphProperties add a root style.
        ParagraphProperties properties = (ParagraphProperties)Casts.tryCast(attributes, ParagraphProperties.class);
        if ((properties != null) && (properties.hasRoot())) {
            addFloatBox(2, properties.getRoot(), node);
        }
    }

    private void addPendingBox(NamedStyle style, DocumentStyle documentStyle)
    {
        ListUtils.add(pendingBoxes, new StyleRevision(3, style, documentStyle, this));
    }

    private void clearLists()
    {
        floats.clear();
        pendingBoxes.clear();
    }

    void rebuild()
    {
        // Both lists are cleared first so that repeated rebuilds do not duplicate entries.
        floats.clear();
        pendingBoxes.clear();
        // The version is saved before the walk, so a change made during the walk is caught by the
        // next refreshIfChanged.
        styleVersion = computeStyleVersion();
        nodes = new NodeCollection(context, boxFactory, true);

        Iterator itr = nodes.iterator();
        while (itr.hasNext())
        {
            AbstractNode node = (AbstractNode)itr.next();
            // One node can add up to three attribute sets: its resolved box, its paragraph
            // attributes, and its control's list items.
            AttributeSet attrs = TreeOps.resolveBox(node);
            if (attrs != null) {
                addFloatsFor(attrs, node);
            }
            ContentBlock paragraph = (ContentBlock)Casts.tryCast(node, ContentBlock.class);
            if (paragraph != null) {
                addFloatsFor(paragraph.getAttributes(), paragraph);
            }
            ContentControl control = (ContentControl)Casts.tryCast(node, ContentControl.class);
            if (control != null) {
                addFloatsFor(control.getListItemsAlt(), control);
            }
        }
        itr = context.getSections().iterator();
        while (itr.hasNext())
        {
            DocumentStyle style = (DocumentStyle)itr.next();
            if (style.hasProperties()) {
                addPendingFor(style);
            }
        }
    }

    private int computeStyleVersion()
    {
        // A null context gives version 0.
        return context != null ? context.getNodeDepth() : 0;
    }

    final void refreshIfChanged() {
        if (styleVersion != computeStyleVersion()) {
            rebuild();
        }
    }

    /**
     * Snapshot in iterator order, floats first and then pending entries. Getting the iterator also
     * refreshes the lists.
     */
    private ArrayList copyAll() {
        ArrayList results = new ArrayList();
        Iterator itr = iterator();
        while (itr.hasNext())
        {
            StyleRevision revision = (StyleRevision)itr.next();
            ListUtils.add(results, revision);
        }
        return results;
    }

    private void clearCaches() {
        // After a flush, child nodes of these four types are removed from the whole context.
        int[] styleconstants = { 13, 14, 15, 16 };
        for (int index : styleconstants)
            context.getChildNodes(index, true).removeAll();
    }

    public void flushFloats()
            throws IOException
    {
        ArrayList inlineList = new ArrayList();
        ArrayList otherList = new ArrayList();
        ArrayList items = copyAll();
        Iterator itr = items.iterator();
        while (itr.hasNext())
        {
            StyleRevision revision = (StyleRevision)itr.next();
            // Each result list goes to applyRevision according to isInlineStyle.
            revision.applyRevision(true, false, revision.isInlineStyle() ? inlineList : otherList);
        }
        // flushAll runs before the caches and lists are cleared, so it still sees the snapshot
        // items.
        TreeOps.flushAll(inlineList, otherList, items);
        clearCaches();
        clearLists();
    }

    void removeBox(StyleRevision revision) {
        // Index 3 entries exist only in pendingBoxes, as addPendingBox creates them.
        if (revision.getIndex() != 3)
            floats.remove(revision);
        else
            pendingBoxes.remove(revision);
    }

    void addPendingFor(DocumentStyle style)
    {
        // A section can add up to two pending entries, first from run properties and then from
        // paragraph properties.
        if (style.getRunProps().hasRevision()) {
            addPendingBox(style.getRunProps().getRevision(), style);
        }
        if (style.getParagraphProps().hasRevision())
            addPendingBox(style.getParagraphProps().getRevision(), style);
    }

    public int size()
    {
        // Refreshing first makes the count match the current document tree.
        refreshIfChanged();
        return floats.size() + pendingBoxes.size();
    }

    @Override
    public Iterator iterator()
    {
        // The manager is passed both as owner and as the source of the lists.
        return new FloatManagerIterator(this, this);
    }
}
