package app.chart;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The annotations of a page, written as the array of their references.
 */
class AnnotationList extends ArrayList {
    void write(XrefTable writer) throws IOException {
        writer.writeRaw("[");
        for (int i = 0; i < size(); i++) {
            if (i > 0) {
                writer.writeSpace();
            }
            writer.writeRaw(((ResourceObject) get(i)).getLayoutName());
        }
        writer.writeRaw("]");
    }
}
