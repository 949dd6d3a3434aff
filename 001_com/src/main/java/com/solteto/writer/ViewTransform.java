/*
 * Maps a shape's local coordinates into a target box with two affine matrices. The main one scales
 * to the box, flips, and rotates by the element and style angles; the inner one scales to the box
 * minus insets and never rotates. The constructor gathers sizes, scales and limits, then
 * initMatrices builds both matrices and the pivot correction. transformPoint and transformPoints
 * apply an optional fit offset and then one of the matrices, and computeTransform fits the mapped
 * outline to a preferred size.
 */
package com.solteto.writer;

import app.chart.AffineMatrix;
import app.chart.Point2;
import app.chart.FloatRect;
import app.chart.FloatSize;
import app.chart.GeometryUtils;
import app.chart.IntSize;
import app.chart.NumberUtils;


class ViewTransform
{
    private Shape element;
    private Point2 correction;
    private FloatSize boxSize = FloatSize.ZERO;
    private FloatSize adjustedSize;
    private AffineMatrix anchor;
    private float scaledWidth;
    private float scaledHeight;
    private float rotation;
    /**
     * 0 means no fitting; 1 shifts x values past limitX and 2 shifts y values past limitY, each by
     * fitOffset local units.
     */
    private int fitMode;
    private float fitOffset;
    private int limitX;
    private int limitY;
    private AffineMatrix innerMatrix;
    private AffineMatrix matrix;

    ViewTransform( Shape elem, FloatSize styleSize, GroupTransform styleInfo)
    {
        element = elem;

        boxSize = styleSize.isZero() ? element.getSize() : styleSize;

        anchor = styleInfo.getMatrix();

        // The style scale factors are swapped when the element's rotation is sideways (see
        // isSideways).
        FloatSize _size = orientSize(elem, styleInfo.getScaleX(), styleInfo.getScaleY());

        scaledWidth = _size.getWidth();
        scaledHeight = _size.getHeight();

        rotation = styleInfo.getRotation();
        fitMode = 0;
        fitOffset = 0;
        matrix = null;
        limitX = elem.getLimitX();
        limitY = elem.getLimitY();

        // Insets are subtracted only for elements with geometry; the inner matrix scales to this
        // size.
        adjustedSize = elem.hasGeometry() ? subtractInsets(elem, boxSize) : boxSize;

        // Must run last, since it reads boxSize, adjustedSize, the style scales, rotation and
        // limits set above.
        this.initMatrices();
    }


    /**
     * Shrinks the box by the untransformed bounds width when the line scale property is a nonzero
     * Integer, and by the bounds height when the margin property is. For example, box 100x50 with
     * bounds 10x4 and both set gives 90x46; with neither set, the given instance is returned.
     */
    static FloatSize subtractInsets(Shape elem, FloatSize boxSize)
    {
        FloatRect boundingBox = BoundsCalculator.computeUntransformedBounds(elem);
        float lineScale = 0;
        float margin = 0;


        if(elem.getLineScaleProperty() != null && (Integer) elem.getLineScaleProperty() != 0) lineScale = boundingBox.getWidth();
        if(elem.getMarginProperty() != null && (Integer) elem.getMarginProperty() != 0) margin = boundingBox.getHeight();

        return (lineScale != 0 || margin != 0)
                ? new FloatSize(boxSize.getWidth()-lineScale, boxSize.getHeight()-margin)
                : boxSize;
    }

    static FloatSize orientSize(ShapeElement elem, float scaleX, float scaleY)
    {
        return isRotated(elem)
                ? new FloatSize(scaleY, scaleX)
                : new FloatSize(scaleX, scaleY);
    }

    /**
     * Called only while fitted: in mode 1 an x above limitX gains fitOffset, otherwise a y above
     * limitY does, so the part past the limit keeps its proportions under uniform scaling.
     */
    private Point2 applyFitOffset(Point2 point)
    {
        float x = point.getX();
        float y = point.getY();

        if(fitMode == 1 )
        {
            if(x > limitX)
                x += fitOffset;
        }
        else
        {
            if(y > limitY)
                y += fitOffset;
        }

        return new Point2(x, y);

    }


    /**
     * Takes the per-axis scale from local size to the given size, makes it uniform (the smaller)
     * for a Shape with limits, then multiplies by the style factors; a zero result becomes 1.
     * Example: size 200x100 on local 100x100 gives 2,1, or 1,1 with limits.
     */
    private static Point2 computeScale(ShapeElement element, FloatSize size, float scaleX, float scaleY)
    {

        int width = element.getLocalWidth();
        int height = element.getLocalHeight();

        float scaleWidth = size.getWidth() / width;
        float scaleHeight = size.getHeight() / height;



        if(element instanceof Shape)
        {
            Shape shape = (Shape) element;


            if(shape.getLimitX() != 0 || shape.getLimitY() != 0)
            {


                scaleWidth = Math.min(scaleWidth, scaleHeight);
                scaleHeight = scaleWidth;


            }
        }

        scaleWidth *= scaleX;
        scaleHeight *= scaleY;

        scaleWidth = (scaleWidth == 0) ? 1 : scaleWidth;
        scaleHeight = (scaleHeight==0) ? 1 : scaleHeight;


        return new Point2(scaleWidth, scaleHeight);
    }

