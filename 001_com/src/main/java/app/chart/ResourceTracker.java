/*
 * Extends apply so that, after the inherited handling of a transform, the brush the transform
 * carries can have its own transform scaled by getOutlineScale() in x and y, with z left at 1.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

public class ResourceTracker extends OutlineTransform {
    /**
     * Brushes already scaled; only the keys matter, since values are null, and lookups follow the
     * brush's equals and hashCode.
     */
    private HashMap tracked = new HashMap();

    // Scales the transform of each brush with id 2 once.
    private void trackFont(AffineTransform current) {
        if (current.getBrush() == null
                || current.getBrush().getId() != 2) {
            return;
        }

        // Without this check, a brush reached by a later apply call would be scaled again and
        // again.
        if (tracked.containsKey(current.getBrush())) {
            return;
        }

        // Assumes that any brush with id 2 is a TransformedBrush; any other class with that id
        // would throw ClassCastException.
        TransformedBrush tBrush = (TransformedBrush) current.getBrush();
        AffineMatrix matrix = tBrush.getTransform();
        matrix.scale(getOutlineScale(), getOutlineScale(), 1);

        tracked.put(current.getBrush(), null);
    }

    @Override
    public void apply(AffineTransform current)
            throws IOException, IllegalAccessException,
            InstantiationException, NoSuchMethodException,
            InvocationTargetException {

        // The inherited handling runs before the brush is scaled.
        super.apply(current);

        trackFont(current);
    }
}
