package app.chart;

/**
 * Adaptive Huffman code over the symbols 0 to range - 1. The tree is kept in an array with the
 * root at 1 and, at the start, the children of node i at 2i and 2i + 1; symbol s starts as leaf
 * range + s and every node has weight 1 per leaf below it. Nodes stay ordered by weight, highest
 * first, so each count update swaps a node with the first node of equal weight before raising it.
 */
class HuffmanTable {
    private static final int ROOT = 1;
    private final int[] up;
    private final int[] left;
    private final int[] right;
    private final int[] code;
    private final int[] weight;
    private final int[] symbolIndex;

    HuffmanTable(int range) {
        int limit = 2 * range;
        up = new int[limit];
        left = new int[limit];
        right = new int[limit];
        code = new int[limit];
        weight = new int[limit];
        symbolIndex = new int[range];
        for (int i = 2; i < limit; i++) {
            up[i] = i / 2;
        }
        for (int i = 1; i < range; i++) {
            left[i] = 2 * i;
            right[i] = 2 * i + 1;
            code[i] = -1;
        }
        for (int i = 0; i < range; i++) {
            code[range + i] = i;
            left[range + i] = -1;
            right[range + i] = -1;
            symbolIndex[i] = range + i;
        }
        initWeight(ROOT);
    }

    private int initWeight(int a) {
        if (code[a] >= 0) {
            weight[a] = 1;
        } else {
            weight[a] = initWeight(left[a]) + initWeight(right[a]);
        }
        return weight[a];
    }

    private void swapNodes(int a, int b) {
        int t = code[a]; code[a] = code[b]; code[b] = t;
        t = left[a]; left[a] = left[b]; left[b] = t;
        t = right[a]; right[a] = right[b]; right[b] = t;
        t = weight[a]; weight[a] = weight[b]; weight[b] = t;
        relink(a);
        relink(b);
    }

    private void relink(int a) {
        if (code[a] < 0) {
            up[left[a]] = a;
            up[right[a]] = a;
        } else {
            symbolIndex[code[a]] = a;
        }
    }

    /** Counts one more occurrence of symbol. */
    void addSymbol(int symbol) {
        int a = symbolIndex[symbol];
        for (; a != ROOT; a = up[a]) {
            int w = weight[a];
            int b = a - 1;
            if (weight[b] == w) {
                do {
                    b--;
                } while (weight[b] == w);
                b++;
                if (b > ROOT) {
                    swapNodes(a, b);
                    a = b;
                }
            }
            weight[a] = w + 1;
        }
        weight[a]++;
    }

    /** Reads one symbol bit by bit from the root (1 goes right) and counts it. */
    int readSymbol(BitReader reader) {
        int a = ROOT;
        while (code[a] < 0) {
            a = reader.readBit() ? right[a] : left[a];
        }
        int symbol = code[a];
        addSymbol(symbol);
        return symbol;
    }
}