    /**
     * Builds a matrix without fit, border or style terms: move to the origin, centre on the pivot,
     * flip, scale, rotate by the element angle, move back by the scaled pivot, then add the pin
     * for a non-top-level element.
     */
    static AffineMatrix buildMatrix( ShapeElement element, FloatSize size, boolean transpose)
    {
        int x = element.getLocalX();
        int y = element.getLocalY();

        int width = element.getLocalWidth();
        int height = element.getLocalHeight();

        float pivotX = width * 0.5f;
        float pivotY = height * 0.5f;

        if(size.isZero()) size = element.getSize();

        float outerWidth = size.getWidth();
        float outerHeight = size.getHeight();

        float scaleWidth = (float) outerWidth / width;
        float scaleHeight = (float) outerHeight / height;

        // When transposed, the x scale is outer height over local height and the y scale is outer
        // width over local width.
        if(transpose)
        {
            scaleWidth = (float) outerHeight / height;
            scaleHeight = (float) outerWidth / width;
        }




        AffineMatrix matrix = new AffineMatrix();

        matrix.translate((float)-x, (float)-y, 1);

        matrix.translate(-pivotX, -pivotY, 1);


        applyFlip(element, matrix);


        matrix.scale(scaleWidth, scaleHeight, 1);

        matrix.rotate((float)element.getLineWeightUnits(), 1);

        matrix.translate(scaleWidth * pivotX, scaleHeight * pivotY, 1);

        if(!element.isTopLevel()) matrix.translate((float)element.getPinX(), (float)element.getPinY(), 1);

        return matrix;
    }

    /**
     * Builds a matrix from the style info alone: it uses getWidth/getHeight rather than the local
     * size, adds the style rotation to the element's, and scales by the style factors only.
     */
    static AffineMatrix buildStyleMatrix(ShapeElement element, GroupTransform styleInfo)
    {
        float localX = element.getLocalX();
        float localY = element.getLocalY();

        float width = (float) element.getWidth();
        float height = (float) element.getHeight();

        float pivotX = width * 0.5f;
        float pivotY = height * 0.5f;



        AffineMatrix matrix = new AffineMatrix();

            matrix.translate(-localX, -localY, 1);


            matrix.translate(-pivotX, -pivotY, 1);

            applyFlip(element, matrix);

            float rotation = (float) element.getLineWeightUnits() + styleInfo.getRotation();
            matrix.scale(styleInfo.getScaleX(), styleInfo.getScaleY(), 1);
            matrix.rotate(rotation, 1);

            boolean pieces = !element.isRoot() && !(element.getParentNode() instanceof FieldCollectionFlag) && element.getPageIndex() != 3;
            // For width 40 and height 20 (pivots 20 and 10): at rotation 0 the swap runs and the
            // final move is 20*scaleX, 10*scaleY. At 90 or 270 with pieces true no swap runs, so
            // the move is 10*scaleX, 20*scaleY, which matches the turned box. Only a remainder of
            // exactly 90 counts.
            boolean doNotUseTemporaryDimensions = Math.abs(rotation % 180) == 90 && pieces;
            if(!doNotUseTemporaryDimensions)
            {
                float temp = pivotX;
                pivotX = pivotY;
                pivotY = temp;
            }

            matrix.translate(pivotY * styleInfo.getScaleX(), pivotX * styleInfo.getScaleY(), 1);






        return matrix;
    }

    private AffineMatrix selectMatrix( boolean onText)
    {
        return onText ? innerMatrix : matrix;
    }

    // Offset between the pivot placed by the anchor matrix and the pivot placed by the main matrix.
    private void updateCorrection(float scaleX, float scaleY, float pivotX, float pivotY, float x, float y)
    {
        // Maps the pivot through a matrix built from the plain fit scales (no style factors), the
        // pin and then the anchor, and compares it with the same pivot mapped through the finished
        // main matrix, which must already exist.
        Point2[] p = {new Point2(pivotX, pivotY)};

        AffineMatrix m = new AffineMatrix();
        m.translate(-x, -y, 1);
        m.scale(scaleX, scaleY, 1);

        if(!element.isTopLevel()) m.translate((float)element.getPinX(), (float)element.getPinY(), 1);


        m.concatenate(anchor, 1);
        m.transformPoints(p);

        Point2[] q = {new Point2(pivotX, pivotY)};

        matrix.transformPoints(q);

        correction = new Point2(p[0].getX()-q[0].getX(), p[0].getY()-q[0].getY());
    }


