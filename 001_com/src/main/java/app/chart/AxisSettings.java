package app.chart;

class AxisSettings {
    private NodeState axis;
    private int index;
    private FieldList attributes;

    NodeState getAxis() {
        return this.axis;
    }

    void setIndex(int index) {
        this.index = index;
    }

    void setAxis(NodeState axis) {
        this.axis = axis;
    }

    FieldList getAttributes() {
        // Created on first use, so this getter never returns null.
        if (this.attributes == null) {
            this.attributes = new FieldList();
        }

        return this.attributes;
    }
}
