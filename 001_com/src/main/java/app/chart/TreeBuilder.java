/*
 * Places nodes in a tree under a given root by depth: each added node becomes a child of the most
 * recently inserted node whose depth is smaller, found by walking up from the tail. Depth comes
 * either from a layout element's depth plus one, refused at maxDepth or beyond, or from the token
 * table by name, falling back to the limits' size. Refused nodes get a null parent, and nodes at
 * or below minDepth are marked terminal.
 */
package app.chart;

import java.util.Map;

class TreeBuilder {

    private CaseAwareTreeMap tokenMap = new CaseAwareTreeMap(false);
    private TreeLimits limits;
    private TreeNode root;
    private TreeNode tail;

    public TreeBuilder(TreeLimits limits, TreeNode root) {
        this.limits = limits;
        this.root = root;
        this.root.setDepth(0);
        this.root.setOrder(0);
        this.tail = this.root;
        loadTokens();
    }

    /**
     * Example: with depths 0, 1, 3 on the path from the root and a new depth of 2, the walk leaves
     * the depth-3 node and attaches under depth 1. The walk stops at the root at the latest,
     * because any node reaching it is deeper than the root.
     */
    private void insertSorted(TreeNode add) {
        if (add.getDepth() <= root.getDepth()) {
            add.setParent(null);
            return;
        }
        add.setTerminal(add.getDepth() <= limits.getMinDepth());
        while (add.getDepth() <= this.tail.getDepth()) {
            this.tail = this.tail.getParent();
        }
        this.tail.addChild(add);
        this.tail = add;
    }

    private void loadTokens() {
        CaseAwareTreeMap tokens = limits.getTokens();
        for (Map.Entry entry : (Iterable<Map.Entry>) tokens) {
            String key = EffectElement.sanitizeName((String) entry.getKey());
            tokenMap.put(key, entry.getValue());
        }
    }

    public TreeNode getRoot() {
        return root;
    }

    public void expand(LayoutElement sourceElement, TreeNode add) {
        if (sourceElement.getDepth() >= limits.getMaxDepth()) {
            add.setParent(null);
            return;
        }
        add.setDepth(sourceElement.getDepth() + 1);
        insertSorted(add);
    }

    /**
     * A mapped depth of 0, or a size of 0 for an unmapped name, drops the node just as a hidden
     * element is dropped.
     */
    public void match(EffectElement matchInfo, TreeNode add) {
        int depth = tokenMap.hasKey(matchInfo.getName()) ? (Integer) tokenMap.get(matchInfo.getName()) : limits.getSize();
        if (depth == 0 || matchInfo.isHidden()) {
            add.setParent(null);
            return;
        }
        add.setDepth(depth);
        insertSorted(add);
    }
}
