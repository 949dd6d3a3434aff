/*
 * Gathers the ancestors of node type 28 that enclose a paragraph on its first-child or last-child
 * edge, and passes them to a Serializer as FieldCode objects. The first-child path calls
 * serializeField on each one, and the last-child path calls deserializeField. The upward walk
 * stops at the first ancestor that is not itself on the same edge.
 */
package com.solteto.writer;

import java.io.IOException;
import java.util.ArrayList;

import app.chart.ListUtils;

class NodeWalker {
    /**
     * With b true, the paragraph and its ancestors are tested with isFirstChild; with b false,
     * isLastChild is used. Returns null when the paragraph is not on that edge or no type-28
     * ancestor is found.
     */
    private static ArrayList collectChildren(final ContentBlock paragraph, final boolean b) {
        ArrayList<AbstractNode> list = null;
        if (b ? paragraph.isFirstChild() : paragraph.isLastChild()) {
            // Example for b true: the paragraph is the first child of A (type 28), A is the first
            // child of B (type 28), and B is not a first child. The result is [B, A], and nothing
            // above B is examined.
            for (AbstractNode parentNode = paragraph.getParentNode(); parentNode != null; parentNode = parentNode.getParentNode()) {
                if (parentNode.getNodeType() == 28) {
                    if (list == null) {
                        list = new ArrayList<AbstractNode>();
                    }
                    if (b) {
                        // Inserting at index 0 puts the outermost ancestor first on the
                        // first-child path.
                        list.add(0, parentNode);
                    }
                    else {
                        ListUtils.append(list, parentNode);
                    }
                }
                // The edge test runs after the type check, so the ancestor that ends the walk is
                // still collected when it has type 28.
                if (!(b ? parentNode.isFirstChild() : parentNode.isLastChild())) {
                    return list;
                }
            }
        }
        return list;
    }

    static void visitChildren(final ContentBlock paragraph, final Serializer serializer) throws IOException {
        // Uses the first-child edge and serializes the collected fields.
        visitNodes(paragraph, true, serializer);
    }

    private static void visitNodes(final ContentBlock paragraph, final boolean b, final Serializer serializer) throws IOException {
        final ArrayList collectChildren = collectChildren(paragraph, b);
        if (collectChildren != null) {
            // Each collected ancestor is cast to FieldCode, so any type-28 node reached here must
            // be one.
            for (final NodeLike node : (Iterable<NodeLike>)collectChildren) {
                if (b) {
                    serializer.serializeField((FieldCode)node);
                }
                else {
                    serializer.deserializeField((FieldCode)node);
                }
            }
        }
    }

    static void visitChildrenReverse(final ContentBlock paragraph, final Serializer serializer) throws IOException {
        // Uses the last-child edge and deserializes the collected fields.
        visitNodes(paragraph, false, serializer);
    }
}
