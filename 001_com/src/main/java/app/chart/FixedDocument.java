/*
 * Holds a page's size and index alongside the drawing children it inherits, and walks visitors
 * over those children in order. The float getters return the size as stored, while getPageWidth
 * and getPageHeight round it to whole units through MathUtil.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * One fixed page: the root group of a rendered page with its size in points. Visitors see
 * visit(FixedDocument), then the children, then endVisit(FixedDocument).
 */
public class FixedDocument extends DrawingGroup {

    private FloatSize size;
    private int index;

    public FixedDocument(FloatSize size, int index) {
        this.size = size;
        this.index = index;
    }

    /**
     * This constructor always sets the index to 0.
     */
    public FixedDocument(float width, float height) {
        this(new FloatSize(width, height), 0);
    }

    @Override
    public void accept(SwfVisitor visitor) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        visitor.visit(this);
        // Children are visited by position. An exception from a child skips endVisit.
        for (int i = 0; i < size(); i++)
            get(i).accept(visitor);
        visitor.endVisit(this);
    }

    public FloatSize getPageSize() {
        return this.size;
    }

    public float getWidth() {
        return this.size.getWidth();
    }

    public float getHeight() {
        return this.size.getHeight();
    }

    public int getPageWidth() {
        return MathUtil.roundToInt(this.size.getWidth());
    }

    public int getPageHeight() {
        return MathUtil.roundToInt(this.size.getHeight());
    }

    public int getIndex() {
        return this.index;
    }

}
