package com.solteto.writer;

import app.chart.ListUtils;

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

        // Collects child nodes of type 7, the type that CellElement reports.
        super(parent, 7, false);
    }

    //--------------------------------------------------------------------------------------------
    // Methods
    //--------------------------------------------------------------------------------------------

    /**
     * Returns the cell at a particular index.
     *
     */
    public CellElement getShape(int index) {

        // The base result is cast to CellElement. This relies on the collection holding only type-7
        // nodes.
        return (CellElement) super.getNodeAt(index); // May throw.
    }

    /**
     * Returns the cells as an array.
     */
    public CellElement[] checkModified() {

        // The typed array holds the same nodes as toList, in the same order.
        return (CellElement[]) ListUtils.toTypedArray(this.toList(), CellElement.class);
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

        // A CellElement[] is returned, which Java array covariance lets stand where AbstractNode[] is
        // declared.
        return this.checkModified();
    }

    public int size() {
        return getCount();
    }

    public CellElement getItem(int index) {
        return getShape(index);
    }

    public CellElement get(int index) {
        return getShape(index);
    }

    public void addItem(CellElement cell) {
        addNode(cell);
    }
}
