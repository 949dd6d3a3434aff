/*
 * Renders a text effect shape as outlined text bent between two guide paths. render creates a
 * renderer, and buildShape turns the text into a glyph outline with textToPath. layoutOnPath then
 * samples that outline and moves each point into the band between a top guide and a bottom guide.
 * When the source image supplies exactly two guide elements those are used; otherwise
 * buildFallbackShape uses the shape's own top and bottom edges. wrapShape adds the pen and brush
 * and wraps the result in a DrawingGroup.
 */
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
import app.chart.ElementC;
import app.chart.Point2;
import app.chart.FloatSize;
import app.chart.FontLoader;
import app.chart.DrawingGroup;
import app.chart.GroupElement;
import app.chart.Pen;

class WordArtRenderer
{
    WordArtRenderer() {
    }
    
    // Packs the font style flags; the third flag takes no part in the result.
    private static int packFlags(final boolean bold, final boolean italic, final boolean ignored, final boolean bit4) {
        // For example, bold and bit4 set with italic unset gives 1 | 4 = 5.
        int flags = 0;
        if (bold) {
            flags = 1;
        }
        if (italic) {
            flags |= 2;
        }
        return bit4 ? flags | 4 : flags;
    }
    
    // Maps every sampled point of the text outline into the band between the two guide paths.
    private AffineTransform layoutOnPath(final Path path, final GroupElement topGuide, final GroupElement bottomGuide, final boolean fromBounds, float verticalSpan, RectF bounds) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        float offsetX = 0.0f;
        float offsetY = 0.0f;
        // The bounds come from measureTextBounds, which packs left, bottom, width and height into
        // the RectF fields, so right + left is the text width plus its left edge, and bottom is
        // its height.
        final float horizontalSpan = bounds.right + bounds.left;
        // Example: a glyph box with left 2, width 100, bottom 5 and height 35 gives offsetX 2,
        // offsetY -30 and spans of 102 and 35, so a point at (52, -12) gets fractions 50/102 and
        // 18/35.
        if (fromBounds) {
            offsetX = bounds.left;
            offsetY = -bounds.height();
            verticalSpan = bounds.bottom;
        }
        final List contourEnds = new ArrayList();
        final Point2[] points = samplePathContours(path, contourEnds);
        final PathLength pathLength = new PathLength();
        for (int i = 0; i < points.length; ++i) {
            final Point2 point = points[i];
            float x = point.getX() - offsetX;
            float y = point.getY() - offsetY;
            float fractionX = x / horizontalSpan;
            float fractionY = y / verticalSpan;
            // Fractions are capped at 1; negative ones are passed on unchanged.
            if (fractionX > 1.0f) {
                fractionX = 1.0f;
            }
            if (fractionY > 1.0f) {
                fractionY = 1.0f;
            }
            // Both guides are sampled at the same horizontal fraction, giving the two ends of the
            // segment this point is placed on.
            final Point2 topPoint = pathLength.pointAt(topGuide, fractionX);
            final Point2 bottomPoint = pathLength.pointAt(bottomGuide, fractionX);
            // The distance passed is fractionY times the segmentLength between the two guide points, e.g.
            // 0.25 of 40 gives 10.
            points[i] = PathLength.pointAlong(topPoint, bottomPoint, fractionY * PathLength.segmentLength(topPoint, bottomPoint));
        }
        final AffineTransform affineTransform = new AffineTransform();
        // contourEnds holds cumulative end indices, so ends [30, 45] rebuild one element from points
        // 0 to 29 and one from 30 to 44.
        int start = 0;
        for (final int end : (List<Integer>) contourEnds) {
            affineTransform.add(GroupElement.fromPoints(ArrayUtils.copyOfRange(points, start, end), false, true));
            start = end;
        }
        return affineTransform;
    }
    
    /**
     * Used when no usable guides exist. It logs the mode as unsupported and builds straight top
     * and bottom guides along the shape's edges from its width and height. It then lays out the
     * text with fromBounds set, so the glyph box is mapped onto the shape rectangle.
     */
    AffineTransform buildFallbackShape(final ShapeRenderState shapeRenderState, final FloatSize floatSize) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        shapeRenderState.getGraphics().log(1, 1, "WordArt unsupported rendering mode.");
        final GroupElement topGuide = new GroupElement();
        topGuide.add(new ElementC(new Point2[] { Point2.ZERO, new Point2(floatSize.getWidth(), 0.0f) }, false));
        final GroupElement bottomGuide = new GroupElement();
        bottomGuide.add(new ElementC(new Point2[] { new Point2(0.0f, floatSize.getHeight()), new Point2(floatSize.getWidth(), floatSize.getHeight()) }, false));
        final RectF[] boundsOut = { null };
        final Path textPath = textToPath(shapeRenderState.getShape().getLine(), floatSize.getHeight(), boundsOut);
        final RectF textBounds = boundsOut[0];
        return this.layoutOnPath(textPath, topGuide, bottomGuide, true, floatSize.getHeight(), textBounds);
    }
    
    /**
     * Adds the pen and brush to the given transform itself before placing it in a new
     * DrawingGroup.
     */
    static DrawingGroup wrapShape(final AffineTransform affineTransform, final Pen pen, final Brush brush) {
        final DrawingGroup drawingGroup = new DrawingGroup();
        affineTransform.add(pen);
        affineTransform.add(brush);
        drawingGroup.add(affineTransform);
        return drawingGroup;
    }
    
    static DrawingGroup render(final ShapeRenderState shapeRenderState) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        return new WordArtRenderer().buildShape(shapeRenderState);
    }
    
    /**
     * Turns the text into a glyph outline at the given size, with its origin at (0, 0) on the
     * baseline, and writes its bounds to boundsOut[0]. A size of zero or less gives an empty path
     * and zero bounds without creating a typeface.
     */
    private static Path textToPath(final FlagProps flagProps, final float size, final RectF[] boundsOut) {
        Path path;
        if (size <= 0.0f) {
            boundsOut[0] = new RectF(0.0f, 0.0f, 0.0f, 0.0f);
            path = new Path();
        }
        else {
            final Typeface typeface = FontLoader.createTypeface(flagProps.getTitle(), size, packFlags(flagProps.isReadOnly(), flagProps.isRequired(), flagProps.isVisibleInList(), flagProps.isEnabled()));
            final String escapeText = EscapeUtil.escapeText(flagProps.getDescription());
            final Paint paint = new Paint();
            paint.setTextSize(size);
            paint.setTypeface(typeface);
            path = new Path();
            paint.getTextPath(escapeText, 0, escapeText.length(), 0.0f, 0.0f, path);
            boundsOut[0] = measureTextBounds(escapeText, typeface, paint);
        }
        return path;
    }
    
    private static RectF measureTextBounds(final String text, final Typeface typeface, final Paint paint) {
        final Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        // The fields are repacked rather than copied: the RectF holds left, bottom, width and
        // height in its left, top, right and bottom slots, which is how layoutOnPath reads them.
        return new RectF(rect.left, rect.bottom, rect.width(), rect.height());
    }
    
    // Samples each contour in steps of one unit; the list receives the end index of every contour.
    private static Point2[] samplePathContours(final Path path, final List contourEnds) {
        final List points = new ArrayList();
        // Passing true closes each contour, so its length includes the segment back to its start.
        final PathMeasure pathMeasure = new PathMeasure(path, true);
        do {
            float distance = 0.0f;
            // A contour of length 2.5 yields samples at 0, 1 and 2; a zero-length contour adds no
            // points but still records an end index.
            while (distance < pathMeasure.getLength()) {
                final float[] position = { 0.0f, 0.0f };
                pathMeasure.getPosTan(distance, position, null);
                points.add(new Point2(position[0], position[1]));
                distance += 1.0f;
            }
            contourEnds.add(points.size());
        } while (pathMeasure.nextContour());
        return (Point2[])points.toArray(new Point2[points.size()]);
    }
    
    /**
     * Uses the source image's guides only when the image holds a single transform of exactly two
     * elements and isLocked is set. Those two elements are the top and bottom guides, and
     * isMultiline decides whether the glyph bounds drive the mapping. An IllegalNestingException
     * during that layout is logged and, like every other case, ends in the fallback.
     */
    private DrawingGroup buildShape(final ShapeRenderState shapeRenderState) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        final FlagProps textEffect = shapeRenderState.getShape().getLine();
        final DrawingGroup sourceImage = shapeRenderState.getSourceImage();
        final Pen strokeStyle = shapeRenderState.getStrokeStyle();
        final Brush fillPaint = shapeRenderState.getFillPaint();
        final FloatSize bounds = shapeRenderState.getShape().getSize();
        final float height = bounds.getHeight();
        final RectF[] boundsOut = { null };
        final Path textPath = textToPath(textEffect, height, boundsOut);
        final RectF textBounds = boundsOut[0];
        if (sourceImage.size() == 1 && textEffect.isLocked()) {
            final AffineTransform affineTransform = (AffineTransform)sourceImage.get(0);
            if (affineTransform.size() == 2) {
                try {
                    return wrapShape(this.layoutOnPath(textPath, (GroupElement)affineTransform.get(0), (GroupElement)affineTransform.get(1), textEffect.isMultiline(), height, textBounds), strokeStyle, fillPaint);
                }
                catch (IllegalNestingException ex) {
                    shapeRenderState.getGraphics().log(2, 1, "WordArt unsupported path type encountered.");
                }
            }
        }
        return wrapShape(this.buildFallbackShape(shapeRenderState, bounds), strokeStyle, fillPaint);
    }
}
