/*
 * Keeps a list of figures, inherited from ElementGroup, and beside it a pen, a brush, a matrix, a
 * fill mode and a clip path, the clip being stored as the group's owner. The static factories each
 * wrap a single GroupElement built from a rectangle, a line or a point list. Many setters are
 * aliases: those taking a figure append it, while those taking a Pen or Brush replace the current
 * one. Visiting goes through accept(SwfVisitor), and copy() and transform work on the figures and
 * settings together.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

/**
 * A path: figures (GroupElement) filled with a brush and stroked with a pen, drawn through its own
 * matrix and cut by an optional clip path, with a fill mode that picks the alternate or winding rule.
 * Visitors get visitEmbedded(AffineTransform), then the figures, then endVisit.
 */
public class AffineTransform extends ElementGroup {

    private Pen pen;
    private Brush brush;
    private AffineMatrix matrix;
    /**
     * Stored and returned unchanged, with no range check.
     */
    private int fillMode;

    public AffineTransform() {
    }

    public AffineTransform(Pen pen) {
        this.pen = pen;
    }

    /**
     * The result has no pen, brush or matrix; createRect sets the pen afterwards.
     */
    public static AffineTransform fromRect(FloatRect rect) {
        AffineTransform path = new AffineTransform();
        path.add(GroupElement.fromRect(rect));
        return path;
    }




    public static AffineTransform createRect(FloatRect rect, Pen pen) {
        AffineTransform path = fromRect(rect);
        path.setPen(pen);
        return path;
    }

    public static AffineTransform fromPoints(Point2 start, Point2 end) {
        AffineTransform path = new AffineTransform();
        path.add(GroupElement.fromPoints(start, end));
        return path;
    }


    public static AffineTransform between(Point2 start, Point2 end) {
        return fromPoints(start, end);
    }

    /**
     * Each integer coordinate is copied into a Point2 before delegating to fromPoints.
     */
    public static AffineTransform between(IntPoint start, IntPoint end) {
        return fromPoints(new Point2(start.getX(), start.getY()), new Point2(end.getX(), end.getY()));
    }

    /**
     * A path of one polyline figure; see GroupElement.fromPoints.
     */
    public static AffineTransform fromPoints(Point2[] points, boolean flag, boolean closed) {
        AffineTransform path = new AffineTransform();
        path.add(GroupElement.fromPoints(points, flag, closed));
        return path;
    }



    @Override
    public void accept(SwfVisitor visitor) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // visitEmbedded must come first, because AndroidPathBuilder creates its Path there and
        // would hit a null path if figures were visited before it.
        visitor.visitEmbedded(this);
        super.accept(visitor);
        visitor.endVisit(this);
    }

    public void applyTo(SwfVisitor visitor) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        accept(visitor);
    }

    /**
     * Copies the figures, the matrix, the pen and the clip path; the brush is shared.
     */
    @Override
    public AffineTransform copy() {
        AffineTransform result = (AffineTransform) super.copy();
        if (this.pen != null) {
            result.pen = this.pen.copy();
        }
        if (this.matrix != null) {
            result.matrix = this.matrix.copy();
        }
        // The clip path lives in the owner slot, so the copy gets its own clip rather than
        // pointing at this one.
        if (getOwner() != null) {
            result.setOwner(getOwner().copy());
        }
        return result;
    }

    @Override
    public AffineTransform duplicate() {
        return copy();
    }

    /**
     * Maps every figure through the matrix.
     */
    @Override
    public void transform(AffineMatrix matrix) {
        // Only the figures move; the matrix, the pen and the clip path are left as they are.
        for (int i = 0; i < size(); i++) {
            get(i).transform(matrix);
        }
    }

    @Override
    public GroupElement get(int index) {
        // The cast throws ClassCastException if a non-GroupElement child was added through
        // addChild, addElement or setPaths.
        return (GroupElement) super.get(index);
    }

    public GroupElement getChild(int index) {
        return get(index);
    }

    /**
     * True when there is at least one figure and every figure is closed.
     */
    public boolean isClosed() {
        // A new, empty path reports false here.
        if (size() == 0) {
            return false;
        }
        for (int i = 0; i < size(); i++) {
            if (!get(i).isClosed()) {
                return false;
            }
        }
        return true;
    }

    public void addChild(ChartElement figure) {
        add(figure);
    }

    public void addElement(ChartElement figure) {
        add(figure);
    }

    /**
     * Despite the name, this appends the figure and maps nothing.
     */
    public void transform(ChartElement figure) {
        add(figure);
    }

    /**
     * Unlike accept(SwfVisitor), this overload only appends the figure and visits nothing.
     */
    public void accept(GroupElement figure) {
        add(figure);
    }

    public void setElement(GroupElement figure) {
        add(figure);
    }

    public void setShape(GroupElement figure) {
        add(figure);
    }

    public void setGroup(GroupElement figure) {
        add(figure);
    }

    public void setGeometry(GroupElement figure) {
        add(figure);
    }

    public void setFrom(GroupElement figure) {
        add(figure);
    }

    /**
     * Replaces the figures with the given ones.
     */
    public void setPaths(ArrayList figures) {
        // The raw list is not type-checked, so a wrong element only fails later, when get casts
        // it.
        clear();
        addAll(figures);
    }

    public Pen getPen() {
        return this.pen;
    }

    public void setPen(Pen pen) {
        this.pen = pen;
    }







    /**
     * Replaces the pen instead of appending a figure; which add overload runs depends on the
     * argument's static type.
     */
    public void add(Pen pen) {
        this.pen = pen;
    }


    public void setFrom(Pen pen) {
        this.pen = pen;
    }


    public Brush getBrush() {
        return this.brush;
    }

    public void setBrush(Brush brush) {
        this.brush = brush;
    }





    public void setShape(Brush brush) {
        this.brush = brush;
    }

    public void setElement(Brush brush) {
        this.brush = brush;
    }


    /**
     * Replaces the brush, just like setBrush.
     */
    public void add(Brush brush) {
        this.brush = brush;
    }

    public AffineMatrix getMatrix() {
        return this.matrix;
    }

    public void setMatrix(AffineMatrix matrix) {
        this.matrix = matrix;
    }





    /**
     * Returns the clip path, not a figure, unlike getChild(int).
     */
    public AffineTransform getChild() {
        return getOwner();
    }

    public AffineTransform getClipPath() {
        return getOwner();
    }

    /**
     * Goes through setOwner, so getOwner, getClipPath and getChild() all return this value.
     */
    public void setClip(AffineTransform clipPath) {
        setOwner(clipPath);
    }

    public int getFillRule() {
        return this.fillMode;
    }

    public void setFillMode(int fillMode) {
        this.fillMode = fillMode;
    }



    /**
     * The drawing settings of this path (the fill mode) are held by the path itself.
     */
    public AffineTransform getDrawingState() {
        return this;
    }

    /**
     * Returns this same object, so changes made through it alter this path.
     */
    public AffineTransform getFormat() {
        return this;
    }
}
