/*
 * Breaks one LineBox into a line. start records the box and its start offset and runs layoutLoop,
 * which walks an InlineItemCursor over the box's nodes, adds each taken width to lineWidth and
 * hands tab stops to a TabStopLayout. When a node no longer fits or the walk stops, finishLine may
 * move the cursor back with findBreak, and on the first pass it runs reorderBidi; a true result
 * re-runs layoutLoop as phase 2 and then calls reverseRun. Otherwise moveFloats moves the nodes
 * past the cursor out of the box, a DividerNode is added when placeFloat asked for one, and
 * commitLine clears tab marks, undoes any indent shift, lays the box out and removes the
 * SpecialRun that toggleFloatBox may have added. All per-line state lives in fields that initLine
 * resets at the start of every pass.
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

/**
 * Lays out one LineBox as a single line. A cursor walks the nodes and adds each width to
 * lineWidth until it passes block.getRight(), and then finishLine settles the break. Phase 0 is
 * the first pass. Phase 2 is a second pass run when reorderBidi finds a reversed-border range, and
 * phase 1 means no second pass was needed.
 */
class LineBoxBreaker {
    /**
     * The line box being laid out, set by start; every other step reads or changes it.
     */
    private LineBox block;
    /**
     * Only phase 0 resets node layout flags in layoutLoop and recomputes indentShift in
     * adjustOffset; finishLine puts it back to 0 after a phase-2 pass, and start sets 0 for each
     * new line.
     */
    private int phase;
    /**
     * Recreated by initLine on each pass; holds the pending tab owner, its position and alignment,
     * which tryFloatLayout, measureWidth and the overflow test consult.
     */
    private TabStopLayout floats;
    /**
     * How far adjustOffset widened the line on each side; commitLine narrows the box back and
     * zeroes it, but only when the box holds only break markers.
     */
    private int indentShift;
    private LayoutParagraphFormat style;
    /**
     * Running total of the widths of nodes taken so far, compared against block.getRight() to
     * detect overflow.
     */
    private int lineWidth;
    /**
     * Offset given to start, or the owner's width when none was given; placeTab receives it and
     * toggleFloatBox subtracts it from the line position.
     */
    private int startOffset;
    /**
     * True at the start of each pass; once cleared by a fixed tab at the edge, no overflow break
     * is taken for the rest of that pass.
     */
    private boolean allowBreak;
    /**
     * When true, finishLine leaves the cursor where it is instead of searching back with
     * findBreak; initLine sets it, and the overflow path clears it and then raises it again for
     * the cases that must not search back.
     */
    private boolean dirty;
    private InlineItemCursor cursor;
    /**
     * The SpecialRun toggleFloatBox inserted at the start of the line, or null; it is also the
     * stop node handed to findBreak.
     */
    private SpecialRun floatBox;
    /**
     * Cleared whenever a taken node's kind bits differ from 1024 and set by tryFloatLayout when
     * the tab alignment type is 3; together with floats.isAdjusted it forces dirty on overflow.
     */
    private boolean lineStarted;
    /**
     * Created on first use and kept for later lines.
     */
    private LineHyphenator floatPlacer;
    /**
     * Set only through placeFloat and read by finishLine; initLine clears it for each pass.
     */
    private boolean pendingFloat;

    /**
     * Reuses one LineHyphenator across lines. A true result sets dirty, so finishLine skips
     * findBreak, and sets pendingFloat, so finishLine inserts a DividerNode.
     */
    private void placeFloat(int width) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if(this.floatPlacer == null) {
            this.floatPlacer = new LineHyphenator();
        }

