/*
 * Describes a line stroke (fill, width, compound preset, gradient shape, tile mode, dash style and
 * arrow ends) and turns it into a Pen. render asks the context's label factory for an inherited
 * LineFormat. It uses that format to supply a missing fill or a zero width, and returns null when
 * the resolved brush is solid. Otherwise render builds a Pen and applies the preset, shape, tile
 * mode, dash and arrow ends in turn. copy builds a new instance with the same settings.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public class LineFormat implements Copyable {
    // a zero width falls back to the inherited format's width
    private double resolveWidth(LineFormat inherited) {
        double width = getWidth();
        if (width == 0.0D && inherited != null) {
            width = inherited.getWidth();
        }
        return width;
    }

    /**
     * The fill comes from this format, else from inherited, else a new EmptyShapeFactory, so a
     * brush is rendered from a non-null fill in every case.
     */
    private Brush createPaint(RenderContext2 context, LineFormat inherited) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Fill format = getFill();
        if (format == null && inherited != null) {
            format = inherited.getFill();
        }
        if (format == null) {
            format = new EmptyShapeFactory();
        }
        return format.render(context);
    }

    /**
     * Tile modes 0 and 1 pass straight through as the pen type. Any other value throws
     * IllegalArgumentException, which propagates out of render.
     */
    private void applyTileMode(Pen pen) {
        switch (getTileMode()) {
            case 0:
                pen.setPenType(0);
                break;
            case 1:
                pen.setPenType(1);
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Each shape sets alignment, line join and start cap together; e.g. shape 0 gives alignment 1,
     * join 1 and start cap 0. The same value, checked again by normalizeShape, also becomes the
     * transform's type.
     */
    private void applyGradientShape(Pen pen) {
        switch (getGradientShape()) {
            case 0:
                pen.setAlignment(1);
                pen.setLineJoin(1);
                pen.setStartCap(0);
                break;
            case 1:
                pen.setAlignment(0);
                pen.setLineJoin(0);
                pen.setStartCap(0);
                break;
            case 2:
                pen.setAlignment(2);
                pen.setLineJoin(2);
                pen.setStartCap(2);
                break;
            default:
                throw new IllegalArgumentException();
        }
        pen.getTransform().setType(normalizeShape(getGradientShape()));
    }

    /**
     * The preset picks one of the static position arrays as the compound array; e.g. preset 1
     * gives the four evenly spaced positions 0, 1/3, 2/3, 1. Presets outside 0..4 throw.
     */
    private void applyGradientPreset(Pen pen) {
        switch (getGradientPreset()) {
            case 0:
                pen.setCompoundArray(POS_2);
                break;
            case 1:
                pen.setCompoundArray(POS_4A);
                break;
            case 2:
                pen.setCompoundArray(POS_4B);
                break;
            case 3:
                pen.setCompoundArray(POS_4C);
                break;
            case 4:
                pen.setCompoundArray(POS_6);
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Returns 0..2 unchanged, so its only effect is to reject other values with an
     * IllegalArgumentException that names the parameter.
     */
    private static int normalizeShape(int shape) {
        switch (shape) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                throw new IllegalArgumentException("Parameter name: type");
        }
    }

    /**
     * The fill is copied through unwrap and the arrow ends through their own copy. Width and the
     * three int settings are plain values. getDashStyle stores a default DashEffect on this
     * instance when none is set, so the copy always receives a dash style.
     */
    public Copyable copy() {
        LineFormat format = new LineFormat();
        if (getFill() != null) {
            format.setFill(getFill().unwrap());
        }
        format.setWidth(getWidth());
        if (getTailEnd() != null) {
            format.setTailEnd((CopyableSettings) getTailEnd().copy());
        }
        if (getHeadEnd() != null) {
            format.setHeadEnd((ElementCopy) getHeadEnd().copy());
        }
        format.setTileMode(getTileMode());
        format.setGradientShape(getGradientShape());
        format.setGradientPreset(getGradientPreset());
        format.setDashStyle(getDashStyle().copy());
        return format;
    }

    @Override
    public Pen render(RenderContext2 context) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // The resolved object is cast to LineFormat and used as the inherited format. Both helpers
        // below accept null for it.
        LineFormat format = (LineFormat) context.getLabelFactory().resolveColor(context);
        Brush brush2 = createPaint(context, format);
        Pen e = null;
        // A solid brush yields no pen, so render returns null in that case.
        if (!brush2.isSolid()) {
            double width = resolveWidth(format);
            // The pen takes the raw width, while the transform below receives the same width
            // converted by Units.emuToPointsDouble.
            Pen e2 = new Pen(brush2, (float) width);
            // Preset, shape and tile mode are applied before the dash style and arrow ends. Each
            // of the three throws on an out-of-range value, which leaves no pen returned.
            applyGradientPreset(e2);
            applyGradientShape(e2);
            applyTileMode(e2);
            getDashStyle().write(e2);
            e2.getTransform().setWidth((float) Units.emuToPointsDouble(width));
            if (getHeadEnd() != null) {
                getHeadEnd().applyTo(e2);
            }
            if (getTailEnd() != null) {
                getTailEnd().applyTo(e2);
            }
            e = e2;
        }
        return e;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public void setGradientPreset(int preset) {
        this.gradientPreset = preset;
    }

    public void setFill(Fill fill) {
        this.fill = fill;
    }

    public void setDashStyle(PathItem item) {
        this.dashStyle = item;
    }

    @Override
    public void applyTo(ColorResolver glyph) {
        if (getFill() != null) {
            getFill().applyTo(glyph);
        }
    }

    public void setTailEnd(CopyableSettings tailEnd) {
        this.tailEnd = tailEnd;
    }

    public void setHeadEnd(ElementCopy headEnd) {
        this.headEnd = headEnd;
    }

    public Fill getFill() {
        return this.fill;
    }

    public void setGradientShape(int shape) {
        this.gradientShape = shape;
    }

    public double getWidth() {
        return this.width;
    }

    public void setTileMode(int mode) {
        this.tileMode = mode;
    }

    public int getGradientPreset() {
        return this.gradientPreset;
    }

    public int getGradientShape() {
        return this.gradientShape;
    }

    public int getTileMode() {
        return this.tileMode;
    }

    /**
     * Reading the dash style stores a DashEffect when none is set, so render and copy never see
     * null here.
     */
    public PathItem getDashStyle() {
        if (this.dashStyle == null) {
            this.dashStyle = new DashEffect();
        }
        return this.dashStyle;
    }

    public CopyableSettings getTailEnd() {
        return this.tailEnd;
    }

    public ElementCopy getHeadEnd() {
        return this.headEnd;
    }

    private double width;
    private int gradientPreset;
    private Fill fill;
    private int gradientShape;
    private PathItem dashStyle;
    private int tileMode;
    private CopyableSettings tailEnd;
    private ElementCopy headEnd;
    /**
     * Positions handed to setCompoundArray; each array runs from 0 to 1.
     */
    private static float[] POS_4A = new float[]{0.0F, 0.33333334F, 0.6666667F, 1.0F};
    private static float[] POS_2 = new float[]{0.0F, 1.0F};
    private static float[] POS_4B = new float[]{0.0F, 0.6F, 0.8F, 1.0F};
    private static float[] POS_4C = new float[]{0.0F, 0.2F, 0.4F, 1.0F};
    private static float[] POS_6 = new float[]{0.0F, 0.16666667F, 0.33333334F, 0.6666667F, 0.8333333F, 1.0F};
    {
        this.gradientPreset = 0;
        this.gradientShape = 1;
        this.tileMode = 0;
    }
}
