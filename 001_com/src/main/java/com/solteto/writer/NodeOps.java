/*
 * Static helpers for layout boxes: swapOwners exchanges the ancestor holders of two nodes.
 * isMergeable tests whether two boxes can be joined, either as direct neighbours or across a run
 * of childless boxes that ends at an empty group head.
 */
package com.solteto.writer;

class NodeOps {
    NodeOps() {
    }

    static void swapOwners(LayoutNodeBase first, LayoutNodeBase second) {
        // Exchanging the references alone is not enough: each holder is then pointed back at its
        // new node, so that node and holder keep referring to each other.
        NodeHolder ref = first.getAncestorRef();
        first.setOwnerRef(second.getAncestorRef());
        first.getAncestorRef().setNode(first);
        second.setOwnerRef(ref);
        second.getAncestorRef().setNode(second);
    }

    static boolean isMergeable(LayoutBox first, LayoutBox second) {
        return isDirectlyWrappable(first, second) || isAncestorWrappable(first, second);
    }

    private static boolean isDirectlyWrappable(LayoutBox first, LayoutBox second) {
        // second must be childless, not a group head, and directly after first, and first must be
        // in the root group but not first in its group.
        return second.isChildless() && !second.isGroupHead() && first.getNextSibling4() == second && !first.isFirstInGroup() && first.isInRootGroup();
    }

    private static boolean isAncestorWrappable(LayoutBox first, LayoutBox second) {
        boolean result = false;
        if (!second.isGroupHead()) {
            result = false;
        } else if (second.isEmptyGroup()) {
            if (second.isInRootGroup()) {
                // Walks forward from first, and every box must be childless; the walk continues
                // past second, so a box with children after second also gives false.
                LayoutBox node = first.getNextSibling4();
                while (node != null) {
                    if (node.isChildless()) {
                        if (node == second) {
                            result = true;
                        }
                        node = node.getNextSibling4();
                    } else {
                        return false;
                    }
                }
            }
        }
        return result;
    }
}
