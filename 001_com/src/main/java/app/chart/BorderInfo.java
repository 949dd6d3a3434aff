/*
 * Tracks the PDF graphics and text state of one content stream and writes an operator only when a
 * requested value differs from the tracked one, so repeated settings add nothing to the output.
 * reset must be called before any setter, because state starts null. save writes q and pushes a
 * copy of the state, and restore writes Q and pops it back, so the tracked values follow the q/Q
 * nesting of the stream. Every cm written through writeMatrix or writeRectangle is also folded
 * into the state's matrix, which transformRect and transformPoint then use to map coordinates.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class BorderInfo
{
    private boolean hasAlpha;
    private GraphicsState state;
    /**
     * Holds one copy for each open q. Each restore pops the most recent copy.
     */
    private ObjectStack stateStack = new ObjectStack();
    private PdfDocument document;

    BorderInfo(PdfDocument document)
    {
        this.document = document;
    }

    private static void applyExtGState(
        ExtGStateResource extGState,
        PdfEntry output)
        throws IOException
    {
        output.writeFormatted("/{0} gs", extGState.getName());
    }

    /**
     * Keeps the tracked matrix in step with the stream by concatenating every written cm into the
     * matrix returned by getClipRect, so later transformRect and transformPoint calls see it.
     */
    void writeMatrix(
        AffineMatrix matrix,
        PdfEntry output)
        throws IOException
    {
        output.writeMatrix(matrix, "cm");
        state.getClipRect().concatenate(matrix, 0);
    }

    /**
     * Maps only the top-left and bottom-right corners, then rebuilds the rectangle from their
     * minimum and absolute difference so a flipped axis still gives a positive size. For example,
     * corners (0,0) and (10,5) under a y-negating matrix become (0,0) and (10,-5), giving x 0, y
     * -5, width 10 and height 5.
     */
    FloatRect transformRect(FloatRect rect)
    {
        Point2[] pts = new Point2[2];
        pts[0] = new Point2(rect.getLeft(), rect.getTop());
        pts[1] = new Point2(rect.getRight(), rect.getBottom());
        state.getClipRect().transformPoints(pts);
        return new FloatRect(
            Math.min(pts[0].getX(), pts[1].getX()),
            Math.min(pts[0].getY(), pts[1].getY()),
            Math.abs(pts[0].getX() - pts[1].getX()),
            Math.abs(pts[0].getY() - pts[1].getY()));
    }

    Point2 transformPoint(Point2 point)
    {
        Point2[] pts = new Point2[1];
        pts[0] = point;
        state.getClipRect().transformPoints(pts);
        return pts[0];
    }

    void reset()
    {
        state = new GraphicsState();
    }

    void setLeading(
        float leading,
        PdfEntry output)
        throws IOException
    {
        // getWordSpacing returns the field that setLeading stores, so this compares against the
        // last leading written and TL is written only when the value changes.
        if (leading != state.getWordSpacing())
        {
            state.setLeading(leading);
            output.writeFormatted("{0} TL", PdfWriter.formatReal(leading));
        }
    }

    void setRenderMode(
        int mode,
        PdfEntry output)
        throws IOException
    {
        if (mode != state.getRenderMode())
        {
            state.setRenderMode(mode);
            output.writeFormatted("{0} Tr", Formats.intToString(mode));
        }
    }

    /**
     * A copy is pushed because setters change the live state in place. copy also duplicates the
     * matrix, so later cm concatenations leave the saved one untouched.
     */
    void save(PdfEntry output)
        throws IOException
    {
        output.writeOperator("q");
        stateStack.push(state.copy());
    }

    /**
     * Writes the figures of the path and makes them the clipping path (W), ending the path
     * without painting it (n). Called after save, so the matching restore removes the clip.
     */
    void apply(
        AffineTransform path,
        ContentStream output)
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        path.accept(new GraphicsStateWriter(output));
        output.writeLine("W n");
    }

    void setFont(
        SimpleFont font,
        float fontSize,
        PdfEntry output)
        throws IOException
    {
        // The font is compared by reference, so an equal but distinct font object still writes a
        // new Tf.
        if ((font != state.getFont()) ||
            (fontSize != state.getFontSize()))
        {
            state.setFont(font);
            state.setFontSize(fontSize);
            output.writeFormatted(
                "/{0} {1} Tf",
                font.getName(),
                PdfWriter.formatReal(fontSize));
        }
    }

    void writeRectangle(
        AffineMatrix matrix,
        PdfEntry output)
        throws IOException
    {
        int iterationCount =
            (matrix != null) ?
                PdfWriter.calcScale(matrix.getTranslateX(), matrix.getTranslateY()) :
                0;

        if (iterationCount > 1)
        {
            // Large translations are applied in several smaller steps.
            AffineMatrix translation = new AffineMatrix();
            translation.translate(
                matrix.getTranslateX() / iterationCount,
                matrix.getTranslateY() / iterationCount);
            for (int i = 0; i < iterationCount; i++)
            {
                this.writeMatrix(translation, output);
            }

            // After the translation steps, this writes the matrix's scale and shear with zero
            // offsets. For example, a calcScale result of 3 for an offset of (3000, 0) writes
            // three cm steps of (1000, 0) and then this one.
            writeMatrix(
                new AffineMatrix(
                    matrix.getScaleX(),
                    matrix.getShearY(),
                    matrix.getShearX(),
                    matrix.getScaleY(),
                    0, 0),
                output);
        }
        else
        {
            writeMatrix(matrix, output);
        }
    }

    void setColor(
        ArgbColor color,
        boolean useStrokeColor,
        PdfEntry output,
        ResourceDictionary resourceMgr) throws IOException
    {
        ColorSpace colorSpace = ColorSpace.forImage(color);

        // Nothing is written when both the colour space and the colour of the selected side
        // already match.
        if ((state.getSpace(useStrokeColor) != colorSpace) ||
            !ArgbColor.sameColor(state.getColor(useStrokeColor), color))
        {
            state.setSpace(useStrokeColor, colorSpace);
            state.setColor(useStrokeColor, color);

            // For a translucent colour, alpha is mapped to the range 0 to 1; for example, 128
            // gives 128/255 = 0.502. With useStrokeColor true the value is kept in
            // horizontalScale, which is written as the fill alpha; otherwise it goes into
            // verticalScale, which getLeading returns and which is written as the stroke alpha.
            // Both values go into a new ExtGState resource, so the other side's alpha is written
            // again unchanged.
            if (color.getAlpha() < 255)
            {
                ExtGStateResource extGState = resourceMgr.createPattern();
                float alpha = (float)(color.getAlpha()) / 255.0f;
                if (useStrokeColor)
                {
                    state.setHorizontalScale(alpha);
                }
                else
                {
                    state.setVerticalScale(alpha);
                }
                extGState.setStrokeAlpha(state.getLeading());
                extGState.setFillAlpha(state.getHorizontalScale());

                applyExtGState(extGState, output);

                hasAlpha = true;
            }
            else if (this.hasScale())
            {
                ExtGStateResource extGState = resourceMgr.createPattern();

                if (useStrokeColor)
                {
                    state.setHorizontalScale(1.0f);
                }
                else
                {
                    state.setVerticalScale(1.0f);
                }
                extGState.setStrokeAlpha(state.getLeading());
                extGState.setFillAlpha(state.getHorizontalScale());

                applyExtGState(extGState, output);
            }

            output.writeFormatted(
                "{0} {1}",
                colorSpace.formatValue(color),
                useStrokeColor ?
                    colorSpace.getStrokeOperator() :
                    colorSpace.getFillOperator());
        }
    }

    void setColorSpaceName(
        String pattern,
        boolean useStrokeColor,
        PdfEntry output)
        throws IOException
    {
        // The Pattern space is selected only once per side. The pattern name and SCN or scn are
        // written on every call, even when the same pattern is already set.
        if (state.getSpace(useStrokeColor) != ColorSpace.getPattern())
        {
            state.setSpace(useStrokeColor, ColorSpace.getPattern());

            output.writeFormatted(
                "{0} {1}",
                ColorSpace.getPattern().getPdfName(),
                useStrokeColor ? "CS" : "cs");
        }

        output.writeFormatted(
            "/{0} {1}",
            pattern,
            useStrokeColor ? "SCN" : "scn");
    }

    GraphicsState getState()
    {
        return state;
    }

    void setCharSpacing(
        float charSpacing,
        PdfEntry output)
        throws IOException
    {
        if (charSpacing != state.getCharSpacing())
        {
            state.setCharSpacing(charSpacing);
            output.writeFormatted(
                "{0} Tc",
                PdfWriter.formatReal(charSpacing));
        }
    }

    void setLineCap(
        int lineCap,
        PdfEntry output)
        throws IOException
    {
        if (lineCap != state.getLineCap())
        {
            state.setLineCap(lineCap);
            output.writeFormatted("{0} J", Formats.intToString(lineCap));
        }
    }

    void restore(PdfEntry output)
        throws IOException
    {
        // Must pair with an earlier save. The popped copy replaces the live state, undoing every
        // change made since that save.
        output.writeOperator("Q");
        state = (GraphicsState)stateStack.pop();
    }

    /**
     * Writes d with phase 0 when the dash pattern differs from the current one; an empty pattern
     * is a solid line.
     */
    void setDashArray(
        float[] dashes,
        PdfEntry output)
        throws IOException
    {
        // Arrays.equals compares contents, so a new array with the same values writes nothing. The
        // array itself is stored, so callers must not change it after passing it.
        if (!java.util.Arrays.equals(dashes, state.getDashArray()))
        {
            state.setDashArray(dashes);
            StringBuilder text = new StringBuilder("[");
            for (int i = 0; i < dashes.length; i++)
                text.append(i > 0 ? " " : "").append(PdfWriter.formatReal(dashes[i]));
            output.writeFormatted("{0}] 0 d", text.toString());
        }
    }

    void setLineWidth(
        float lineWidth,
        PdfEntry output)
        throws IOException
    {
        if (lineWidth != state.getLineWidth())
        {
            state.setLineWidth(lineWidth);
            output.writeFormatted("{0} w", PdfWriter.formatReal(lineWidth));
        }
    }

    void setLineJoin(
        int lineJoin,
        PdfEntry output)
        throws IOException
    {
        if (lineJoin != state.getLineJoin())
        {
            state.setLineJoin(lineJoin);
            output.writeFormatted("{0} j", Formats.intToString(lineJoin));
        }
    }

    /**
     * True when either tracked alpha is below 1, meaning a gs with transparency is still in
     * effect. setColor uses this to decide whether an opaque colour needs a reset.
     */
    boolean hasScale()
    {
        return
            (state.getHorizontalScale() < 1.0f) ||
            (state.getLeading() < 1.0f);
    }

    void setMiterLimit(
        float miterLimit,
        PdfEntry output)
        throws IOException
    {
        if (miterLimit != state.getMiterLimit())
        {
            state.setMiterLimit(miterLimit);
            output.writeFormatted("{0} M", PdfWriter.formatReal(miterLimit));
        }
    }
}
