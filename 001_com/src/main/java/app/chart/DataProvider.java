package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * The plot area of a chart node: it maps values to points, keeps its margins, and draws its walls,
 * its layout and its axes in that order around the series.
 */
interface DataProvider {
    void drawWalls() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException;

    void render() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException;

    void initialize() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException;

    Point2 toPoint(float x, float y) throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException;

    Point2[] samplePoints(ChartSeries series) throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException;

    /** The point the series start from: the axes' crossing, or the centre of a round plot. */
    Point2 getCenter() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException;

    void growMargins(float left, float right, float top, float bottom);

    FloatRect getBounds();

    float getLeft();

    float getTop();

    float getRight();

    float getBottom();

    int getLayerCount();
}
