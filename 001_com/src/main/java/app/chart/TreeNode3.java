package app.chart;

import java.util.ArrayList;

/**
 * Parent, next sibling and children are separate fields. The setters change only this node, and
 * getChildren returns the live list.
 */
public class TreeNode3 {

    private TreeNode3 parent;
    private TreeNode3 next;
    private ArrayList children;

    public TreeNode3() {
        children = new ArrayList();
    }

    public ArrayList getChildren() {
        return children;
    }

    public void setParent(TreeNode3 parent) {
        this.parent = parent;
    }

    public TreeNode3 getParent() {
        return parent;
    }

    public void setNext(TreeNode3 next) {
        this.next = next;
    }

    public TreeNode3 getNext() {
        return next;
    }
}
