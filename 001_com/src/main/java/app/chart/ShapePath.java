/*
 * Holds a parsed path as an ordered list of segments plus size, stroke and fill-mode settings, and
 * renders it through a Geometry writer. writeSegments replays the segments into GroupElement
 * subpaths and adds each non-empty one to an AffineTransform. buildShape does the same, then
 * attaches a pen when the path is stroked and a fill brush unless the writer is flipped. writeTo
 * replays the segments only, and skips paths whose fill mode is 4.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;

class ShapePath {
    /**
     * -1 marks width and height as unset, matching the parser's default, and fillMode is left at
     * 0.
     */
    public ShapePath() {
        this.commands = new ArrayList();
        this.height = -1.0D;
        this.stroked = true;
        this.width = -1.0D;
    }

    /**
     * Empty subpaths are not added, so a close with nothing drawn contributes nothing.
     */
    private void flushSegment(AffineTransform transform, GroupElement segment) {
        if (segment.size() > 0) {
            transform.add(segment);
        }
    }

    private Brush buildFill(Geometry writer, AffineTransform transform) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // Mode 4 gives no fill brush at all, while mode 5 renders with a null effect.
        if (getFillMode() == 4) {
            return null;
        } else {
            ColorScheme effect = selectFillEffect();
            return writer.renderInContext(effect, transform);
        }
    }

    /**
     * Darken modes use ShadeTransform and lighten modes use ColorScaler. The full variant uses 0.6
     * and the "Less" variant 0.8. Values outside 0..5 throw.
     */
    private ColorScheme selectFillEffect() {
        ColorScheme effect;
        switch(getFillMode()) {
            case 0:
                effect = new ShadeTransform(ScaledLength.ofFraction(0.6d));
                break;
            case 1:
                effect = new ShadeTransform(ScaledLength.ofFraction(0.8d));
                break;
            case 2:
                effect = new ColorScaler(ScaledLength.ofFraction(0.6d));
                break;
            case 3:
                effect = new ColorScaler(ScaledLength.ofFraction(0.8d));
                break;
            case 4:
            case 5:
                effect = null;
                break;
            default:
                throw new IllegalArgumentException();
        }
        return effect;
    }

    AffineTransform buildShape(Geometry writer) {
        AffineTransform transform = null;
        // A path that is neither stroked nor filled skips rendering and yields null.
        if (isStroked() || getFillMode() != 4) {
            try {
                AffineTransform mainEffect = new AffineTransform();
                // Segments are written first, then the pen and the brush are attached to the same
                // transform.
                writeSegments(writer, mainEffect);
                if (isStroked()) {
                    mainEffect.setPen(writer.render());
                }
                if (!writer.isFlipped()) {
                    mainEffect.setBrush(buildFill(writer, mainEffect));
                }
                // A result is returned only when a brush or a pen was set. E.g. a flipped writer
                // whose render returns null yields null even for a stroked path.
                if (mainEffect.getBrush() != null || mainEffect.getPen() != null) {
                    transform = mainEffect;
                }
            } catch (Exception ignored) {
            }
        }
        return transform;
    }

    public ArrayList getCommands() {
        return this.commands;
    }

    public void setWidth(double value) {
        this.width = value;
    }

    public void setFillMode(int mode) {
        this.fillMode = mode;
    }

    void writeTo(AffineTransform transform, Geometry writer) {
        if (getFillMode() != 4) {
            writeSegments(writer, transform);
        }
    }

    /**
     * The writer receives the path size before any segment is drawn; the size is -1 for an unset
     * dimension.
     */
    protected void writeSegments(Geometry writer, AffineTransform transform) {
        writer.setSize(getWidth(), getHeight());
        Iterator commands = getCommands().iterator();
        GroupElement current = null;
        while (commands.hasNext()) {
            PathSegment segment = (PathSegment) commands.next();
            // A new subpath group starts on the first segment after a flush.
            if (current == null) {
                current = new GroupElement();
            }
            segment.draw(writer, current);
            // a close, or a move after drawn points, ends the current subpath
            boolean flush = false;
            if (segment instanceof TrueFlagWriter) {
                flush = true;
            }
            if (segment instanceof DrawTarget && current.size() > 0) {
                flush = true;
            }
            if (flush) {
                flushSegment(transform, current);
                current = null;
            }
        }
        // The trailing subpath, which no close ended, is flushed as well.
        if (current != null) {
            flushSegment(transform, current);
        }
    }

    void addSegment(PathSegment segment) {
        // A null segment is dropped without error.
        if (segment != null) {
            ListUtils.add(this.commands, segment);
        }
    }

    public void setStroked(boolean value) {
        this.stroked = value;
    }

    public double getWidth() {
        return this.width;
    }

    public void setHeight(double value) {
        this.height = value;
    }

    public double getHeight() {
        return this.height;
    }

    public boolean isStroked() {
        return this.stroked;
    }

    public int getFillMode() {
        return this.fillMode;
    }

    private double height;
    private ArrayList commands;
    private double width;
    private int fillMode;
    private boolean stroked;
}
