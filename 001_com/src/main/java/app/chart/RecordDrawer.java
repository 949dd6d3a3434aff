/*
 * Turns decoded drawing records into drawable objects. The shape methods build a path through
 * PathFactory, then attach a brush from a BrushSelector and a pen looked up in the shared object
 * table. The bitmap and text methods build DrawingGroups with a placement matrix and, where
 * needed, a rectangular owner path. Objects are fetched by index from the TextState's object table
 * on every call, so each index must name an entry of the expected type, or the cast throws.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;

class RecordDrawer
{
    private TextState context;

    public RecordDrawer( TextState context )
    {
        this.context = context;
    }

    private Brush resolveBrush( BrushSelector selector )
    {
        return ( selector == null ? null : selector.getBrush() );
    }

    private void applyPen( AffineTransform target, int penIndex )
    {
        // Integer.MAX_VALUE marks "no pen" and clears the pen instead of looking up an object.
        if( penIndex == Integer.MAX_VALUE )
        {
            target.setPen( ( Pen )null );
        }
        else
        {
            ResourceHolder holder = (ResourceHolder) this.getObjectTable().getObject(penIndex);
            target.setPen( holder.getResource() );
            // A read-only holder that is disabled is reported once: enabling it afterwards makes
            // later uses of the same pen skip the message.
            if(holder.isReadOnly() && !holder.isEnabled() )
            {
                this.context.reportError( "EmfPlusPen object uses unsupported features." );
                holder.setEnabled( true );
            }
        }
    }

    private void applyPenWithBrush( AffineTransform target, int penIndex, BrushSelector selector )
    {
        // A null shape is skipped, so builders can pass PathFactory results straight through.
        if( target != null )
        {
            target.setBrush( this.resolveBrush( selector ) );
            this.applyPen( target, penIndex );
        }
    }

    public AffineTransform clonePen( int index, int penIndex, BrushSelector selector )
    {
        AffineTransform pen = (AffineTransform) this.getObjectTable().getObject(index);
        AffineTransform cloned;
        if( pen == null )
        {
            cloned = null;
        }
        else
        {
            // The stored path is copied, so setting brush and pen does not change the shared
            // object-table entry.
            cloned = pen.copy();
            this.applyPenWithBrush( cloned, penIndex, selector );
        }
        return cloned;
    }

    public AffineTransform createBrush( int index, BrushSelector selector )
    {
        ClipRegion region = (ClipRegion) this.getObjectTable().getObject(index);
        AffineTransform shape;
        if( region == null )
        {
            shape = null;
        }
        else
        {
            // A region becomes a path with a brush only; no pen is applied here.
            shape = RegionCodec.toPath( region );
            shape.setBrush( this.resolveBrush( selector ) );
        }
        return shape;
    }

    public AffineTransform createEllipseShape( FloatRect rect, float p2, float p3, int penIndex, BrushSelector selector )
    {
        AffineTransform shape = PathFactory.roundedRect( rect, p2, p3 );
        this.applyPenWithBrush( shape, penIndex, selector );
        return shape;
    }

    public AffineTransform createBoundsShape( FloatRect rect, int penIndex, BrushSelector selector )
    {
        AffineTransform shape = PathFactory.fromRect( rect );
        this.applyPenWithBrush( shape, penIndex, selector );
        return shape;
    }

    public AffineTransform createCompositeShape( FloatRect[] rects, int penIndex, BrushSelector selector )
    {
        AffineTransform shape = new AffineTransform();
        for( FloatRect rect : rects )
        {
            shape.add( (ChartElement)GroupElement.fromRect(rect) );
        }
        this.applyPenWithBrush( shape, penIndex, selector );
        return shape;
    }

    public AffineTransform createPathShape( Point2[] points, float p1, int penIndex, BrushSelector selector )
    {
        AffineTransform shape = PathFactory.closedCurve( points, p1 );
        this.applyPenWithBrush( shape, penIndex, selector );
        return shape;
    }

    public AffineTransform createArcShape( Point2[] points, int p1, int p2, float p3, int penIndex )
    {
        AffineTransform shape = PathFactory.splineSegments( points, p1, p2, p3 );
        // No selector is passed, so this shape always gets a null brush and only the pen.
        this.applyPenWithBrush( shape, penIndex, (BrushSelector)null );
        return shape;
    }

    public AffineTransform createPolygonShape( Point2[] points, int penIndex, BrushSelector selector )
    {
        AffineTransform shape = PathFactory.polyline( points );
        this.applyPenWithBrush( shape, penIndex, selector );
        return shape;
    }

    public AffineTransform createClosedCurveShape( Point2[] points, boolean p1, int penIndex, BrushSelector selector )
    {
        AffineTransform shape = PathFactory.polygon( points, p1 );
        this.applyPenWithBrush( shape, penIndex, selector );
        return shape;
    }

    public DrawingGroup createBitmapRegion( LazyImage image, int p1, FloatRect rect1, int p2, FloatRect rect2 )
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException,
                   InvocationTargetException
    {
        // rect1 is converted using the unit given by p2. The matrix then maps those converted
        // bounds onto rect2, and the owner is a rectangle path of the same bounds.
        FloatRect bounds = context.getUnitConverter().convertRect( rect1, p2 );
        DrawingGroup result = new DrawingGroup();
        result.add( image.getImage() );
        result.setResources( AffineMatrix.fromRectangles( bounds, rect2 ) );
        result.setOwner( AffineTransform.fromRect( bounds ) );
        return result;
    }

    public DrawingGroup createBitmapClipped( LazyImage image, int p1, FloatRect bounds, int p3, Point2[] points )
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException,
                   InvocationTargetException
    {
        FloatRect r = context.getUnitConverter().convertRect( bounds, p3 );
        DrawingGroup result = new DrawingGroup();
        result.add( image.getImage() );
        // The image is placed by the matrix that maps r onto the parallelogram given by points.
        result.setResources( AffineMatrix.fromParallelogram( r, points ) );
        result.setOwner( AffineTransform.fromRect( r ) );
        return result;
    }

    public DrawingGroup drawText(String str, FloatRect layoutRect, int formatIndex, BrushSelector selector, int fontIndex)
    {
        DrawingGroup result;
        FloatSize layoutSize;
        FloatRect transformedRect;
        FontMetricsInfo font = (FontMetricsInfo) this.getObjectTable().getObject(fontIndex);
        // A missing font yields null; a missing format falls back to a default FrameHeader.
        if (font == null) {
            result = null;
        } else {
            FrameHeader header = (FrameHeader) this.getObjectTable().getObject(formatIndex);
            if (header == null) {
                header = new FrameHeader();
            }
            Brush brush = selector.getBrush();
            // The record name is looked up only to fill the warning message.
            String recordName = MetafileRecordNames.emfPlusRecordName(16412);
            if (header.hasFlagBit1()) {
                this.context.reportErrorWithDetail("Right to left direction for '{0}' record is not supported.", recordName);
            }
            TextElement2 element = new TextElement2(str, header, brush, font);
            // Flag 4096, or a zero dimension, removes the limit in that direction. For example, a
            // 0 by 50 rectangle gives a layout size of Float.MAX_VALUE by 50.
            float width = (header.hasFlagBit4096() || layoutRect.getWidth() == 0.0f) ? Float.MAX_VALUE : layoutRect.getWidth();
            float height = (header.hasFlagBit4096() || layoutRect.getHeight() == 0.0f) ? Float.MAX_VALUE : layoutRect.getHeight();
            layoutSize = new FloatSize(width, height);
            // With flag 2, layout runs in a box with width and height swapped. The result is later
            // rotated 90 degrees about the rectangle origin and translated by the rectangle width.
            if (header.hasFlagBit2()) {
                layoutSize = new FloatSize(layoutSize.getHeight(), layoutSize.getWidth());
                transformedRect = new FloatRect(layoutRect.getOrigin(), new FloatSize(layoutRect.getHeight(), layoutRect.getWidth()));
            } else {
                transformedRect = layoutRect;
            }
            ParagraphLayout paragraphLayout = new ParagraphLayout();
            paragraphLayout.layout(element, new ShapeSource(layoutSize, transformedRect, header));
            DrawingGroup state = paragraphLayout.toBox();
            if (header.hasFlagBit2()) {
                // A fresh matrix is created when layout produced none, since the rotation needs
                // one to act on.
                if (state.getResources() == null) {
                    state.setResources(new AffineMatrix());
                }
                state.getResources().rotate(90.0f, layoutRect.getOrigin());
                state.getResources().translate(layoutRect.getWidth(), 0.0f, 1);
            }
            // Flag 16384, or an empty rectangle, returns the laid-out group directly. Otherwise
            // the group is wrapped in one whose owner is the layout rectangle's path.
            if (header.hasFlagBit16384() || layoutRect.isEmpty()) {
                result = state;
            } else {
                result = new DrawingGroup();
                result.setOwner(AffineTransform.fromRect(layoutRect));
                result.add(state);
            }
        }
        return result;
    }

    public DrawingGroup drawTextOnPath(String text, FontMetricsInfo font, Point2[] points, BrushSelector brush, int pathFlags, AffineMatrix matrix) {
        DrawingGroup result;
        // A singular matrix has no inverse for mapping the points, so the call returns null; empty
        // text also returns null.
        if (matrix.determinant() == 0.0) {
            result = null;
        } else if (!Strings.isNotEmpty(text)) {
            result = null;
        } else {
            Brush nativeBrush = brush.getBrush();
            // Flag 2 rotates the matrix 90 degrees and offsets the points using the negated font
            // descent. The points are then mapped back through the inverse matrix.
            if ((pathFlags & 2) != 0) {
                matrix.rotate(90.0f);
                new AffineMatrix(1.0f, 0.0f, 0.0f, 1.0f, -font.getDescent(), 0.0f).transformPoints(points);
            }
            matrix.createInverse().transformPoints(points);
            PointArray drawPoints = new PointArray();
            // Flag 4 uses only the first point and advances x by each character's width. Widths 5
            // and 7 starting from (0,0) place characters at (0,0), (5,0) and (12,0).
            if ((pathFlags & 4) != 0) {
                Point2 current = points[0];
                Iterator codePoints = new CodePointIterator(text).iterator();
                while (codePoints.hasNext()) {
                    int codePoint = ((Integer) codePoints.next()).intValue();
                    drawPoints.add(current);
                    current = new Point2(font.charWidth(codePoint) + current.getX(), current.getY());
                }
            } else {
                // Otherwise there is one point per UTF-16 unit, so a supplementary character uses
                // two. For 'a', a supplementary character and 'b', the points used are 0, 1 and 3.
                Iterator codePoints = new CodePointIterator(text).iterator();
                int index = 0;
                while (codePoints.hasNext()) {
                    int codePoint = ((Integer) codePoints.next()).intValue();
                    drawPoints.add(points[index]);
                    index = (SurrogatePairUtils.isSupplementary(codePoint) ? 2 : 1) + index;
                }
            }
            DrawingGroup group = new DrawingGroup();
            group.setResources(matrix);
            Iterator codePoints = new CodePointIterator(text).iterator();
            // drawPoints has one entry per code point, so this index counts code points, not input
            // points.
            int index = 0;
            while (codePoints.hasNext()) {
                int codePoint = ((Integer) codePoints.next()).intValue();
                // Each code point becomes its own StyledText at its computed position, and all of
                // them share the group matrix.
                group.add(new StyledText(font, nativeBrush, drawPoints.get(index), SurrogatePairUtils.fromCodePoint(codePoint), 0.0f));
                index++;
            }
            result = group;
        }
        return result;
    }

    public ObjectTable getObjectTable()
    {
        return this.context.getObjectTable();
    }

    public AffineTransform createRectangleShape( FloatRect rect, float p2, float p3, int penIndex, BrushSelector selector )
    {
        AffineTransform shape = PathFactory.ellipseShape( rect, p2, p3 );
        this.applyPenWithBrush( shape, penIndex, selector );
        return shape;
    }
}
