/*
 * Holds the settings TreeBuilder reads: maxDepth caps expand, minDepth marks terminal nodes, size
 * is the depth for names missing from the token table, and tokens maps names to depths. The ints
 * default to 0, so an unmapped name is dropped until size is set.
 */
package app.chart;

public class TreeLimits {
    private int size;
    private int minDepth;
    private int maxDepth;
    private CaseAwareTreeMap tokens;

    public TreeLimits() {
        this.tokens = new CaseAwareTreeMap(false);
    }

    public int getMaxDepth() {
        return this.maxDepth;
    }

    public void setMaxDepth(int maxDepth) {
        this.maxDepth = maxDepth;
    }

    public int getMinDepth() {
        return this.minDepth;
    }

    public void setMinDepth(int minDepth) {
        this.minDepth = minDepth;
    }

    public int getSize() {
        return this.size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public CaseAwareTreeMap getTokens() {
        return this.tokens;
    }
}
