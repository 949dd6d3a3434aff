/*
 * Chooses a mode number from 1 to 8 for placing a line box within availableHeight. resolveMode
 * first gives renderable boxes outside owners with flags 16 mode 6. Next it handles boxes that
 * fit, where the trailing node's code may force an early return. Otherwise it tries boxed
 * elements, fitsBeforePrevious, isEligible and, through hasAdjacent, a preceding sibling with
 * flags 32. isEligible and hasAdjacent hold no state and can be called on their own.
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

class ModeResolver {

    static int resolveMode(LineBox segment, int availableHeight, boolean considerPartialFirst)
            throws IOException, IllegalAccessException,
            InstantiationException, InterruptedException, NoSuchMethodException,
            InvocationTargetException, URISyntaxException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        // 4 is the fallback. It is returned for the 21788 and 21537 early returns without an
        // adjacent empty sibling, and for a box that fits before its previous sibling unless its
        // leading code is 21779.
        int mode = 4;

        // An owner with flags 16 never takes this branch; anywhere else, a renderable box gets 6
        // before any height test.
        if (segment.getOwner().getFlags() != 16 && segment.isRenderable()) {
            mode = 6;
        } else if (Math.max(segment.getWrapHeight(), segment.getNextHeight()) <= availableHeight) {
            // Codes that break out of the switch end up with mode 1; the returns inside it bypass
            // that.
            switch (segment.findTrailingNode().hasNoStyle()) {
                case 10528:
                    // A trailing code 10528 must not reach this point; it throws
                    // IllegalStateException.
                    throw new IllegalStateException();
                // A paragraph mark right after a page break that BreakField turned into 10528 moves
                // the rest on as 21788 does, under the same test.
                case 21537:
                    // Under these conditions the result is 7 when hasAdjacent finds an empty
                    // previous table box and 4 otherwise; if any condition fails, the box takes
                    // mode 1.
                    if (segment.hasFollowingBreak() && segment.getOwnerNode().hasColumns() && segment.getOwner().getFlags() != 16) {
                        if (hasAdjacent(segment, false)) {
                            mode = 7;
                        }

                        return mode;
                    }
                    break;
                case 21577:
                case 21586:
                case 21595:
                case 21639:
                    return 2;
                // Column (21779) and page (21788) breaks act in the main story's body text only
                // (hasColumns, as BreakField tests for a page break), not in a table cell (owner
                // flags 16), whose container processBreak cannot move to another column.
                case 21779:
                    if (segment.getOwnerNode().hasColumns() && segment.getOwner().getFlags() != 16) {
                        return 3;
                    }
                    break;
                case 21788:
                    if (!segment.getOwnerNode().hasColumns() || segment.getOwner().getFlags() == 16) {
                        break;
                    }
                    return mode;
                case 21857:
                case 21858:
                case 21859:
                case 21860:
                case 21861:
                    // A section break in the main story ends the column's content.
                    if (!segment.getOwnerNode().hasColumns() && !segment.isLastInParent()) {
                        break;
                    }
                    return 2;
                default:
                    break;
            }

            mode = 1;
        } else if (segment.isBoxedElement()) {
            mode = 3;
        } else if (segment.fitsBeforePrevious()) {
            if (21779 == segment.findLeadingNode().hasNoStyle()) {
                mode = 3;
            }
        } else if (segment.getWrapHeight() > availableHeight && isEligible(segment, considerPartialFirst)) {
            mode = 5;
        } else if (hasAdjacent(segment, false)) {
            mode = 7;
        } else if (hasAdjacent(segment, true)) {
            mode = 8;
        } else {
            mode = 3;
        }

        return mode;

    }

    /**
     * A node with flags 32 is first replaced by findLastMergeable. A node not first in its parent
     * is eligible. For a first node in an owner with flags 2, the result is true when that box is
     * not first in both root and group, and false when every item from its head up to the box is
     * childless. Any other first node gets !partial.
     */
    static boolean isEligible(LayoutElement node, boolean partial) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        boolean result = true;

        if (node.getFlags() == 32) {
            node = ((LineBox) node).findLastMergeable();
        }

        if (node.isFirstInParent()) {
            if (node.getOwner().getFlags() == 2) {
                LayoutBox nestedBox = (LayoutBox) node.getOwner();
                if (!nestedBox.isFirstInRoot() || !nestedBox.isFirstInGroup()) {
                    return result;
                }

                boolean empty = true;
                LayoutBox item = nestedBox.getHead();

                while (item != nestedBox) {
                    if (!item.isChildless()) {
                        empty = false;
                        break;
                    }

                    item = item.getNextSibling4();
                }

                if (empty) {
                    return false;
                }
            }

            result = !partial;
        }

        return result;
    }

    /**
     * True only when the previous sibling has flags 32. That sibling is then read as a LineBox and
     * answers with fitsBeforePrevious when partial is true, and with isEmptyContent otherwise.
     */
    static boolean hasAdjacent(LineBox node, boolean partial) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        boolean result;
        LayoutElement previous = node.getPreviousSibling2();

        if (previous == null) {
            result = false;
        } else if (previous.getFlags() != 32) {
            result = false;
        } else {
            LineBox table = (LineBox) previous;
            result = partial ? table.fitsBeforePrevious() : table.isEmptyContent();
        }

        return result;
    }
}
