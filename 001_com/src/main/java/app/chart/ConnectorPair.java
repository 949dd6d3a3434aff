package app.chart;

class ConnectorPair implements PathSegment {

    private ValuePair first;
    private ValuePair second;

    /**
     * A null entry becomes a default ValuePair. An array shorter than two leaves the second point
     * null.
     */
    ConnectorPair(ValuePair[] items) {
        if (items.length > 0) {
            setFirst(items[0] != null ? items[0] : new ValuePair());
        }
        if (items.length > 1) {
            setSecond(items[1] != null ? items[1] : new ValuePair());
        }
    }

    ValuePair getFirst() {
        return first;
    }

    @Override
    public void draw(Geometry canvas, GroupElement elem) {
        // The cubic starts at the current point. The current point then moves to the
        // second point, so the next segment continues from there.
        Point2 p1 = canvas.computeAnchor(getFirst());
        Point2 p2 = canvas.computeAnchor(getSecond());
        CubicCurve curve = new CubicCurve(canvas.getBounds(), p1, p2);
        elem.add(curve);
        canvas.setBounds(p2);
    }

    void setFirst(ValuePair value) {
        first = value;
    }

    ValuePair getSecond() {
        return second;
    }

    void setSecond(ValuePair value) {
        second = value;
    }
}