    private static void applyFlip(ShapeElement element, AffineMatrix matrix)
    {
        // 1 mirrors x, 2 mirrors y and 3 mirrors both; any other value leaves the matrix as it is.
        int flippedBits = element.getOpacityValue();

        if(flippedBits == 1)
            matrix.scale(-1, 1, 1);
        else if((flippedBits)==2)
            matrix.scale(1, -1, 1);
        else if((flippedBits)==3)
            matrix.scale(-1, -1, 1);
    }

    static boolean isSideways(float rotation)
    {
        // Sideways means within 45 degrees of 90 or 270: 90 and -90 (normalized to 270) are
        // sideways, while 0, 180 and 315 are not.
        float r = normalizeAngle(rotation);

        return (r >= 45 && r < 135) || (r >= 225 && r < 315);
    }

    static boolean isRotated(ShapeElement element)
    {
        return isSideways((float)element.getLineWeightUnits());
    }

    static float normalizeAngle(float angle)
    {
        // Angles are reduced only beyond ±360, so results lie from 0 to 360 inclusive: 360 stays
        // 360, -360 gives 0, and -450 gives 270.
        if(Math.abs(angle) > 360) angle = angle % 360;
        return (angle < 0) ? 360 + angle : angle;
    }



    private void initMatrices()
    {
        int x = element.getLocalX();
        int y = element.getLocalY();

        int width = element.getLocalWidth();
        int height = element.getLocalHeight();

        float pivotX = width * 0.5f;
        float pivotY = height * 0.5f;


        float outerWidth = boxSize.getWidth();
        float outerHeight = boxSize.getHeight();

        float scaleWidth = outerWidth / width;
        float scaleHeight = outerHeight / height;

        float rotation = (float)element.getLineWeightUnits();

        float adjustedScaleWidth = adjustedSize.getWidth() / width;
        float adjustedScaleHeight = adjustedSize.getHeight() / height;

        // With a limit set, the scale becomes uniform and the surplus stretch becomes an offset.
        // Example: local 100x50 into a 300x50 box gives scales 3 and 1, mode 1, fitOffset
        // (3/1-1)*100 = 200 and pivotX 50+100 = 150, and all four scales become 1.
        if(limitX != 0 || limitY != 0)
        {
            if(scaleWidth > scaleHeight)
            {
                fitMode = 1;
                fitOffset = (scaleWidth / scaleHeight - 1) * width;
                pivotX += fitOffset * 0.5f;
            }
            else
            {
                fitMode = 2;
                fitOffset = (scaleHeight / scaleWidth - 1) * height;
                pivotY += fitOffset * 0.5f;
            }

            // The inset-adjusted scales are overwritten as well, so insets stop affecting the
            // inner scale once fitted.
            scaleWidth = scaleHeight = adjustedScaleHeight = adjustedScaleWidth = Math.min(scaleWidth, scaleHeight);

        }


        matrix = new AffineMatrix();

        matrix.translate((float)-x, (float)-y, 1);

        matrix.translate(-pivotX, -pivotY, 1);

        // Runs before the copy below, so the border shrink reaches both matrices.
        applyBorderOffset();

        float cumulativeScaleX = scaleWidth * this.scaledWidth;
        float cumulativeScaleY = scaleHeight * this.scaledHeight;


        float cumulativeAdjustedScaleX = adjustedScaleWidth * this.scaledWidth;
        float cumulativeAdjsutedScaleY = adjustedScaleHeight * this.scaledHeight;



        // The inner matrix branches off here: it shares the translations and border shrink, takes
        // its own scale, and gets no rotation or flip.
        innerMatrix = matrix.copy();

        matrix.scale(cumulativeScaleX, cumulativeScaleY, 1);

        innerMatrix.scale(cumulativeAdjustedScaleX, cumulativeAdjsutedScaleY, 1);

        matrix.rotate(rotation, 1);

        applyFlip(element, matrix);

        matrix.rotate(this.rotation, 1);


        matrix.translate(pivotX * cumulativeScaleX, pivotY * cumulativeScaleY, 1);
        innerMatrix.translate(pivotX * cumulativeAdjustedScaleX, pivotY * cumulativeAdjsutedScaleY, 1);

        FloatRect bounds =  BoundsCalculator.computeUntransformedBounds(element);
        float lineScaleChecksum = 0;
        float marginChecksum = 0;

        // When the matching property is a nonzero Integer, negative untransformed bounds are
        // shifted back for the inner matrix only; for example, a bounds x of -5 gives a shift of
        // 5.
        if(element.getLineScaleProperty() != null && (Integer) element.getLineScaleProperty() != 0)
        {




                lineScaleChecksum = bounds.getX() < 0 ? -bounds.getX() : 0;
        }

        if(element.getMarginProperty() != null && (Integer) element.getMarginProperty() != 0)
        {
            marginChecksum = bounds.getY() < 0 ? -bounds.getY() : 0;


        }
        innerMatrix.translate(lineScaleChecksum, marginChecksum, 1);






        updateCorrection(scaleWidth, scaleHeight, pivotX, pivotY, x, y);
    }

