/*
 * Plain holder for an axis state, an index and attributes. getAttributes creates an empty
 * ChartRelations on first call, so it never returns null.
 */
package app.chart;

class AxisSettings {
    private NodeState axis;
    private int index;
    private ChartRelations attributes;

    NodeState getAxis() {
        return this.axis;
    }

    void setIndex(int index) {
        this.index = index;
    }

    void setAxis(NodeState axis) {
        this.axis = axis;
    }

    ChartRelations getAttributes() {
        if (this.attributes == null) {
            this.attributes = new ChartRelations();
        }

        return this.attributes;
    }
}
