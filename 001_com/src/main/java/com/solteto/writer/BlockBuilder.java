/*
 * Collects the outlines of a DrawingGroup tree into a single ContourSet. buildFrom resets the
 * state and walks the tree with this visitor. Each filter, text box and embedded shape becomes a
 * ContourSet, which emitBlock merges into the output. Each visit(DrawingGroup) pushes a ScopeEntry
 * holding the group's resources matrix and, when the group has an owner, a polygon taken from that
 * owner's layout. The matching endVisit pops the entry, so every emitted contour is shaped by the
 * scopes open at that moment. Image-brush sources are traced into regions within the given bounds;
 * other sources go through ContourSetBuilder.buildLayout.
 */
package com.solteto.writer;

import app.chart.AffineMatrix;
import app.chart.AffineTransform;
import app.chart.Casts;
import app.chart.ArgbColor;
import app.chart.ElementFilter;
import app.chart.Point2;
import app.chart.FloatRect;
import app.chart.DrawingGroup;
import app.chart.ImageBrush;
import app.chart.ListUtils;
import app.chart.Pen;
import app.chart.StyledText;
import app.chart.SwfVisitor;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

class BlockBuilder extends SwfVisitor {
    /**
     * When true, contours are appended rather than inserted, the image-brush lookup is skipped,
     * and a single-point contour is emitted when a depth-0 group ends.
     */
    private boolean reversed;
    /**
     * Accumulates every emitted contour for the current buildFrom call; this is the value it
     * returns.
     */
    private ContourSet output;
    /**
     * Bounds passed to RegionTracer when an image brush is traced into a region.
     */
    private FloatRect mode;
    /**
     * One ScopeEntry per DrawingGroup currently being visited, outermost first; pushed in
     * visit(DrawingGroup) and popped in endVisit.
     */
    private ArrayList stack;

    static ContourSet build(DrawingGroup graphics, FloatRect bounds)
            throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        // A new instance is used for each build because buildFrom overwrites all of the walk
        // state.
        return new BlockBuilder().buildFrom(graphics, bounds);
    }

    /**
     * Subtracts the top scope's polygon from the whole set once. It then runs each contour through
     * every open scope's matrix before storing it in the output.
     */
    private void emitBlock(ContourSet contours) {
        applyTopState(contours);
        for (int i = 0; i < contours.size(); i++) {
            applyStates(contours.getContour(i));
            if (reversed)
                output.add(contours.getContour(i));
            else
                output.insert(contours.getContour(i));
        }
    }

    private void applyStates(Polygon polygon) {
        // Walks from the innermost scope outward, so a contour gets its own group's matrix first
        // and then each enclosing group's matrix in turn.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ScopeEntry entry = (ScopeEntry) stack.get(i);
            AffineMatrix matrix;
            if (entry.getSource() != null)
                matrix = entry.getSource();
            else
                matrix = null;
            if (matrix != null)
                polygon.transform(matrix);
        }
    }

    private static ContourSet toBlock(ElementFilter filter) throws IOException,
            IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        // Traces the filter's pixel data into contours, limited to the filter's own bounds rather
        // than the build bounds.
        return RegionTracer.createRegion(filter.getPixels(), filter.getBounds());
    }

    private ContourSet buildFrom(DrawingGroup graphics, FloatRect bounds)
            throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        // All three fields must be set before accept, because the visit callbacks read them during
        // the walk.
        mode = bounds;
        output = new ContourSet();
        stack = new ArrayList();
        graphics.accept(this);
        return output;
    }

    private void applyTopState(ContourSet contours) {
        // Needs a scope on the stack; emitting outside any DrawingGroup throws.
        ScopeEntry top = (ScopeEntry) stack.get(stack.size() - 1);
        // Only the innermost scope's polygon is subtracted; polygons held by outer scopes play no
        // part here.
        if (top.getClipShapes() != null)
            contours.subtract(top.getClipShapes());
    }

    private ContourSet resolveBlock(AffineTransform source) throws IOException,
            IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        // Tries the image-brush region first, unless reversed is set. When that yields null, the
        // source is laid out by ContourSetBuilder instead.
        ContourSet result = null;
        if (!reversed)
            result = resolveFromRef(source);
        return result == null ? ContourSetBuilder.buildLayout(source) : result;
    }

    private ContourSet resolveFromRef(AffineTransform source) throws IOException,
            IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        ContourSet result;
        // A source with a pen always falls back to the layout path. So does one whose brush does
        // not come back as an ImageBrush.
        if (source.getPen() != null)
            result = null;
        else {
            ImageBrush brush = (ImageBrush) Casts.cast(source.getBrush(),
                    ImageBrush.class);
            result = brush != null ? RegionTracer.createRegion(brush.getData(),
                    mode) : null;
        }
        return result;
    }

    @Override
    public void visit(ElementFilter filter) throws IOException,
            IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        emitBlock(toBlock(filter));
    }

    @Override
    public void visit(StyledText text) {
        emitBlock(new ContourSet(new Polygon(text.getTextBox())));
    }

    @Override
    public void visit(DrawingGroup graphics) throws IOException,
            IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        // The group's resources are stored as the matrix that applyStates later applies to
        // contours emitted inside this group.
        ScopeEntry entry = new ScopeEntry(graphics.getResources());
        if (graphics.getOwner() != null) {
            // The owner shape is copied and given a black pen of width 0 so that its layout can be
            // built. Only the first contour of that layout is kept as the scope's polygon. An
            // empty layout leaves the scope with no polygon, so nothing is subtracted.
            AffineTransform transform = new PathCopier().copyFiltered(graphics
                    .getOwner(), false, false);
            transform.setPen(new Pen(ArgbColor.BLACK));
            transform.getPen().setWidth(0.0f);
            ContourSet layout = ContourSetBuilder.buildLayout(transform);
            entry
                    .setClipShapes(layout.size() > 0 ? layout.getContour(0)
                            : null);
        }
        // The entry is pushed only after its polygon is set, so contours emitted inside this group
        // see the finished entry.
        ListUtils.add(stack, entry);
    }

    @Override
    public void visitEmbedded(AffineTransform source) throws IOException,
            IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        emitBlock(resolveBlock(source));
    }

    @Override
    public void endVisit(DrawingGroup graphics) {
        // This runs before the pop, because emitBlock needs the group's own entry still on the
        // stack.
        if (reversed && graphics.getDepth() == 0)
            emitBlock(new com.solteto.writer.ContourSet(new Polygon(
                    new Point2[] { Point2.ZERO })));
        // Pops the entry pushed by the matching visit(DrawingGroup); the pushes and pops must stay
        // balanced.
        stack.remove(stack.size() - 1);
    }
}
