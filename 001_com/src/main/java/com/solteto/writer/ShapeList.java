package com.solteto.writer;

import app.chart.ListUtils2;

/**
 * A collection of cell nodes.
 *
 */
public class ShapeList
        extends NodeCollection {

    //--------------------------------------------------------------------------------------------
    // Constructors
    //--------------------------------------------------------------------------------------------

    /**
     * Initializes a new instance.
     *
     * @param parent The parent node.
     */
    ShapeList(ParentElement parent) {

        // Collects child nodes of type 7, the type that ShapeNode2 reports.
        super(parent, 7, false);
    }

    //--------------------------------------------------------------------------------------------
    // Methods
    //--------------------------------------------------------------------------------------------

    /**
     * Returns the cell at a particular index.
     *
     */
    public ShapeNode2 getShape(int index) {

        // The base result is cast to ShapeNode2. This relies on the collection holding only type-7
        // nodes.
        return (ShapeNode2) super.getNodeAt(index); // May throw.
    }

    /**
     * Returns the cells as an array.
     */
    public ShapeNode2[] checkModified() {

        // The typed array holds the same nodes as toList, in the same order.
        return (ShapeNode2[]) ListUtils2.toTypedArray(this.toList(), ShapeNode2.class);
    }

    /**
     * Overridden. Gets the node at an index.
     *
     */
    @Override
    public AbstractNode getNodeAt(int idx) {

        // Routes through getShape so the untyped and typed lookups return the same node.
        return this.getShape(idx); // May throw.
    }

    /**
     * Overridden. Gets the collection items as an array.
     *
     */
    @Override
    public AbstractNode[] toArray() {

        // A ShapeNode2[] is returned, which Java array covariance lets stand where AbstractNode[] is
        // declared.
        return this.checkModified();
    }

    public int size() {
        return getCount();
    }

    public ShapeNode2 getItem(int index) {
        return getShape(index);
    }

    public ShapeNode2 get(int index) {
        return getShape(index);
    }

    public void addItem(ShapeNode2 cell) {
        addNode(cell);
    }
}
