/*
 * Lays out the column boxes of one page root (a BorderedRun). run sets up the root's bounds and
 * may finish at once through tryFinish. Otherwise it registers itself as the document's render
 * context and walks the root's groups of boxes, calling processNode on each. processNode lays out
 * a group, asks the EndnotePlacer to place notes, may break lines through the LineBreaker, and
 * then has relayoutNode decide how the group meets the next section's group. The walk restarts
 * from the first group when a note placement asks for it, and the whole pass repeats while the
 * owner box reports finishPending. The two helpers are created once and kept across run calls,
 * while root changes with each call that does layout work.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

class ElementLayouter {
    /**
     * The page handled by the current run call; replaced only when run gets a root that is not yet
     * valid.
     */
    private BorderedRun root;
    /**
     * Asked once for every unpinned box of a group; a true answer from placeNote makes
     * processNode, and then run, restart from the first group.
     */
    private EndnotePlacer pending;
    /**
     * Its getRoot is what getPending returns, and breakLine is only called while that root is
     * null.
     */
    private LineBreaker anchors;

    /**
     * Gives nodeContainer2 ownership of each element reached through getNext from nodeContainer's
     * next sibling, then hands over the sibling links. Does nothing when either container is null
     * or both are the same object.
     */
    private static void mergeNodes(final ContainerElement nodeContainer, final ContainerElement nodeContainer2) {
        if (nodeContainer != null && nodeContainer2 != null && nodeContainer != nodeContainer2) {
            final LayoutElement nextSibling = nodeContainer.getNextSibling();
            final LayoutElement previousSibling = nodeContainer.getPreviousSibling();
            nodeContainer2.getNextSibling();
            LayoutElement next;
            for (LayoutElement layoutElement = nextSibling; layoutElement != null; layoutElement = next) {
                // read the link before the element moves to the other container
                next = layoutElement.getNext();
                layoutElement.setOwner(nodeContainer2);
            }
            // The previous link is copied only when the target has none, so a link the target
            // already holds is kept.
            if (nodeContainer2.getPreviousSibling() == null) {
                nodeContainer2.setPreviousSibling(previousSibling);
            }
            // This must run before the clearing below, which would make this test fail and skip
            // the copy of the next link.
            if (nodeContainer.getNextSibling() != null) {
                nodeContainer2.setNextSibling(nextSibling);
            }
            // Both links are read into locals or copied above, so clearing them here drops no link
            // that the target still needs.
            nodeContainer.setNextSibling((LayoutElement)null);
            nodeContainer.setPreviousSibling((LayoutElement)null);
        }
    }

    /**
     * Acts only when the next group lies in another section and isSameFlow returns false. isSameFlow
     * may itself have relaid out boxes before returning true, so the short-circuit order matters.
     */
    private static void relayoutNode(final LayoutBox box, final int n) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        final LayoutBox nextGroup = box.findNextGroup(true);
        if (nextGroup != null && nextGroup.getLayout() != box.getLayout() && !isSameFlow(box, nextGroup)) {
            // Computed once and used to choose among three cases: relayout needed and the owners
            // differ, no relayout and the owners are the same, or one of the two mixed cases.
            final boolean relayout = needsRelayout(box, nextGroup);
            if (relayout && nextGroup.getOwner() != box.getOwner()) {
                final LayoutBox wrapper = insertWrappers(box);
                // The next group's first line or row: the mark needsRelayout found to fit here.
                final LayoutElement element = nextGroup.findFirstMark();
                // The found element moves back into the new column box on this page, which precedes
                // nextGroup (removeFrom only pushes a tail into a following box); its followers are
                // pulled in when the box is laid out, as LineBreaker2 swaps nodes into its container.
                if (element != null) {
                    element.swapWith(wrapper);
                }
            }
            else if (!relayout && nextGroup.getOwner() == box.getOwner()) {
                // No relayout is needed and both groups share one owner, so the next group's
                // container joins this box.
                nextGroup.getContainer().attachTo(box);
            }
            else {
                // Reached for relayout with a shared owner, or for no relayout across different
                // owners; n is the box's getBottom value that processNode read after layout.
                UnderlineApplier.applyBreakRule(box, nextGroup, n);
            }
        }
    }

    /**
     * Returns true only when placeNote asks for a restart. Stops early at the first unpinned box
     * that lost its container (hasContainer, as LineBreaker2.run and placeNote test it), skipping
     * both line breaking and relayout. Pinned boxes are only marked pending.
     */
    private boolean processNode(final LayoutBox box) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Stays false. The only true result is the early return after placeNote asks for a
        // restart.
        boolean b = false;
        if (!box.isValid()) {
            box.layoutChildren();
            // Read after layoutChildren, so placeNote and relayoutNode get the bottom value of the
            // group as it is now laid out.
            final int flags = box.getBottom();
            // Visits box and the siblings after it that name box as their head, which are the
            // members of this group.
            for (LayoutBox current = box; current != null && current.getHead() == box; current = current.getNextSibling4()) {
                if (current.isPinned()) {
                    // Marked as needing layout: isValid() false, as the test above reads it.
                    current.setHidden(false);
                }
                else {
                    if (this.pending.placeNote(current, flags)) {
                        return true;
                    }
                    if (!current.hasContainer()) {
                        return b;
                    }
                }
            }
            // Line breaking is skipped while the LineBreaker still holds a root, even when the box
            // is expandable.
            if (this.getPending() == null && LineBreaker.expandable(box)) {
                this.anchors.breakLine(box);
            }
            // Runs whether or not breakLine ran, and gets the same flags that were given to
            // placeNote.
            relayoutNode(box, flags);
        }
        return b;
    }

    /**
     * Returns true only when box2's layout is the section just before box's layout, has one column
     * and the same format as the section before it, and some box in the chain has a follower.
     * Before returning true it relays out from that follower, which is the side effect that
     * relayoutNode relies on.
     */
    private static boolean isSameFlow(final LayoutBox box, final LayoutBox box2) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        final SectionLayout layout = box.getLayout();
        final SectionLayout layout2 = box2.getLayout();
        boolean b;
        if (layout.getPreviousSection() != layout2) {
            b = false;
        }
        else if (layout2 != null && layout2.getSectionFormat().getColumnCount() == 1 && layout2.isSameFormatAsPrevious()) {
            LayoutBox last = null;
            // Walks the whole sibling chain, not only box's group, and keeps the last box that is
            // neither pinned nor childless.
            for (LayoutBox current = box; current != null; current = current.getNextSibling4()) {
                if (!current.isPinned() && !current.isChildless()) {
                    last = current;
                }
            }
            if (last == null) {
                b = false;
            }
            else {
                // When the last such box ends the chain, there is nothing to move, and the result
                // is false.
                final LayoutBox following = last.getNextSibling4();
                if (following == null) {
                    b = false;
                }
                else {
                    // Relayout starts at the box after the last content box and is anchored at the
                    // start node of the earlier section.
                    relayoutFrom(following, layout2.getStartNode());
                    b = true;
                }
            }
        }
        else {
            b = false;
        }
        return b;
    }

    private static void detachChildren(final LayoutBox box) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Walks backwards through the previous siblings and merges each one's elements into box.
        // Every previous sibling and box itself must be a ContainerElement, or the casts fail.
        for (LayoutBox prevSibling = box.getPrevSibling(); prevSibling != null; prevSibling = prevSibling.getPrevSibling()) {
            mergeNodes((ContainerElement)prevSibling, (ContainerElement)box);
        }
        // The layout pass runs only after all earlier siblings have been merged, so it sees the
        // merged content.
        box.layoutPass(5);
    }

    private static void relayoutFrom(final LayoutBox box, final LayoutBox box2) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // A null start box means there is no follower, and nothing is done.
        if (box != null) {
            detachChildren(pickAnchor(box, box2));
        }
    }

    private boolean tryFinish() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        boolean b = false;
        // Finishes the page without layout only when it starts a new run and should draw a border;
        // a true result makes run skip the whole walk.
        if (this.root.startsNewRun() && this.root.shouldDrawBorder()) {
            if (!this.root.isChildless()) {
                // Any content of the page is pushed out before the borders are cleared.
                this.root.getFirstNode().removeFrom(null);
            }
            this.root.setLeftBorder((ListItemBox)null);
            this.root.setRightBorder(null);
            // Marks the page valid. By the convention noted in processNode, setHidden(false) marks
            // a box as needing layout.
            this.root.setHidden(true);
            b = true;
        }
        return b;
    }

    private static LayoutBox pickAnchor(final LayoutBox box, LayoutBox box2) {
        // If box and box2 sit in different containers, new wrapper boxes for the previous section
        // are built in front of box's container, and the walk starts from the first of them.
        if (box.getContainer() != box2.getContainer()) {
            box2 = insertWrappers(box);
        }
        // Pins every box before box's index in the group and returns the box at that index. For
        // example, with itemCount 3 and indexInGroup 1, the first box is pinned, the second is
        // unpinned and returned, and the third is unpinned. When the index is not below itemCount,
        // null is returned.
        final int itemCount = box.getLayout().getSectionFormat().getItemCount();
        final int indexInGroup = box.indexInGroup();
        LayoutBox anchor = null;
        for (int i = 0; i < itemCount; ++i) {
            // setPinned runs on each of the itemCount boxes before the walk moves on, so the chain
            // from box2 needs at least that many boxes.
            box2.setPinned(i < indexInGroup);
            if (i == indexInGroup) {
                anchor = box2;
            }
            box2 = box2.getNextSibling4();
        }
        return anchor;
    }

    /**
     * True when the owner is a LineBox whose trailing node is a section type, and the next node is
     * 10528, either directly or after exactly one row-type node.
     */
    private static boolean isDeletable(final LayoutBox box) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        boolean b;
        if (!(box.getPreviousSibling() instanceof LineBox)) {
            b = false;
        }
        else {
            final InlineItem trailingNode = ((LineBox)box.getPreviousSibling()).findTrailingNode();
            if (!ElementTypes.isSectionType(trailingNode.hasNoStyle())) {
                b = false;
            }
            else {
                final InlineItem nextNode = InlineItemCursor.findNextNode(trailingNode.getNextLinked(), null, trailingNode.getPreviousLinked(), false, false);
                if (nextNode == null) {
                    b = false;
                }
                else if (nextNode.hasNoStyle() == 10528) {
                    b = true;
                }
                else if (!ElementTypes.isRowType(nextNode.hasNoStyle())) {
                    b = false;
                }
                else {
                    // The second search starts after the row-type node, so at most one row-type
                    // node may stand between the section node and node 10528.
                    final InlineItem nextNode2 = InlineItemCursor.findNextNode(nextNode.getNextLinked(), null, trailingNode.getPreviousLinked(), false, false);
                    b = (nextNode2 != null && nextNode2.hasNoStyle() == 10528);
                }
            }
        }
        return b;
    }

    /**
     * Builds new boxes from the previous section's start node and links them into a chain ahead of
     * it, owned by box's container. The section's start node and header story are then moved to
     * the first new box, which is returned. The previous section must exist, and createChildren
     * must return at least one box.
     */
    private static LayoutBox insertWrappers(final LayoutBox box) {
        final SectionLayout previousSection = box.getLayout().getPreviousSection();
        final LayoutBox[] children = previousSection.getStartNode().createChildren();
        LayoutBox source = previousSection.getStartNode();
        // Example with two new boxes c0 and c1: c0.next is c1 and c1.previous is c0. After the
        // loop, c1.next is the old start node, the old start's previous is c1, and box's container
        // gets c1 as its previous sibling.
        for (int i = 0; i < children.length; ++i) {
            children[i].setDelegate(previousSection);
            children[i].setOwner(box.getContainer());
            if (i > 0) {
                children[i].previous = children[i - 1];
            }
            if (i < children.length - 1) {
                children[i].next = children[i + 1];
            }
            // source advances in step with i, so box i copies the layout data of the i-th box of
            // the old chain. That chain must be at least as long as children.
            children[i].setLayoutData(source.getLayoutData());
            source = source.getNextSibling4();
        }
        children[children.length - 1].next = previousSection.getStartNode();
        previousSection.getStartNode().previous = children[children.length - 1];
        box.getContainer().setPreviousSibling((LayoutElement)children[children.length - 1]);
        // The start node is replaced only after the old start node has been linked behind the new
        // chain, so that old node stays reachable.
        previousSection.setStartNode(children[0]);
        previousSection.setHeaderStory(children[0].getContainer());
        return children[0];
    }

    private static boolean needsRelayout(final LayoutBox box, final LayoutBox box2) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        boolean b = false;
        // Applies only when the next group's section has the same format as the section before it
        // and box is not a simple single box; otherwise the result is false.
        if (box2.getLayout().isSameFormatAsPrevious() && !box.isSimpleSingle()) {
            // Any deletable member of the group rules out relayout.
            for (LayoutBox current = box; current != null && current.getHead() == box; current = current.getNextSibling4()) {
                if (isDeletable(current)) {
                    return b;
                }
            }
            // Room left in the container. Example: available width 5000 and vertical margin 400
            // give n = 4600. A flag-32 mark with wrap height 3000 then fits (true), while a RowBox
            // with left offset 5000 does not (false).
            final int n = box.getContainer().getAvailableWidth() - box.getVerticalMargin();
            if (n >= 0) {
                // A next group that is not yet laid out always counts as needing relayout, and no
                // mark is measured.
                if (!box2.isValid()) {
                    return true;
                }
                // A group with no mark counts as fitting.
                final LayoutElement mark = box2.findFirstMark();
                // Flag 32 selects the wrap height; any other mark must be a RowBox.
                b = (mark == null || ((32 == mark.getFlags()) ? mark.getWrapHeight() : ((RowBox)mark).getLeftOffset()) <= n);
            }
        }
        return b;
    }

    /**
     * When non-null, processNode skips line breaking.
     */
    LayoutBox getPending() {
        return this.anchors.getRoot();
    }

    void run(final BorderedRun root) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // A root that is already valid is left untouched, and root keeps its earlier value.
        if (!root.isValid()) {
            this.root = root;
            // Bounds are set up before tryFinish, which may end the run without any walk.
            this.root.initBounds();
            if (!this.tryFinish()) {
                final DocumentLayout documentLayout = this.root.getRoot();
                // The layouter stays registered as the render context for the walk and the
                // adjustment, and is cleared only after clearLayoutData.
                documentLayout.setRenderContext(this);
                ChildSlot.attachContent(this.root, true);
                ChildSlot.attachContent(this.root, false);
                // The walk is repeated while the root has an owner box and that box's
                // finishPending returns true.
                do {
                    LayoutBox box = null;
                    // Restarts from the first layout node whenever processNode returns true or the
                    // box lost its container. Leaves the loop when the box is not owned by the
                    // root or the root (a page has no owner) is no longer in the layout.
                    while (box == null || box.hasContainer()) {
                        if (box == null) {
                            box = this.root.getFirstNode();
                        }
                        else {
                            box = box.findNextGroup(true);
                        }
                        // Stops at the end of the chain, or at the first group that belongs to
                        // another page.
                        if (box == null || box.getOwner() != this.root) {
                            break;
                        }
                        // A restart request or a box that lost its container resets box to null,
                        // so the next step starts again from the root's first node.
                        if (this.processNode(box) || !box.hasContainer()) {
                            box = null;
                        }
                        // The root itself has left the layout, so no further group is visited.
                        if (!this.root.hasContainer()) {
                            break;
                        }
                    }
                } while (this.root.getOwnerBoxOrCreate(false) != null && this.root.getOwnerBox().finishPending());
                // Adjusted and hidden (valid) only if the root is still in the layout. Its column
                // boxes become valid with it, so their getBottomBoundary (the endnote area's top
                // under the text, NodeContext2.getTop) reads their lines.
                if (this.root.hasContainer()) {
                    LayoutAdjuster.adjust(this.root);
                    this.root.setHidden(true);
                    for (LayoutBox box = this.root.getFirstNode(); box != null && box.getOwner() == this.root; box = box.getNextSibling4()) {
                        box.setHidden(true);
                    }
                }
                // Runs whether or not the root is still in the layout.
                this.root.clearLayoutData();
                documentLayout.setRenderContext((ElementLayouter)null);
            }
        }
    }

    /**
     * Both helpers are created once and shared by every later run call on this layouter.
     */
    ElementLayouter() {
        this.pending = new EndnotePlacer();
        this.anchors = new LineBreaker();
    }
}
