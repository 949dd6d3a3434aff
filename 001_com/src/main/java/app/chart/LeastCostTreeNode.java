package app.chart;

// Node of LeastCostTree: a leaf carries a symbol, an internal node the sum of its children's weights.
class LeastCostTreeNode {
    int index;
    int weight;
    int symbol;
    LeastCostTreeNode parent;
    LeastCostTreeNode left;
    LeastCostTreeNode right;

    void setLeft(LeastCostTreeNode node) {
        left = node;
        node.parent = this;
    }

    void setRight(LeastCostTreeNode node) {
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
