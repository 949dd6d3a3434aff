package app.chart;

import java.io.IOException;

/**
 * A drawing node that hands itself to a visitor.
 */
public interface Visitable {
    void accept(SwfVisitor visitor) throws IOException;
}
