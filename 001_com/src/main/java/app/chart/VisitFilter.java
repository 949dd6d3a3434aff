package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

/**
 * A group tagged with structure codes (for example the kind of the layout node it was made for).
 * Its content is traversed only when the visitor's shouldVisit accepts the filter.
 */
public class VisitFilter extends DrawingGroup {
    private ArrayList<Integer> ids = new ArrayList<Integer>();

    public void add(Integer id) {
        ids.add(id);
    }

    /**
     * Replaces the codes by this one.
     */
    public void setId(Integer id) {
        ids.clear();
        ids.add(id);
    }

    @Override
    public void accept(SwfVisitor visitor) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        if (visitor.shouldVisit(this)) {
            super.accept(visitor);
        }
    }
}
