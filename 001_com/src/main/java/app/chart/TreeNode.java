/*
 * A tree node holding its parent, its list of children, a depth the caller assigns, an order
 * counted from its parent and a terminal flag, plus page content, index and container references.
 */
package app.chart;

import java.util.ArrayList;

class TreeNode {

    private TreeNode parent;
    // As a marked-content kid of the structure tree: its page content, marker and container.
    private PageContentWriter content;
    private int index;
    private Container container;

    public void setContent(PageContentWriter content) {
        this.content = content;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    void setContainer(Container container) {
        this.container = container;
    }

    public Container getContainer() {
        return container;
    }
    private ArrayList children = new ArrayList();
    private int depth;
    private int order;
    private boolean terminal;

    public TreeNode getParent() {
        return parent;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    /**
     * Order is always the parent's order plus one, unlike depth, which the caller assigns: under a
     * root of order 0, a node given depth 3 still gets order 1.
     */
    public void addChild(TreeNode child) {
        TreeNode parent = this;
        child.setParent(parent);
        child.setOrder(parent.getOrder() + 1);
        ListUtils.add(parent.getChildren(), child);
    }

    public void setTerminal(boolean terminal) {
        this.terminal = terminal;
    }

    public int getDepth() {
        return this.depth;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setParent(TreeNode parent) {
        this.parent = parent;
    }

    public int getOrder() {
        return order;
    }

    public ArrayList getChildren() {
        return children;
    }

    public boolean isTerminal() {
        return terminal;
    }
}
