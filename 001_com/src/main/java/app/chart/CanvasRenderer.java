/*
 * Draws a chart element tree onto an Android Canvas as a visitor. renderNode wraps the node in a
 * group that scales by 4/3 and walks it; group and shape nodes push a transform and clip on entry
 * and pop them on exit. Shape outlines are delegated to an AndroidPathBuilder, then filled with
 * the brush and stroked with the pen in endVisit(AffineTransform). Text is drawn with Paint
 * objects built from the font, and images go either through the element's own render call or
 * BitmapCanvas. fitScale and measureSize set a scaled canvas matrix around renderNode and put the
 * caller's matrix back afterwards.
 */
package app.chart;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Typeface;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Stack;

public class CanvasRenderer extends SwfVisitor
{
    /**
     * Shared by every shape and clip, so each new shape or clip replaces the previous Path.
     */
    private final AndroidPathBuilder pathBuilder = new AndroidPathBuilder();

    /**
     * Holds the canvas matrix saved before each node transform; restoreState pops one entry per
     * pushed transform.
     */
    private final Stack matrixStack = new Stack();
    private final Stack clipStack = new Stack();
    private boolean initialized = true;
    private ImageCacheLoader defaultLoader = new ImageCacheLoader(new RenderOptions2(), false);

    private Canvas canvas;
    private FontCache textContext;
    private Rect clipBounds;

    private Logger logger;
    private RenderOptions2 options;

    private ImageCacheLoader imageLoader;

    public CanvasRenderer()
    {
        this(null);
    }

    public CanvasRenderer(Logger canvasLogger)
    {
        this(canvasLogger, CanvasRenderer.defaultOptions());
    }

    public CanvasRenderer(Logger canvasLogger, RenderOptions2 canvasOptions)
    {
        // A null logger falls back to Contexts.DEFAULT_LOGGER, so logWarning never needs a null
        // check.
        this.logger = canvasLogger == null ? Contexts.DEFAULT_LOGGER : canvasLogger;

        this.options = canvasOptions;
        this.imageLoader = new ImageCacheLoader(this.options, false);
    }

    private static RenderOptions2 defaultOptions()
    {
        RenderOptions2 options = new RenderOptions2();
        // The secondary type is set to 2 only when no options are passed in.
        options.setSecondaryType(2);
        return options;
    }

    /**
     * Copies the canvas matrix, then pre-applies translate and scale, so a point is scaled by
     * ratio first and then shifted by (x, y) before the canvas's own matrix. Example: ratio 2 and
     * origin (10, 5) map (3, 4) to (16, 13) before the existing matrix.
     */
    private Matrix matrixFor(Canvas canvas, float x, float y, float ratio)
    {
        Matrix currentMatrix = canvas.getMatrix();
        Matrix newMatrix = new Matrix(currentMatrix);

        newMatrix.preTranslate(x, y);
        newMatrix.preScale(ratio, ratio);
        return newMatrix;
    }

    private void logWarning(int logID, String label, String message)
    {
        logger.log(logID, 7, label, message);
    }

    /**
     * Push and pop both ask ClipValidator again, so a node must give the same answers on entry and
     * exit or the matrix stack and canvas save count fall out of step.
     */
    private void applyNodeState(Visual node)
    {
        applyNodeStyle(node, ClipValidator.needsTransform(node), ClipValidator.needsClip(node));
    }

    private void applyNodeStyle(Visual node, boolean needTransform, boolean needClip)
    {
        if (needTransform)
        {
            try
            {
                // A node with no transform gets a new AffineMatrix, which is then concatenated
                // onto the canvas.
                Matrix m = MatrixConverter.toMatrix(node.getTransform() == null ? new AffineMatrix() : node.getTransform());
                // The matrix is saved before concat so restoreState can put the earlier matrix
                // back with setMatrix.
                matrixStack.add(canvas.getMatrix());
                canvas.concat(m);
            }
            catch (Throwable ex)
            {
            }
        }

        if (needClip)
        {
            try
            {
                // The clip save is undone by the canvas.restore in restoreState. The clip path is
                // intersected with the current clip, so nested clips can only shrink the drawable
                // area.
                canvas.save(Canvas.CLIP_SAVE_FLAG);

                node.getClip().accept(pathBuilder);

                Path path = pathBuilder.getPath();
                canvas.clipPath(path, Region.Op.INTERSECT);
            }
            catch(Throwable ex)
            {
            }
        }
    }

