/*
 * Dash pattern built from a list of points whose x and y values are flattened into a pen's custom
 * dash array.
 */
package app.chart;

import java.util.ArrayList;

class PathGeometry extends PathItem {
    private ArrayList points;

    PathGeometry() {
    }

    /**
     * Copies each point through Vec2.copy into a new list sized to the source.
     */
    @Override
    public PathItem copy() {
        PathGeometry copy = new PathGeometry();
        copy.setPoints(new ArrayList(getPoints().size()));
        for (int i = 0; i < getPoints().size(); i++) {
            copy.getPoints().add(((Vec2) getPoints().get(i)).copy());
        }
        return copy;
    }

    /**
     * Points are interleaved as x, y pairs: (1, 2) and (3, 4) give [1, 2, 3, 4]. Dash style 5 is
     * set before the array is assigned. An empty list gives an empty array.
     */
    @Override
    public void write(Pen target) {
        float[] points2 = new float[(getPoints().size() * 2)];
        for (int i = 0; i < getPoints().size(); i++) {
            Vec2 point = (Vec2) getPoints().get(i);
            points2[i * 2] = (float) point.getX().getValue();
            points2[(i * 2) + 1] = (float) point.getY().getValue();
        }
        target.setDashStyle(5);
        target.setDashArray(points2);
    }

    public void setPoints(ArrayList value) {
        this.points = value;
    }

    /**
     * Created empty on first access, so copy and write never see a null list.
     */
    public ArrayList getPoints() {
        if (this.points == null) {
            this.points = new ArrayList();
        }
        return this.points;
    }
}
