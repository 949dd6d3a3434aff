package com.solteto.writer;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import app.chart.AffineTransform;
import app.chart.ArrayUtils;
import app.chart.Brush;
import app.chart.ChartElement;
import app.chart.ElementC;
import app.chart.Point2;
import app.chart.FloatSize;
import app.chart.FontLoader;
import app.chart.GraphicsState2;
import app.chart.GroupElement;
import app.chart.Pen;

/**
 * Bends a WordArt text outline into the band between two guide paths, or between straight top and
 * bottom guides when the shape gives none.
 */
class WordArtRenderer
{
    WordArtRenderer() {
    }
    
    // Packs the font style flags; the third flag takes no part in the result.
    private static int packFlags(final boolean bl, final boolean bl2, final boolean bl3, final boolean bl4) {
        // Bit 1 comes from the first flag, 2 from the second and 4 from the fourth; (true, false,
        // true, true) packs to 5.
        int flags = 0;
        if (bl) {
            flags = 1;
        }
        if (bl2) {
            flags |= 2;
        }
        return bl4 ? flags | 4 : flags;
    }
    
    // Maps every sampled point of the text outline into the band between the two guide paths.
    private AffineTransform layoutOnPath(final Path path, final GroupElement groupElement, final GroupElement groupElement2, final boolean b, float n, RectF bounds) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        float n2 = 0.0f;
        float n3 = 0.0f;
        // Horizontal span used to normalise x; with the bounds from measureTextBounds this is the
        // width plus left.
        final float n4 = bounds.right + bounds.left;
        // With the flag set, x is measured from the text's left edge, y is shifted down by the
        // bounds height, and bounds.bottom replaces the caller's vertical span.
        if (b) {
            n2 = bounds.left;
            n3 = -bounds.height();
            n = bounds.bottom;
        }
        final List list = new ArrayList();
        final Point2[] samplePathContours = samplePathContours(path, list);
        final PathLength pathLength = new PathLength();
        for (int i = 0; i < samplePathContours.length; ++i) {
            final Point2 floatPoint = samplePathContours[i];
            float x = floatPoint.getX() - n2;
            float y = floatPoint.getY() - n3;
            // x = 50 with a span of 100 gives 0.5, the fraction passed to pointAt for both guides.
            float n5 = x / n4;
            float n6 = y / n;
            // Only the upper end is clamped to 1; negative fractions reach pointAt unchanged.
            if (n5 > 1.0f) {
                n5 = 1.0f;
            }
            if (n6 > 1.0f) {
                n6 = 1.0f;
            }
            final Point2 pointAt = pathLength.pointAt(groupElement, n5);
            final Point2 pointAt2 = pathLength.pointAt(groupElement2, n5);
            // The distance passed is n6 times the segmentLength between the two guide points, e.g.
            // 0.25 of 40 gives 10.
            samplePathContours[i] = PathLength.pointAlong(pointAt, pointAt2, n6 * PathLength.segmentLength(pointAt, pointAt2));
        }
        final AffineTransform affineTransform = new AffineTransform();
        // The list holds cumulative end indices, so ends [30, 45] rebuild one element from points
        // 0 to 29 and one from 30 to 44.
        int n7 = 0;
        for (final int n8 : (List<Integer>) list) {
            affineTransform.add(GroupElement.fromPoints(ArrayUtils.copyOfRange(samplePathContours, n7, n8), false, true));
            n7 = n8;
        }
        return affineTransform;
    }
    
    /**
     * Lays the text between straight guides along the top and bottom edges of the shape, after
     * reporting a warning.
     */
    AffineTransform buildFallbackShape(final ShapeRenderState shapeRenderState, final FloatSize floatSize) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        shapeRenderState.getGraphics().log(1, 1, "WordArt unsupported rendering mode.");
        final GroupElement groupElement = new GroupElement();
        groupElement.add(new ElementC(new Point2[] { Point2.ZERO, new Point2(floatSize.getWidth(), 0.0f) }, false));
        final GroupElement groupElement2 = new GroupElement();
        groupElement2.add(new ElementC(new Point2[] { new Point2(0.0f, floatSize.getHeight()), new Point2(floatSize.getWidth(), floatSize.getHeight()) }, false));
        final RectF[] array = { null };
        final Path textToPath = textToPath(shapeRenderState.getShape().getLine(), floatSize.getHeight(), array);
        final RectF rectF = array[0];
        return this.layoutOnPath(textToPath, groupElement, groupElement2, true, floatSize.getHeight(), rectF);
    }
    
    /**
     * Appends the pen and brush to the given transform itself, after its geometry, then wraps it
     * in a new state.
     */
    static GraphicsState2 wrapShape(final AffineTransform affineTransform, final Pen pen, final Brush brush) {
        final GraphicsState2 graphicsState2 = new GraphicsState2();
        affineTransform.add(pen);
        affineTransform.add(brush);
        graphicsState2.add((ChartElement)affineTransform);
        return graphicsState2;
    }
    
    static GraphicsState2 render(final ShapeRenderState shapeRenderState) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        return new WordArtRenderer().buildShape(shapeRenderState);
    }
    
    private static Path textToPath(final FlagProps flagProps, final float n, final RectF[] array) {
        Path path;
        // A non-positive size yields an empty path and zero bounds without creating a typeface.
        if (n <= 0.0f) {
            array[0] = new RectF(0.0f, 0.0f, 0.0f, 0.0f);
            path = new Path();
        }
        else {
            final Typeface typeface = FontLoader.createTypeface(flagProps.getTitle(), n, packFlags(flagProps.isReadOnly(), flagProps.isRequired(), flagProps.isVisibleInList(), flagProps.isEnabled()));
            final String escapeText = EscapeUtil.escapeText(flagProps.getDescription());
            final Paint paint = new Paint();
            paint.setTextSize(n);
            paint.setTypeface(typeface);
            path = new Path();
            // The outline is laid out with its baseline at y = 0, so glyphs above the baseline
            // have negative y.
            paint.getTextPath(escapeText, 0, escapeText.length(), 0.0f, 0.0f, path);
            array[0] = measureTextBounds(escapeText, typeface, paint);
        }
        return path;
    }
    
    private static RectF measureTextBounds(final String s, final Typeface typeface, final Paint paint) {
        final Rect rect = new Rect();
        paint.getTextBounds(s, 0, s.length(), rect);
        // The four slots hold left, bottom, width and height rather than edges; layoutOnPath reads
        // right as the width and bottom as the height.
        return new RectF((float)rect.left, (float)rect.bottom, (float)rect.width(), (float)rect.height());
    }
    
    // Samples each contour in steps of one unit; the list receives the end index of every contour.
    private static Point2[] samplePathContours(final Path path, final List list) {
        final List list2 = new ArrayList();
        // Each contour is measured as closed, so its closing segment is sampled too.
        final PathMeasure pathMeasure = new PathMeasure(path, true);
        // The first contour is read before nextContour is called, so an empty path still records
        // one end index of 0.
        do {
            float n = 0.0f;
            while (n < pathMeasure.getLength()) {
                final float[] array = { 0.0f, 0.0f };
                pathMeasure.getPosTan(n, array, null);
                list2.add(new Point2(array[0], array[1]));
                // A contour of length 10.5 yields 11 samples, at 0 through 10.
                n += 1.0f;
            }
            list.add(list2.size());
        } while (pathMeasure.nextContour());
        return (Point2[])list2.toArray(new Point2[list2.size()]);
    }
    
    private GraphicsState2 buildShape(final ShapeRenderState shapeRenderState) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        final FlagProps textEffect = shapeRenderState.getShape().getLine();
        final GraphicsState2 sourceImage = shapeRenderState.getSourceImage();
        final Pen strokeStyle = shapeRenderState.getStrokeStyle();
        final Brush fillPaint = shapeRenderState.getFillPaint();
        final FloatSize bounds = shapeRenderState.getShape().getSize();
        final float height = bounds.getHeight();
        final RectF[] array = { null };
        final Path textToPath = textToPath(textEffect, height, array);
        final RectF rectF = array[0];
        // Path layout needs exactly one group holding exactly two guides and a locked text effect;
        // anything else uses the fallback.
        if (sourceImage.size() == 1 && textEffect.isLocked()) {
            final AffineTransform affineTransform = (AffineTransform)sourceImage.get(0);
            if (affineTransform.size() == 2) {
                try {
                    // The multiline flag selects the offset mode and the shape height is the
                    // vertical span.
                    return wrapShape(this.layoutOnPath(textToPath, (GroupElement)affineTransform.get(0), (GroupElement)affineTransform.get(1), textEffect.isMultiline(), height, rectF), strokeStyle, fillPaint);
                }
                catch (IllegalNestingException ex) {
                    // After this warning the fallback below draws the text instead.
                    shapeRenderState.getGraphics().log(2, 1, "WordArt unsupported path type encountered.");
                }
            }
        }
        return wrapShape(this.buildFallbackShape(shapeRenderState, bounds), strokeStyle, fillPaint);
    }
}