    /**
     * Raster formats render through the element itself, using this visitor and the image loader,
     * only when the options say secondary basic; every other case is drawn by BitmapCanvas,
     * limited to the clip bounds taken in renderNode.
     */
    private void renderElement(Canvas canvas, ElementFilter element) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        if (ImageProbe.isRasterFormat(element.getFormat()) && options.isSecondaryBasic())
            element.render(this, imageLoader);
        else
            BitmapCanvas.drawImage(canvas, element, clipBounds);
    }

    private void restoreState(boolean needReverseTransform, boolean needReverseClip)
    {
        // The clip is restored before the matrix, the reverse of applyNodeStyle, which pushed the
        // matrix first.
        if (needReverseClip)
            canvas.restore();

        if (needReverseTransform)
            if (!matrixStack.isEmpty())
            {
                Matrix matrix = (Matrix)matrixStack.pop();
                canvas.setMatrix(matrix);
            }
    }

    private Point2 textOrigin(StyledText text)
    {
        float x = text.getBounds().getX();
        float y = text.getBounds().getY();
        return new Point2(x, y);
    }

    private void popNodeState(Visual node)
    {
        restoreState(ClipValidator.needsTransform(node), ClipValidator.needsClip(node));
    }

    private void pushTextState(StyledText text)
    {
        // Text always pushes a transform, even if ClipValidator would say none is needed;
        // popTextState always pops one to match.
        applyNodeStyle(text, true, ClipValidator.needsClip(text));
    }

    private void popTextState(StyledText text)
    {
        restoreState(true, ClipValidator.needsClip(text));
    }

    /**
     * Fits the node's size into width by height keeping aspect ratio. Example: size 400x100 into
     * 200x100 gives min(0.5, 1.0) = 0.5. The returned value is read from the final matrix, so it
     * includes the canvas's existing scale and the 0.75 factor.
     */
    public float fitScale(ChartElement node, FloatSize size, Canvas canvas, float originX, float originY, float width, float height)
    {
        if (node == null)
            throw new IllegalArgumentException("Node cannot be null");

        if (canvas == null)
            throw new IllegalArgumentException("Graphics cannot be null");

        if (width <= 0)
            throw new IllegalArgumentException("width cannot be less or equal 0");

        if (height <= 0)
            throw new IllegalArgumentException("height cannot be less or equal 0");

        Point2 sizeVector = new Point2(width, height);

        float scale = Math.min(sizeVector.getX() / size.getWidth(), sizeVector.getY() / size.getHeight());

        Matrix scaleMatrix = matrixFor(canvas, originX, originY, scale);
        // Undoes the 4/3 that renderNode applies, so the node fills the area.
        scaleMatrix.preScale(0.75f, 0.75f);
        // The caller's matrix is kept and set back after drawing, so this call leaves the canvas
        // transform unchanged.
        Matrix availMatrix = canvas.getMatrix();
        canvas.setMatrix(scaleMatrix);
        this.renderNode(node, canvas);
        canvas.setMatrix(availMatrix);

        float[] values = new float[9];
        scaleMatrix.getValues(values);
        return Math.min(values[Matrix.MSCALE_X], values[Matrix.MSCALE_Y]);
    }

    /**
     * Draws at the given scale and returns the size scaled by scale and by the 4/3 factor that
     * renderNode applies. Example: size 100x50 at scale 2 returns about 266.67x133.33.
     */
    public FloatSize measureSize(ChartElement node, FloatSize size, Canvas canvas, float originX, float originY, float scale)
    {
        if (node == null)
            throw new IllegalArgumentException("ApsNode cannot be null");

        if (canvas == null)
            throw new IllegalArgumentException("Graphics cannot be null");

        if (scale <= 0)
            throw new IllegalArgumentException("Scale cannot be les or equal 0");

        Matrix scaleMatrix = matrixFor(canvas, originX, originY, scale);
        Matrix availMatrix = canvas.getMatrix();
        canvas.setMatrix(scaleMatrix);

        this.renderNode(node, canvas);
        canvas.setMatrix(availMatrix);

        Point2 sizeVector = new Point2(size.getWidth(), size.getHeight());
        float finalScale = scale * 1.3333334f;
        return new FloatSize(sizeVector.getX() * finalScale, sizeVector.getY() * finalScale);
    }

    @Override
    public void visit(ElementC element)
    {
        pathBuilder.visit(element);
    }

    @Override
    public void visit(GroupElement path)
    {
        pathBuilder.visit(path);
    }

    /**
     * The node is wrapped in a DrawingGroup whose resources scale by 4/3. Adding the node can
     * change its parent, so the previous parent is put back afterwards. Errors during traversal
     * are dropped, and the font cache is disposed and cleared in every case.
     */
    public void renderNode(ChartElement node, Canvas canvas)
    {
        if (node == null)
            throw new IllegalArgumentException("Node cannot be null");

        if (canvas == null)
            throw new IllegalArgumentException("Graphics cannot be null");

        // The canvas and its clip bounds are stored in fields because the visit callbacks get no
        // canvas argument.
        this.canvas = canvas;
        this.clipBounds = this.canvas.getClipBounds();

        DrawingGroup clone = new DrawingGroup();
        clone.setResources(new AffineMatrix(1.3333334f, 0, 0, 1.3333334f, 0, 0));

        ElementGroup previousResources = node.getParent();
        clone.add(node);

        // A new FontCache is made for each render, so loaded typefaces do not outlive one call.
        textContext = new FontCache();
        try
        {
            clone.accept(this);
        }
        catch (Exception exc)
        {
        }
        finally
        {
            if (textContext != null)
            {
                textContext.dispose();
                textContext = null;
            }
        }
        // Runs after the finally block; an exception from the traversal was already swallowed, so
        // the parent is always put back.
        node.setParent(previousResources);
    }

    @Override
    public void visit(ElementFilter rasterImage) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        // If the first try throws, it draws a fallback made from the same element; an error in the
        // fallback is not caught here.
        try
        {
            renderElement(canvas, rasterImage);
        }
        catch (Throwable ex)
        {
            renderElement(canvas, ElementFilter.createFallback(rasterImage));
        }
    }

    @Override
    public void visit(StyledText text)
    {
        pushTextState(text);

        Point2 point = textOrigin(text);

        // The italic transform is concatenated after pushTextState saved the matrix, so
        // popTextState also removes the slant.
        if (text.getFont().isItalic())
        {
            Matrix m = MatrixConverter.toMatrix(text.createItalicTransform());
            canvas.concat(m);
        }
        Typeface typeface = FontLoader.loadTypefaceWithFlags(text.getFont(), textContext);
        Paint paint = new Paint();
        paint.setFakeBoldText(text.getFont().isBold());

        float x = point.getX();
        float y = point.getY();
        paint.setTypeface(typeface);
        paint.setTextSize(text.getFont().getSize());

        // Flag bit 4 turns on underline and bit 8 turns on strike-through; both can be set
        // together.
        if ((text.getFont().getFlags() & 4) != 0)
            paint.setUnderlineText(true);

        if ((text.getFont().getFlags() & 8) != 0)
            paint.setStrikeThruText(true);

        // Fill and outline are drawn as two passes with the same Paint; an outline is stroked 1
        // unit wide over the fill.
        if (!ArgbColor.sameColor(text.getFillColor(), ArgbColor.TRANSPARENT))
        {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(text.getFillColor().toIndex());

            BitmapCanvas.drawText(canvas, paint, text, typeface, x, y);
        }

        if (!ArgbColor.sameColor(text.getOutlineColor(), ArgbColor.TRANSPARENT))
        {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1.0f);
            paint.setColor(text.getOutlineColor().toIndex());

            BitmapCanvas.drawText(canvas, paint, text, typeface, x, y);
        }
        popTextState(text);

        // The warning is logged after the state is popped, so it runs whether or not any fill or
        // outline was drawn.
        if (text.getFont().getFont().isPostScriptOutlines())
        {
            this.logWarning(3, "GDI+ doesn't support OpenType fonts with PostScript outlines. '{0}' font has been substituted.", text.getFont().getFont().getName());
        }
    }

    @Override
    public void visit(DrawingGroup object)
    {
        // Pushes the group's transform and clip; endVisit(DrawingGroup) pops them after the
        // children are visited.
        applyNodeState(new NodeVisual(object));
    }

    @Override
    public void visit(CubicCurve curve)
    {
        pathBuilder.visit(curve);
    }

    @Override
    public void visitEmbedded(AffineTransform path)
    {
        // Node state is applied before the path builder starts a new path. endVisit(AffineTransform)
        // pops it after both paints are drawn.
        applyNodeState(new NodeVisual(path));
        pathBuilder.visitEmbedded(path);
    }

    @Override
    public void endVisit(GroupElement curve)
    {
        pathBuilder.endVisit(curve);
    }

    @Override
    public void endVisit(AffineTransform path) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        pathBuilder.endVisit(path);

        Path graphicsPath = pathBuilder.getPath();

        // The brush fill is drawn before the pen stroke, so the stroke lies on top; a null brush
        // or pen skips that pass.
        if (path.getBrush() != null)
        {
            Paint paint = PaintFactory.createPaint(path.getBrush());
            canvas.drawPath(graphicsPath, paint);
        }

        if (path.getPen() != null)
        {
            Paint paint = PenPaints.createPaint(path.getPen());
            canvas.drawPath(graphicsPath, paint);
        }

        popNodeState(new NodeVisual(path));
    }

    @Override
    public void endVisit(DrawingGroup object)
    {
        popNodeState(new NodeVisual(object));
    }
}
