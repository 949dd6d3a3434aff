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
 * Static helpers that ask layout elements for another layout pass or mark a holder dirty. Each
 * acts only when its guards hold and otherwise does nothing.
 */
class UnderlineApplier {

    static void applyTextFlags(int bit0Flags, LayoutElement element) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The cast below depends on this check. A flags value of exactly 1024 is taken to mean a
        // ListItemBox, and a null element does nothing.
        if (element != null && element.getFlags() == 1024) {
            ListItemBox listItemBox = (ListItemBox) element;
            // Only bit 2 decides whether the run is touched, but the run still receives the whole
            // flag word.
            if ((bit0Flags & 2) != 0) {
                BorderedRun borderedRun = listItemBox.asTextNode();
                if (borderedRun != null) {
                    borderedRun.layoutPass(bit0Flags);
                }
            }
        }
    }

    static void applyToChain(LayoutBox currentSpan) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        LayoutBox current = currentSpan;
        // Stops at null or at the first box whose head is not currentSpan. If currentSpan is not
        // its own head, no pass runs at all.
        while (current != null && current.getHead() == currentSpan) {
            current.layoutPass(5);
            current = current.getNextSibling4();
        }
    }

    static void applyBreakRule(LayoutBox span, LayoutBox nextSpan, int breakType) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // breakType is the bottom the group was laid out with (ElementLayouter.processNode): when
        // balancing changed it, the next group in the same container needs a new top. && binds
        // tighter than ||, so a next group on a page already laid out (valid, the file's reading
        // of a mark) gets the pass in any case; the page being laid out is not valid yet. Both
        // arguments and nextSpan's container must be non-null.
        if (span.getBottom() != breakType && nextSpan.getContainer() == span.getContainer() || nextSpan.getContainer().isValid()) {
            nextSpan.layoutPass(3);
        }
    }

    static void applyPaintMode(CellLayout section) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        section.layoutPass(5);
    }

    static void applyRunEffect(InlineItem content) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The null check on getBlockBox() (the run's line) comes first, so the deeper chain is
        // only reached when a line exists. Kind 5121 is excluded. On a valid page shared with a
        // later section (continuous break; the line's box answers for its page), the page's own
        // section ends at its last box (getEndNode), after which the next section's boxes stand:
        // that box is laid out again. isShared is false for a line on no page (header, footer), so
        // it is tested before the page itself is read.
        if (content.getMeasure() != 5121 && content.getBlockBox() != null && content.getBlockBox().getOwner().isShared() && content.asTextNode().isValid() && content.asTextNode().getCellFormat().getEndNode() != null) {
            content.asTextNode().getCellFormat().getEndNode().notifyChange();
        }
    }

    static void applyNodeEffects(RowBox box) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (box.getOwnerNode().isValid()) {
            // The first line of what follows the row (findContainingNode: from the row's following
            // node; the owner is read only without a row). instanceof is false for null, so a
            // missing child skips both branches below.
            LayoutElement child = NodeTraversalUtil.findContainingNode(box, box.getOwner());
            if (child != null && child.isValid()) {
                child.layoutPass(3);
            }
            // A LineBox that is still valid after the first pass (a flagged one) gets one more
            // pass here.
            if (child instanceof LineBox) {
                LineBox nestedBox = (LineBox) child;
                if (nestedBox.isValid()) {
                    nestedBox.layoutPass(3);
                }
            }
        }
    }

    static void applyToSiblings(LayoutElement node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        LayoutElement currentNode = node;
        // Invalidates siblings while they are valid and stops at the first one already invalid.
        // Later siblings are not visited.
        while (currentNode != null && currentNode.isValid()) {
            currentNode.layoutPass(3);
            currentNode = currentNode.getNext();
        }
    }

    static void applyToParentFrame(SectionLayout frame) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (frame.getPreviousSection() != null) {
            // The previous section is invalidated before its header story is laid out again.
            frame.getPreviousSection().invalidate();
            if (frame.getPreviousSection().getHeaderStory() != null) {
                frame.getPreviousSection().getHeaderStory().layoutPass(3);
            }
        }
    }

    static void applyIfInRange(SectionLayout layout, SectionFormat style) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // A null style or a layout without a section format means nothing happens.
        boolean hasStyle = (style != null && layout.getSectionFormat() != null);
        if (hasStyle) {
            SectionLayout nextSection = layout.getNextSection();
            boolean hasEndNode = nextSection != null && nextSection.getEndNode() != null;
            // Only the next section's end node is marked, and only when its format matches the
            // given style.
            if (hasEndNode && SectionLayout.sameSectionFormat(nextSection.getSectionFormat(), style)) {
                nextSection.getEndNode().notifyChange();
            }
        }
    }

    static void applyToColumn(LayoutItem node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Only kind 32 is cast to TableCell. Other kinds and null return at once.
        if (node == null || node.getKind() != 32) {
            return;
        }
        TableCell cell = (TableCell) node;
        // The cell needs an owner of kind 16, a parent of kind 4 and a valid TableCell before it.
        if (cell.getOwnerNode() == null || cell.getOwnerNode().getKind() != 16 || cell.getParentNode() == null || cell.getParentNode().getKind() != 4 || cell.getPreviousNode() == null || !cell.getPreviousNode().isValid() || !(cell.getPreviousNode() instanceof TableCell)) {
            return;
        }
        TableCell prevCell = (TableCell) cell.getPreviousNode();
        // Acts only when the previous cell is non-empty and holds a single item (first item is the
        // last).
        if (!prevCell.isEmpty() && prevCell.getFirstItem() == prevCell.getLastItem()) {
            LineBox leftFloats = prevCell.getLeftFloats();
            // The left float box must be present, owned and not collapsed, and must hold exactly
            // one node of element type 0x5449.
            if (leftFloats == null || leftFloats.getOwnerNode() == null || leftFloats.isCollapsed() || leftFloats.getFirstNode() != leftFloats.getLastNode() || leftFloats.getFirstNode().hasNoStyle() != 0x5449) {
                return;
            }
            leftFloats.layoutPass(3);
        }
    }

    static void applyIfVisible(LayoutBox currentSpan) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // A null span is ignored. The document style that paints the span's section decides, as
        // in LineBreaker.expandable.
        if (currentSpan != null && TextStyle4.nodeVisible(currentSpan.getLayout())) {
            currentSpan.layoutPass(3);
        }
    }

    static void applyToHolder(InlineItem span) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Applies to element type 10754 and to tab types, and only when the run has a line: the
        // line is laid out again (as LayoutBox's holder, the line refers to itself).
        if ((10754 == span.hasNoStyle() || ElementTypes.isTabType(span.hasNoStyle())) && span.getBlockBox() != null) {
            span.getBlockBox().notifyChange();
        }
    }

    static void applyToAllNodes(LayoutItem node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // There is no kind check before this cast, so the caller must pass a TableCell. Every
        // float in the chain gets a pass.
        TableCell cell = (TableCell) node;
        LineBox leftFloats = cell.getLeftFloats();
        while (leftFloats != null) {
            leftFloats.layoutPass(3);
            leftFloats = leftFloats.getNext4();
        }
    }

    static void applyToMarked(int bit0Flags, LayoutElement node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Needs flags equal to 2 (then cast to LayoutBox) and bit 1 or bit 4 of bit0Flags.
        if (node != null && node.getFlags() == 2 && ((bit0Flags & 1) != 0 || (bit0Flags & 4) != 0)) {
            LayoutBox nodeSpan = (LayoutBox) node;
            // The box before this one in its group must end with a break mark (isPrecededByMark).
            // The box's holder refers to the box itself (getAncestorRef, swapOwners), so the box
            // is laid out again.
            if (nodeSpan.isValid() && !nodeSpan.isDetached() && !nodeSpan.isFlagged() && nodeSpan.holder != null && nodeSpan.isPrecededByMark()) {
                nodeSpan.notifyChange();
            }
        }
    }

    static void applyToHolderIfStyled(InlineItem box) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The run's line is only marked dirty while it is valid and attached.
        if (box.getBlockBox() != null && box.getBlockBox().isValid() && !box.getBlockBox().isDetached()) {
            box.getBlockBox().notifyChange();
        }
    }
}
