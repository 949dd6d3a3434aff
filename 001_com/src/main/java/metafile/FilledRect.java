package metafile;

import app.chart.AffineTransform;
import app.chart.Brush;
import app.chart.FloatRect;
import app.chart.FloatSize;
import app.chart.GroupElement;
import app.chart.Point2;

/**
 * A rectangle path at origin with the given size, filled with brush and not stroked.
 */
public class FilledRect extends AffineTransform {

    public FilledRect(Point2 origin, FloatSize size, Brush brush) {
        add(GroupElement.fromRect(new FloatRect(origin, size)));
        setBrush(brush);
    }
}
