package app.chart;

// Node of LeastCostTree: a leaf carries a symbol, an internal node the sum of its children's weights.
class TreeNode2 {
    int index;
    int weight;
    int symbol;
    TreeNode2 parent;
    TreeNode2 left;
    TreeNode2 right;

    void setLeft(TreeNode2 node) {
        left = node;
        node.parent = this;
    }

    void setRight(TreeNode2 node) {
        right = node;
        node.parent = this;
    }

    boolean isLeaf() {
        return left == null && right == null;
    }

    // Gives each internal node of the subtree the total weight of its leaves.
    void layout() {
        if (isLeaf()) {
            return;
        }
        left.layout();
        right.layout();
        weight = left.weight + right.weight;
    }
}