    /**
     * Applies only to hidden2 elements with a transform helper: the line width as a share of the
     * box, rounded to two decimals, shrinks each enabled axis. For example, line width 2 on a box
     * 100 wide scales x by 0.98.
     */
    private void applyBorderOffset()
    {
        if(element.isHidden2() && element.getTransformHelper() != null)
        {
            double lineWidth = element.getTransformHelper().getLineWidth();

            float lineWidthScaleX = 0;
            float lineWidthScaleY = 0;


            if(element.getLineScaleProperty() != null && (Integer) element.getLineScaleProperty() != 0)
            {




                lineWidthScaleX = (float) NumberUtils.roundToDecimals(lineWidth / boxSize.getWidth(), 2);
            }

            if(element.getMarginProperty() != null && (Integer) element.getMarginProperty() != 0)
            {


                lineWidthScaleY = (float) NumberUtils.roundToDecimals(lineWidth / boxSize.getHeight(), 2);

            }


            if(lineWidthScaleX != 0 || lineWidthScaleY != 0)
            {
                matrix.scale(1-lineWidthScaleX, 1-lineWidthScaleY, 1);
            }
        }
    }

    private boolean isFitted()
    {
        return fitMode != 0;
    }


    /**
     * Uses the same factors as computeScale over the style box, including the uniform rule for
     * limits.
     */
    Point2 getScaledSize()
    {
        return computeScale(element, boxSize, scaledWidth, scaledHeight);
    }







    /**
     * The fit offset is applied in local space before the matrix, and true selects the inner
     * matrix.
     */
    Point2 transformPoint(Point2 startPoint, boolean selectedClientRectangle)
    {
        Point2 point = startPoint;

        if(isFitted()) point = applyFitOffset(point);

        AffineMatrix m = this.selectMatrix(selectedClientRectangle);


        return m.transformPoint(point);
    }

    void transformPoints(Point2[] points, boolean selectedClientRectangle)
    {
        if(isFitted())
            for(int i =0; i < points.length; i++)
            {
                Point2 p = points[i];
                points[i] = applyFitOffset(p);
            }

        AffineMatrix m = this.selectMatrix(selectedClientRectangle);
        m.transformPoints(points);
    }

    Point2 getCorrection()
    {
        return correction;
    }



    /**
     * Scales the bounding box of the mapped corners to preferredSize. For example, bounds 200x100
     * against 100x100 give 2 and 1, and with preserveRatio both become the larger value, 2.
     */
    AffineMatrix computeTransform(IntSize preferredSize, boolean preserveRatio)
    {
        Point2[] coords = {
         Point2.ZERO,
         new Point2(element.getLocalWidth(), 0),
         new Point2(element.getLocalWidth(),
         element.getLocalHeight()),
         new Point2(0, element.getLocalHeight()) };

        transformPoints(coords, false);


        FloatRect rect = GeometryUtils.boundsOf(coords);


        float scaleX = rect.getWidth() / preferredSize.getWidth();
        float scaleY = rect.getHeight() / preferredSize.getHeight();

        float offsetX = rect.getX();
        float offsetY = rect.getY();

        float width = rect.getWidth();
        float height = rect.getHeight();

        // For fit-shape-to-text elements, the scale comes from the element's own mapping of the
        // full box instead of from the outline.
        if(element.isFitShapeToText())
        {
            FloatRect r = element.transformRect(new FloatRect(0,0, boxSize.getWidth(), boxSize.getHeight()));
            width = r.getWidth();
            height = r.getHeight();

            scaleX = width / preferredSize.getWidth();
            scaleY = height / preferredSize.getHeight();



        }





        float ratio = 1;

        if(preserveRatio)
        {
           ratio = scaleX > scaleY ? scaleX : scaleY;
           scaleX = scaleY = ratio;
        }


        AffineMatrix transform = new AffineMatrix();

        transform.scale(scaleX, scaleY, 0);


        double rotation = this.rotation + element.getLineWeightUnits();

        // A rotated fit-to-text result is offset to where the local origin lands and turned by the
        // combined style and element angle.
        if(element.isFitShapeToText() && rotation != 0)
        {
            offsetX = coords[0].getX();
            offsetY = coords[0].getY();
            transform.rotate((float) rotation, 1);
        }




        transform.translate(offsetX, offsetY, 1);




        return transform;
    }
}
