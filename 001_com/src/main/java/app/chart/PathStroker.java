package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

/**
 * Renders each series as a filled area between its line and the axis crossing. The series are
 * drawn last to first, so in a stacked chart a higher area does not hide the ones below it.
 */
class PathStroker extends FlowBuilder {

    private ChartSeriesHolder holder;

    PathStroker(ChartSeriesHolder holder) {
        super(holder);
        this.holder = holder;
    }

    @Override
    void process(DataProvider values, RenderContext context) throws IOException, IllegalAccessException,
            InstantiationException, NoSuchMethodException, InvocationTargetException {
        ArrayList series = this.holder.getSeries();
        float baseY = values.getCenter().getY();
        for (int i = series.size() - 1; i >= 0; i--) {
            ChartSeries one = (ChartSeries) series.get(i);
            Point2[] line = values.samplePoints(one);
            if (line.length == 0) {
                continue;
            }
            // The line, down to the axis below its last point, back below its first point, and
            // closed at its start: 5 data points give 8 entries.
            Point2[] area = new Point2[line.length + 3];
            System.arraycopy(line, 0, area, 0, line.length);
            area[line.length] = new Point2(line[line.length - 1].getX(), baseY);
            area[line.length + 1] = new Point2(line[0].getX(), baseY);
            area[line.length + 2] = line[0];
            SplineRenderer.drawSpline(area, true, context, one, true, false);
            addListeners(DataLabel.createAll(one, this.holder, context, line));
        }
    }
}