        if(this.floatPlacer.process(this.block, this.cursor, width)) {
            this.dirty = true;
            this.pendingFloat = true;
        }

    }

    // Moves the cursor back to the nearest position where the line may be broken.
    private static void findBreak(InlineItem firstNode, InlineItemCursor cursor, InlineItem stopNode) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The search runs on a copy so that the cursor moves only when a break is found; a walk
        // that finds nothing leaves it in place.
        InlineItemCursor probe = new InlineItemCursor(cursor);
        // lineStart is the node at which the backward walk must give up; breaking before it would
        // leave the line empty.
        InlineItem lineStart = InlineItemCursor.findNextNode(firstNode, firstNode, cursor.getCurrentNode().getPreviousLinked(), true, false);
        // The extra break rules are built only when the pending text style has keepNext set, so
        // rules is non-null exactly when keepNext is true.
        TextStyle4 textStyle = lineStart.getRoot().getMainLayout().hasPendingStyles();
        boolean keepNext = textStyle.isKeepNext();
        LineBreakRules rules;
        if(keepNext) {
            rules = new LineBreakRules(textStyle);
        } else {
            rules = null;
        }

        while(probe.getCurrentNode() != stopNode) {
            // A node with measure 5121 stops the search without moving the cursor.
            if(probe.getCurrentNode().getMeasure() == 5121) {
                return;
            }

            if(probe.getCurrentNode().getMeasure() == 2048) {
                // A 2048 node becomes the break point itself.
                cursor.setNode(probe.getCurrentNode(), true);
                return;
            }

            if(probe.getCurrentNode().getMeasure() == 4096) {
                // At a 4096 node other than lineStart, the break goes to the next node found after
                // it, unless that node has measure 5121; at lineStart nothing moves.
                if(probe.getCurrentNode() != lineStart) {
                    InlineItem target = InlineItemCursor.findNextNode(probe.getCurrentNode().getNextLinked(), lineStart, null, false, false);
                    if(target.getMeasure() != 5121) {
                        cursor.setNode(target, true);
                    }
                }

                return;
            }

            // Because && binds tighter than ||, the hyphen test applies only to the 9217 case; the
            // other three values break at the probe's offset whatever the character there.
            if(probe.getCurrentNode().hasNoStyle() == 11799 || probe.getCurrentNode().hasNoStyle() == 11284 || probe.getCurrentNode().hasNoStyle() == 11285 || probe.getCurrentNode().hasNoStyle() == 9217 && probe.getCurrentNode().getText().charAt(probe.getIndex()) == '-') {
                cursor.seekOffset(probe.getCurrentNode(), probe.getIndex());
                return;
            }

            if(probe.getCurrentNode().hasNoStyle() == 9752) {
                cursor.setNode(probe.getCurrentNode(), false);
                return;
            }

            // Row groups are checked against the keep-next rules, which report the run and offset
            // where a break is allowed.
            if(keepNext && probe.getCurrentNode().isRowGroup()) {
                if(rules.canBreakBefore(probe)) {
                    cursor.seekOffset(rules.getCurrentRun(), rules.getPosition());
                    return;
                }
            }

            // Reaching offset 0 of lineStart means no earlier break exists, so the cursor keeps
            // its overflow position.
            if(probe.getIndex() == 0 && probe.getCurrentNode() == lineStart) {
                return;
            }

            probe.previous();
        }

        // After the walk reaches stopNode without a break, a cursor still sitting on stopNode is
        // stepped once with next().
        if(cursor.getCurrentNode() == stopNode) {
            cursor.next();
        }

    }

    /**
     * Moves every node after the break out of the line box, either by pulling nodes back into it
     * or by pushing the tail into the following block.
     */
    private static void moveFloats(LineBox block, InlineItemCursor cursor) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // At the last offset of the box's last child owned by this block there is no tail, so
        // nothing moves.
        if(cursor.isLastIndex()) {
            if(cursor.getCurrentNode().isLastChild() && cursor.getCurrentNode().getOwner() == block) {
                return;
            }
        } else {
            // A break inside a node splits it after the cursor offset and moves the cursor onto
            // the second part, so that part and everything after it counts as the tail.
            cursor.getCurrentNode().splitAt(cursor.getIndex() + 1);
            cursor.setNode(cursor.getCurrentNode().getNextLinked(), true);
        }

        if(block != cursor.getCurrentNode().getOwner()) {
            // When the break node belongs to another box, nodes are walked back from the one
            // before this block's last node, each swapped with block, stopping after the cursor
            // node.
            for(InlineItem node = block.getLastNode().getPreviousLinked(); node != null; node = node.getPreviousLinked()) {
                node.swapWith(block);
                if(node == cursor.getCurrentNode()) {
                    break;
                }
            }
        } else {
            // A following block is created first because the loop below moves the nodes into
            // getNext4().
            if(block.getNext4() == null) {
                block.getContainer2().insertItem(block, null, new LineBox(), true);
            }

            // Every node from the last node up to, but not including, the cursor node is swapped
            // into the following block.
            for(InlineItem node = block.getLastNode(); node != cursor.getCurrentNode(); node = node.getNextLinked()) {
                node.swapWith(block.getNext4());
            }
        }

    }

    /**
     * Adds a SpecialRun at the start of the line when enable is true and none exists, or removes
     * it when enable is false; other combinations do nothing.
     */
    private void toggleFloatBox(boolean enable) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if(enable && this.floatBox == null) {
            // Insertion needs an attached LayoutNode grandparent, exactly one tab stop with
            // alignment 3, and a leading node whose style is not 12803.
            if(this.block.getParentNode().getParentNode() instanceof LayoutNode && !this.block.getParentNode().getParentNode().isDetached() && this.block.getContainer2().getStyle().getTabCount() == 1 && this.block.getContainer2().getStyle().getTabAlignments()[0] == 3 && (this.floatBox != null || this.block.findLeadingNode().hasNoStyle() != 12803)) {
                int position;
                // A root box measures from the owner's right edge minus its horizontal margin; any
                // other box measures from its own left edge.
                if(this.block.isRoot()) {
                    position = this.block.getOwner().getRight() - this.block.getHorizontalMargin();
                } else {
                    position = this.block.getLeft();
                }

                int offset = position - this.startOffset;
                // For example position 500 and startOffset 100 give offset 400; with a first tab
                // position of 720 the run is inserted, while a tab at 300 leaves the line
                // unchanged.
                if(offset < this.block.getContainer2().getStyle().getTabPositions()[0]) {
                    this.floatBox = new SpecialRun();
                    this.floatBox.setDetached(true);
                    // The run takes its context and level from the node under the cursor, so the
                    // cursor must exist before this call.
                    this.floatBox.setContext(TextFormat.intern(this.currentNode().getContext()));
                    this.floatBox.setLevel(this.currentNode().getSpanCount());
                    this.floatBox.onBind(this.block.getOwnerNode());
                    this.block.getContainer2().insertItem(null, this.block.getFirstNode(), this.floatBox, false);
                    this.block.insertNode(this.floatBox);
                    // The line's first node changed, so the walk restarts from it with a new
                    // cursor.
                    this.cursor = new InlineItemCursor(this.block.getFirstNode(), null);
                    this.cursor.toStart();
                }
            }
        } else if(!enable && this.floatBox != null) {
            // The box is flagged only while the run is detached and unlinked, and the flag is
            // cleared again afterwards.
            this.block.setFlagged(true);
            this.block.detachNode(this.floatBox, false);
            this.block.getContainer2().unlinkItem(this.floatBox);
            this.floatBox = null;
            this.block.setFlagged(false);
        }

    }

    private static boolean hasNoOffset(LineBox block) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // True only when the line has no character spacing (the metrics' charSpacing, from the
        // line's text style when it was last measured) and the paragraph allows punctuation to
        // hang past the line end (overflowPunct, key 1090, bit 256).
        return block.getMetrics().charSpacing == 0 && block.getContainer2().getStyle().isKinsoku();
    }

    /**
     * Returns true, which makes finishLine run a second pass, whenever findReorderRange finds a
     * visible border edge; it returns false only when findReorderRange reports nothing to do.
     */
    private static boolean reorderBidi(InlineItem first, InlineItem last) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        boolean result = false;
        InlineItem[] stopHolder = new InlineItem[]{null};
        // findReorderRange also reports, through stopHolder, the node where the walk below must
        // stop.
        boolean unchanged = findReorderRange(first, last, stopHolder);
        InlineItem stopNode = stopHolder[0];
        if(!unchanged) {
            InlineItem node = first;

            do {
                // A null node, a 12803 node or a tab node ends the walk early, still asking for
                // the second pass.
                if(node == null || node.hasNoStyle() == 12803 || ElementTypes.isTabType(node.hasNoStyle())) {
                    return true;
                }

                // For a visible-span node with a visible border edge, its run end is found and the
                // break and keep flags are set on both ends, with the two ends swapped between
                // root and non-root boxes.
                if(node.hasVisibleSpan() && node.getContext() != null && node.getContext().getBorder().isVisibleEdge()) {
                    InlineItem runEnd = findRunStart(node, stopNode);
                    if(node.getBlockBox().isRoot()) {
                        node.setBreakBefore(false);
                        runEnd.setKeepTogether(false);
                        node.setKeepTogether(true);
                        runEnd.setBreakBefore(true);
                    } else {
                        node.setKeepTogether(false);
                        runEnd.setBreakBefore(false);
                        node.setBreakBefore(true);
                        runEnd.setKeepTogether(true);
                    }

                    // Nodes strictly between the two ends of the run lose both flags; the walk
                    // then carries on from the run end.
                    while(node != runEnd) {
                        node = node.getPreviousMatch();
                        if(node != runEnd) {
                            node.setBreakBefore(false);
                            node.setKeepTogether(false);
                        }
                    }
                }

                if(node == last) {
                    break;
                }

                if(node == stopNode) {
                    break;
                }

                node = node.getPreviousMatch();
            } while(node != null);

            return true;
        } else {
            return result;
        }
    }

    /**
     * Walks from last toward first with getNextMatch and returns false, with the stop node in
     * stopHolder, at the first node with a visible border edge found once the leading reorderable
     * nodes are passed; otherwise returns true.
     */
    private static boolean findReorderRange(InlineItem first, InlineItem last, InlineItem[] stopHolder) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        LineBox blockBox = first.getBlockBox();
        // The collapsed flag on the block marks that only reorderable nodes have been seen; the
        // first node that is not reorderable clears it.
        blockBox.setCollapsed(true);
        stopHolder[0] = null;
        // A trailing tab is skipped, and a range made of that tab alone needs no reordering.
        if(ElementTypes.isTabType(last.hasNoStyle())) {
            if(first == last) {
                return true;
            }

            last = last.getNextMatch();
        }

        while(last != null) {
            if(blockBox.isCollapsed()) {
                if(isReorderable(last)) {
                    // Leading reorderable nodes are marked positioned as they are passed.
                    last.setPositioned(true);
                } else {
                    blockBox.setCollapsed(false);
                }
            }

            if(last.getContext() != null && last.getContext().getBorder().isVisibleEdge() && !blockBox.isCollapsed()) {
                stopHolder[0] = last;
                return false;
            }

            if(last == first) {
                break;
            }

            last = last.getNextMatch();
        }

        return true;
    }

    /**
     * True for a node with both style 9217 and measure 5121; sumFloatWidth adds widths only across
     * such nodes.
     */
    private static boolean isFloatMarker(InlineItem node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return node.hasNoStyle() == 9217 && node.getMeasure() == 5121;
    }

    /**
     * Walks from start with getPreviousMatch and returns the last visible-span node whose border
     * object is the same one as start's, stopping early at stop or at the first visible node with
     * another border.
     */
    private static InlineItem findRunStart(InlineItem start, InlineItem stop) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        InlineItem runNode = start;

        for(InlineItem node = start; node != null; node = node.getPreviousMatch()) {
            if(node.hasVisibleSpan()) {
                // Borders are compared by identity, so two equal but separate border objects end
                // the run.
                if(node.getContext().getBorder() != runNode.getContext().getBorder()) {
                    return runNode;
                }

                runNode = node;
            }

            if(node == stop) {
                break;
            }
        }

        return runNode;
    }

    private static void skipIgnorable(InlineItem node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        while(node != null) {
            if(!node.isEmpty()) {
                node = node.getParentBox();
            }
        }

    }

    /**
     * The owner flag values for which layoutLoop tries the punctuation check on overflow.
     */
    private static boolean isBreakType(int kind) {
        return kind == 2 || kind == 1024 || kind == 256 || kind == 512 || kind == 4096;
    }

    /**
     * Takes nodes one at a time until one does not fit, then ends the line; when the box has a
     * container, every exit from the loop goes through finishLine.
     */
    private void layoutLoop() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        this.initLine();
        if(this.block.hasContainer()) {
            // Once a spacer has been met, 2048 nodes are no longer taken unconditionally.
            boolean spacerSeen = false;

            while(true) {
                if(this.phase == 0) {
                    this.currentNode().resetLayoutFlags();
                }

                // For example lineWidth 300, a node of width 150 and a right edge of 420 give 450
                // > 420, so an inline node does not fit; a 5121 node that is not 12803 always
                // does.
                boolean fits = this.currentNode().getMeasure() == 5121 && this.currentNode().hasNoStyle() != 12803 || ElementTypes.isInlineType(this.currentNode().hasNoStyle()) && this.lineWidth + this.currentNode().getRight() <= this.block.getRight();
                if(this.currentNode().isSpacer()) {
                    spacerSeen = true;
                }

                if(fits || !spacerSeen && this.currentNode().getMeasure() == 2048) {
                    // the node is taken whole, step on to the next one
                    if(ElementTypes.getKindBits(this.currentNode().hasNoStyle()) != 1024) {
                        this.lineStarted = false;
                    }

                    this.lineWidth += this.currentNode().getRight();
                    // Taken nodes advance the cursor to getPreviousLinked, so the walk follows the
                    // linked order from the first node.
                    this.cursor.setNode(this.currentNode().getPreviousLinked(), false);
                    continue;
                }

                if(this.tryFloatLayout()) {
                    continue;
                }

                // Non-tab nodes, and 21537 nodes with a strike context, are measured; other tab
                // nodes end the line straight away.
                if(!ElementTypes.isTabType(this.currentNode().hasNoStyle()) || 21537 == this.currentNode().hasNoStyle() && this.currentNode().getContext().isStrike()) {
                    if(this.currentNode().hasNoStyle() == 10754) {
                        // A 10754 node moves the cursor back one step and the line is then
                        // finished below.
                        this.cursor.previous();
                    } else {
                        int width = this.measureWidth();
                        // A negative tab width while a tab owner is pending is treated as 0 when
                        // that owner opens the line; otherwise the line ends before this node
                        // without searching back.
                        if(width < 0 && this.floats.getTabOwner() != null && this.floats.getTabOwner().isTab()) {
                            if(this.block.getFirstNode() == this.floats.getTabOwner()) {
                                width = 0;
                            } else {
                                this.dirty = true;
                                this.cursor.previous();
                                this.finishLine();
                                return;
                            }
                        }

                        this.lineWidth += width;
                        boolean tabFixed = false;
                        boolean tabRun = false;
                        // For example a 12803 node with width 0, lineWidth 380 and tab position 60
                        // gives lineEnd 440, which is what the edge tests below use.
                        int lineEnd = this.lineWidth;
                        if(this.currentNode().hasNoStyle() == 12803) {
                            SpecialRun tabNode = (SpecialRun)this.currentNode();
                            tabFixed = this.floats.isTabFixed();
                            tabRun = tabNode.isTab();
                            if(width == 0) {
                                lineEnd += this.floats.getPosition();
                            }
                        }

                        if(this.allowBreak && this.currentNode().getMeasure() != 5121) {
                            // A fixed tab reaching the edge, unless lines are kept within the edge,
                            // switches breaking off for this line instead of breaking.
                            if(!tabRun && tabFixed && lineEnd >= this.block.getRight() && !this.block.getParams().isKeepLines()) {
                                this.allowBreak = false;
                            } else if(lineEnd > this.block.getRight() && this.floats.getTabOwner() == null) {
                                this.dirty = false;
                                if(this.cursor.hasPreviousNode()) {
                                    // Whether the node is a 25604 table whose side border has an
                                    // anchor is read before the cursor moves.
                                    boolean anchoredTable = this.currentNode().hasNoStyle() == 25604 && ((ContentNode)this.currentNode()).getBorderStart().getSideBorder().hasAnchor();
                                    this.cursor.next();
                                    // If the step forward lands on a tab node outside an anchored
                                    // table, the line ends there without searching back.
                                    if(ElementTypes.isTabType(this.currentNode().hasNoStyle()) && !anchoredTable) {
                                        this.dirty = true;
                                        this.finishLine();
                                        return;
                                    }
                                } else if(this.currentNode().hasNoStyle() == 12803 || this.currentNode().hasNoStyle() == 25604) {
                                    this.dirty = true;
                                }

                                if(!this.currentNode().getRowNode().getStyle().usesFixedSize()) {
                                    this.dirty = true;
                                }

                                if(this.lineStarted && this.floats.isAdjusted()) {
                                    this.dirty = true;
                                }

                                // For certain owner flags, a kinsoku line without character
                                // spacing lets an inline node that needs punctuation spacing stay
                                // on the line: the cursor steps forward, and a following 2048 node
                                // is taken by continuing the walk.
                                if(isBreakType(this.block.getOwner().getFlags()) && hasNoOffset(this.block) && isInlineBox(this.currentNode()) && PunctuationRules.needsPunctuationSpacing(this.currentNode(), this.cursor.charAt3())) {
                                    this.cursor.next();
                                    if(this.currentNode().getMeasure() == 2048) {
                                        continue;
                                    }

                                    if(ElementTypes.isTabType(this.currentNode().hasNoStyle())) {
                                        this.dirty = true;
                                    }

                                    this.finishLine();
                                    return;
                                }

                                // The normal overflow: the cursor steps back, handleFloatEnd
                                // adjusts it, and placeFloat gets the width before this node, for
                                // example 450 minus 150 gives 300.
                                this.cursor.previous();
                                this.handleFloatEnd();
                                this.placeFloat(this.lineWidth - width);
                                this.finishLine();
                                return;
                            }
                        }

                        // Only this case keeps scanning after a measured node that did not
                        // overflow; when hasNextNode is true the line is finished below.
                        if(!this.cursor.hasNextNode()) {
                            this.cursor.next();
                            continue;
                        }
                    }
                }

                this.finishLine();
                return;
            }
        }

    }

    private static boolean isReorderable(InlineItem node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Placeholder nodes never count; otherwise measure 2048, style 0 or a tab type does.
        return isPlaceholder(node)?false:node.getMeasure() == 2048 || node.hasNoStyle() == 0 || ElementTypes.isTabType(node.hasNoStyle());
    }

    /**
     * Walks back from last toward first over reorderable nodes, clearing keep and break flags at
     * visible border edges and marking each node positioned; true means some flags changed, and
     * finishLine then commits the line again.
     */
    private static boolean reverseRun(InlineItem first, InlineItem last) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        boolean changed = false;
        // A trailing tab is skipped unless it is the only node.
        if(last != first && ElementTypes.isTabType(last.hasNoStyle())) {
            last = last.getNextMatch();
        }

        while(isReorderable(last)) {
            if(last.getContext() != null && last.getContext().getBorder().isVisibleEdge()) {
                // When the node after a visible edge shares its border, the next match is kept
                // together with it.
                if(last != first && last.getNextLinked().getContext().getBorder() == last.getContext().getBorder()) {
                    last.getNextMatch().setKeepTogether(true);
                }

                last.setKeepTogether(false);
                last.setBreakBefore(false);
                changed = true;
            }

            last.setPositioned(true);
            if(last == first) {
                return changed;
            }

            last = last.getNextMatch();
        }

        // The walk stopped at a node that is not reorderable; a visible edge there keeps it
        // together.
        if(last.getContext().getBorder().isVisibleEdge()) {
            last.setKeepTogether(true);
        }

        return changed;
    }

    private void handleFloatEnd() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // After a 5121 node the cursor steps forward; if that leaves it at the last offset it
        // steps once more, and a tab node there sets dirty, otherwise the second step is undone.
        if(this.currentNode().getMeasure() == 5121) {
            this.cursor.next();
            if(this.cursor.isLastIndex()) {
                this.cursor.next();
                if(ElementTypes.isTabType(this.currentNode().hasNoStyle())) {
                    this.dirty = true;
                } else {
                    this.cursor.previous();
                }
            }
        }

    }

    /**
     * TreeNode instances of type 70 are placeholders that isReorderable rejects.
     */
    private static boolean isPlaceholder(InlineItem node) {
        return node instanceof TreeNode && ((TreeNode)node).getType() == 70;
    }

    /**
     * Resets the per-pass state; the cursor is built before toggleFloatBox because that call reads
     * the current node and may replace the cursor, and adjustOffset then reads the cursor as left
     * by it.
     */
    private void initLine() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        this.lineWidth = 0;
        this.allowBreak = true;
        this.dirty = true;
        this.floats = new TabStopLayout();
        this.pendingFloat = false;
        // Any DividerNode left at the end of the line by an earlier pass is removed before the
        // walk starts.
        this.reuseFloat();
        this.cursor = new InlineItemCursor(this.block.getFirstNode(), null);
        this.cursor.toStart();
        if(this.block.hasContainer()) {
            this.toggleFloatBox(true);
            this.adjustOffset();
        }

    }

    private static boolean isInlineBox(InlineItem node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Inline types count unless the node is an AbstractMeasure.
        return ElementTypes.isInlineType(node.hasNoStyle()) && !(node instanceof AbstractMeasure);
    }

    /**
     * In phase 0 it decides whether a second pass is needed; in every other case it cuts the tail
     * off the line and commits it.
     */
    private void finishLine() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if(!this.dirty) {
            findBreak(this.block.getFirstNode(), this.cursor, this.floatBox);
        }

        InlineItem first;
        InlineItem last;
        if(this.phase == 0) {
            // For special blocks the reorder range comes from RunLayout applied between the first
            // node and the cursor rather than from those two nodes directly.
            if(this.block.isSpecial()) {
                RunLayout runLayout = new RunLayout();
                runLayout.applyRuns(this.block.getFirstNode(), this.cursor.getCurrentNode());
                first = runLayout.getFirst();
                last = runLayout.getLast();
            } else {
                first = this.block.getFirstNode();
                last = this.cursor.getCurrentNode();
            }

            this.phase = reorderBidi(first, last)?2:1;
            if(this.phase == 2) {
                // The second pass calls finishLine again with phase 2, so that nested call commits
                // the line; reverseRun may then change flags, which needs one more commit.
                this.layoutLoop();
                if(reverseRun(this.block.getFirstNode(), this.block.getLastNode())) {
                    this.commitLine();
                }

                // Phase returns to 0 here, while a phase-1 line keeps phase 1 until the next
                // start.
                this.phase = 0;
                return;
            }
        }

        // The tail is removed before the divider is added, so insertFloat sees the final last
        // node.
        moveFloats(this.block, this.cursor);
        skipIgnorable(this.block.getFirstNode());
        if(this.pendingFloat) {
            this.insertFloat();
        }

        if(this.block.isSpecial()) {
            (new RunLayout()).applyRuns(this.block.getFirstNode(), this.block.getLastNode());
        } else if(this.block.hasCustomStart()) {
            RunLayout.detachElements(this.block);
        }

        // The box is hidden before commitLine lays it out.
        this.block.setHidden(true);
        this.commitLine();
    }

    /**
     * Runs at least once per line, and again after a phase-2 pass whose reverseRun changed flags.
     */
    private void commitLine() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        this.floats.clearTabMarks(this.block);
        // For example an indent shift of 40 that turned left 140 and right 460 into 100 and 500 is
        // undone back to 140 and 460, but only while the box holds only break markers.
        if(this.indentShift != 0 && this.block.hasOnlyBreakMarkers()) {
            this.block.setLeft(this.block.getLeft() + this.indentShift);
            this.block.setRight(this.block.getRight() - this.indentShift);
            this.indentShift = 0;
        }

        LineBoxLayout.performLayout(this.block);
        this.toggleFloatBox(false);
    }

    /**
     * Only in phase 0 and for a box leading on its line: frame height 1 widens each side by half
     * of sumFloatWidth, 2 by all of it, and any other value leaves indentShift at 0.
     */
    private void adjustOffset() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if(this.phase == 0) {
            this.indentShift = 0;
            if(this.block.isLeadingOnLine()) {
                switch(this.style.getFrameHeight()) {
                    case 1:
                        // Integer division: a total of 91 gives 45, so left 200 becomes 155 and
                        // right 600 becomes 645.
                        this.indentShift = this.sumFloatWidth() / 2;
                        break;
                    case 2:
                        this.indentShift = this.sumFloatWidth();
                        break;
                    default:
                        return;
                }

                this.block.setLeft(this.block.getLeft() - this.indentShift);
                this.block.setRight(this.block.getRight() + this.indentShift);
            }
        }

    }

    /**
     * Adds widths while climbing getParentBox from the cursor node over float markers; returns 0
     * when the current node is not one.
     */
    private int sumFloatWidth() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        int total = 0;

        for(InlineItem node = this.cursor.getCurrentNode(); isFloatMarker(node); node = node.getParentBox()) {
            total += node.getRight();
        }

        return total;
    }

    private int measureWidth() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // A 12803 node is placed as a tab and may give a negative width, which layoutLoop handles;
        // any other node gives the cursor position.
        return this.currentNode().hasNoStyle() == 12803?this.floats.placeTab(this.block, this.startOffset, (SpecialRun)this.currentNode(), this.lineWidth):this.cursor.getPosition();
    }

    /**
     * Returns true when a tab owner is pending and the current node is 12803 or a tab; it sets
     * lineWidth from layoutTab, moves the cursor on from the owner and resets the tab state.
     */
    private boolean tryFloatLayout() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        boolean handled = true;
        if(this.floats.getTabOwner() != null && (this.currentNode().hasNoStyle() == 12803 || ElementTypes.isTabType(this.currentNode().hasNoStyle()))) {
            this.lineWidth = this.floats.layoutTab(this.currentNode(), this.lineWidth, this.block);
            // A tab owner pushed past the right edge clears dirty, so finishLine searches back for
            // a break.
            if(this.floats.getTabOwner().isTab() && this.lineWidth > this.block.getRight()) {
                this.dirty = false;
            }

            this.cursor.setNode(this.floats.getTabOwner().getPreviousLinked(), false);
            this.lineStarted = this.floats.getAlignType() == 3;
            this.floats.reset();
            return handled;
        } else {
            handled = false;
            return handled;
        }
    }

    private InlineItem currentNode() {
        return this.cursor.getCurrentNode();
    }

    /**
     * Adds a DividerNode after the line's last node, taking its context from that node and its
     * level from the cursor node.
     */
    void insertFloat() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        DividerNode divider = new DividerNode();
        divider.setContext(this.block.getLastNode().getContext());
        divider.setLevel(this.currentNode().getSpanCount());
        divider.onBind(this.block.getOwnerNode());
        // A break-after flag on the last node moves keepTogether from that node to the divider.
        if(this.block.getLastNode().hasBreakAfter()) {
            this.block.getLastNode().setKeepTogether(false);
            divider.setKeepTogether(true);
        }

        this.block.getRoot().getOwner().layoutNode(this.block.getOwnerNode(), this.block.getLastNode(), divider);
        this.block.getRoot().getOwner().endLayout();
    }

    /**
     * Entry point for one line: it must be called before any other method, because every other
     * method reads block and style.
     */
    void start(LineBox block, int startOffset) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        this.block = block;
        this.style = this.block.getContainer2().getStyle();
        // Integer.MIN_VALUE means no offset was given: the line is positioned, and the offset is the
        // owner's left inset, which TabStopLayout.placeTab reads as no offset.
        if(startOffset != Integer.MIN_VALUE) {
            this.startOffset = startOffset;
        } else {
            LineBoxLayout.layoutPosition(block);
            this.startOffset = block.getOwner().getWidth();
        }

        this.phase = 0;
        this.layoutLoop();
    }

    /**
     * Removes a DividerNode that an earlier pass left at the end of the line, with the box flagged
     * only during the detach; when the last node is not a divider nothing changes.
     */
    void reuseFloat() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        DividerNode divider = (DividerNode)app.chart.Casts.cast(this.block.getLastNode(), DividerNode.class);
        if(divider != null) {
            this.block.setFlagged(true);
            this.block.getRoot().getOwner().detachNode(divider);
            this.block.setFlagged(false);
        }

    }
}
