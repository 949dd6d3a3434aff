/*
 * Links a node to a parent, a following node and a list of children that starts empty; the setters
 * replace references without touching the other end of any link.
 */
package app.chart;

import java.util.ArrayList;

public class BspNode {

    private BspNode parent;
    private BspNode next;
    private ArrayList children;

    public BspNode() {
        children = new ArrayList();
    }

    public ArrayList getChildren() {
        return children;
    }

    public void setParent(BspNode parent) {
        this.parent = parent;
    }

    public BspNode getParent() {
        return parent;
    }

    public void setNext(BspNode next) {
        this.next = next;
    }

    public BspNode getNext() {
        return next;
    }
}
