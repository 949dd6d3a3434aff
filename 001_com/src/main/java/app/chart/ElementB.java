package app.chart;

import java.io.IOException;

/**
 * A figure element that visitors see only through the rectangle it covers.
 */
public class ElementB extends ChartElement {
    private FloatRect bounds;

    public ElementB(FloatRect bounds) {
        this.bounds = bounds;
    }

    public FloatRect getBounds() {
        return this.bounds;
    }

    @Override
    public void accept(SwfVisitor visitor) throws IOException {
        visitor.visit(this);
    }
}
