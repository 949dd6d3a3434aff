/*
 * The node array uses heap numbering: node i has children 2i and 2i+1 and parent i/2, and slot 0
 * is unused. For n symbols the internal nodes take indices 1 to n-1 and the leaves n to 2n-1, each
 * leaf starting at weight 1 and listed by symbol in leaves. decode walks from the root, reading
 * one bit per level, then calls update, which raises weights from that leaf up to the root. Each
 * node's index field must match its slot in the array, and swapNodes keeps both in step.
 */
package app.chart;

// Adaptive binary code tree: each decoded symbol gains weight, and nodes are
// swapped so that weights stay ordered by node index.
class LeastCostTree {
    private LeastCostTreeNode[] nodes;
    private LeastCostTreeNode root;
    private IntObjectMap leaves = new IntObjectMap();

    public LeastCostTree(int symbols) {
        // Example: 4 symbols give slots 1 to 7; nodes 1 to 3 are internal with children (2,3),
        // (4,5) and (6,7), and nodes 4 to 7 are leaves for symbols 0 to 3.
        int total = symbols * 2;
        nodes = new LeastCostTreeNode[total];

        int i = 1;
        while (i < total) {
            LeastCostTreeNode node = new LeastCostTreeNode();
            node.index = i;
            nodes[i] = node;
            i++;
        }

        i = 1;
        while (i < total) {
            LeastCostTreeNode node = nodes[i];

            if (i > 1) {
                node.parent = nodes[i / 2];
            }

            if (i < symbols) {
                node.left = nodes[i * 2];
                node.right = nodes[i * 2 + 1];
            }

            if (i >= symbols) {
                node.symbol = i - symbols;
                node.weight = 1;
                leaves.put(node.symbol, node);
            }

            i++;
        }

        root = nodes[1];
        root.layout();
    }

    private void swapNodes(int index1, int index2) {
        LeastCostTreeNode a = nodes[index1];
        LeastCostTreeNode b = nodes[index2];

        nodes[index1] = b;
        nodes[index2] = a;

        nodes[index1].index = index1;
        nodes[index2].index = index2;

        swapParents(a, b);
    }

    private void swapParents(LeastCostTreeNode a, LeastCostTreeNode b) {
        LeastCostTreeNode pA = a.parent;
        LeastCostTreeNode pB = b.parent;

        if (pA.left == a) {
            pA.setLeft(b);
        } else {
            pA.setRight(b);
        }

        if (pB.left == b) {
            pB.setLeft(a);
        } else {
            pB.setRight(a);
        }
    }

    public int decode(BitReader reader) {
        int symbol = findLeaf(reader);
        update(symbol);
        return symbol;
    }

    public void update(int symbol) {
        LeastCostTreeNode node = (LeastCostTreeNode) (leaves.get(symbol));
        for (; ; ) {
            node.weight++;

            if (node == root) {
                break;
            }

            // The neighbour at the next lower index held the same weight before the increment
            // exactly when its weight is now one less.
            LeastCostTreeNode higher = nodes[node.index - 1];
            if (higher.weight == node.weight - 1) {

                int swap = node.index - 1;
                // Moves down to the lowest index whose neighbour below is still lighter. Example:
                // weights 2,2,2 at indices 3,4,5 and node 5 rising to 3 swap node 5 with index 3,
                // provided index 2 weighs at least 3.
                while (nodes[swap - 1].weight < node.weight) {
                    swap--;
                }
                swapNodes(node.index, swap);
            }

            node = node.parent;
        }
    }

    public int findLeaf(BitReader reader) {
        LeastCostTreeNode node = root;
        while (!node.isLeaf()) {
            // A 1 bit goes right and a 0 bit goes left until a leaf is reached.
            if (reader.readBit()) {
                node = node.right;
            } else {
                node = node.left;
            }
        }
        return node.symbol;
    }
}
