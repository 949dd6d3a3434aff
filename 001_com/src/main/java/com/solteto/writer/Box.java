/*
 * Lays out one math element as a horizontal row of child boxes and builds the drawing that paints
 * it. Children are added with addChild, then layout() wraps them into a matrix when a TextLeaf
 * line break is present, lays each child out, grows this box's height and axis through
 * updateHeight, and places each child's drawing at the running x offset with its axis aligned to
 * this box's axis. The resulting bounds, axis and minimum spacing are read by parent boxes and by
 * subclasses, which override addChild, layoutChildren or layout to build fractions, brackets,
 * matrices and accents on top of this flow.
 */
package com.solteto.writer;

import app.chart.AffineMatrix;
import app.chart.AffineTransform;
import app.chart.ArgbColor;
import app.chart.Point2;
import app.chart.FloatRect;
import app.chart.FloatSize;
import app.chart.FontMetricsInfo;
import app.chart.FontRegistry;
import app.chart.DrawingGroup;
import app.chart.GroupElement;
import app.chart.ListUtils;
import app.chart.Pen;
import app.chart.SolidColorBrush;
import app.chart.SurrogatePairUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Base class for math layout boxes; holds the style, bounds, drawing and children of an element.
 */
class Box
{
    /**
     * Horizontal position of the next child during layout.
     */
    private float offsetX;
    /**
     * Overwritten by each addChild call, so it names the last box this one was added to.
     */
    private Box parent;
    /**
     * Distance from the top of the bounds to the line that children are aligned on; NaN until
     * setAxis, updateHeight or the first getAxis call fills it.
     */
    private float axis = Float.NaN;
    /**
     * Lets layout() run its body once; after that the box keeps its bounds and drawing.
     */
    private boolean needsLayout = true;
    /**
     * X offset, measured from this box's left edge, at which stretchy content begins; NaN when no
     * child supplies one.
     */
    private float minSpacing = Float.NaN;

    /**
     * Bounds of the box.
     */
    FloatRect bounds;
    private RunElement context;
    private TextStyle element;
    private ArrayList children = new ArrayList();
    private DrawingGroup drawing;
    /**
     * When false, layout gives an empty box the size of a font glyph instead of leaving it empty.
     */
    private boolean spaced;

    /**
     * Creates box instance with specified context.
     */
    Box(RunElement context)
    {
        // Uses the context's run properties as the style.
        this(context, context.getRunPropsRaw());
    }

    /**
     * Creates box instance with specified context.
     */
    Box(RunElement context, TextStyle element)
    {
        // Spaced by default, so an empty box keeps empty bounds.
        this(context, element, true);
    }

    /**
     * Creates box instance with specified context.
     */
    Box(RunElement context, TextStyle element, boolean spaced)
    {
        bounds = new FloatRect();
        drawing = new DrawingGroup();
        this.context = context;
        this.element = element;
        this.spaced = spaced;
    }

    /**
     * Creates box instance with specified context.
     */
    Box(RunElement context, boolean spaced)
    {
        this(context, context.getRunPropsRaw(), spaced);
    }

    /**
     * Replaces the children with a single MatrixBox whose rows are the runs between TextLeaf
     * children, and drops the TextLeaf boxes themselves; children [a, leaf, b, c] give rows [a]
     * and [b, c].
     */
    private void wrapLines()
    {
        if (hasLineBreak())
        {
            MatrixBox matrix = new MatrixBox(context);
            Box currentRow = new Box(context);

            matrix.addChild(currentRow);

            for (Iterator i$ = children.iterator(); i$.hasNext();)
            {
                Box child = (Box)i$.next();

                if (child instanceof TextLeaf)
                {
                    // A line break starts a new row and is not kept.
                    currentRow = new Box(context);
                    matrix.addChild(currentRow);
                }
                else
                {
                    currentRow.addChild(child);
                }
            }

            // The children now belong to the rows (addChild reset their parent), so the list is
            // rebuilt with the matrix as its only entry.
            children.clear();
            ListUtils.append(children, matrix);
        }
    }

    /**
     * Returns true at the first TextLeaf child, and false when there are no children or none of
     * them is a TextLeaf.
     */
    private boolean hasLineBreak()
    {
        Iterator i$ = children.iterator();
        boolean result;

        do
        {
            if (!i$.hasNext())
            {
                return false;
            }

            Box box = (Box)i$.next();

            if (!(box instanceof TextLeaf))
            {
                continue;
            }

            result = true;

            break;
        }
        while (true);

        return result;
    }

    /**
     * With a transparent fill, kinds 0 and 1 borrow the background of their first child,
     * recursively down the chain of first children; every other case uses the element's own fill
     * colour.
     */
    private ArgbColor getBackground()
    {
        ArgbColor backColor = null;

        if (element.getFillColor().isTransparent() && (children.size() != 0))
        {
            int elemType = context.getParamProps().getKind();

            if ((elemType == 1) || (elemType == 0))
            {
                backColor = ((Box)children.get(0)).getBackground();
            }
            else
            {
                backColor = element.getFillColor();
            }
        }
        else
        {
            backColor = element.getFillColor();
        }

        return backColor;
    }

    /**
     * For kind 4 draws a frame around the bounds; for kind 3 draws a horizontal rule at the top
     * when the count is 0 and at the bottom otherwise. The pen width is a thirtieth of the font
     * size, so 15pt text gives a 0.5 line.
     */
    private void addDecoration()
    {
        float penThickness = element.getFontSize() / 30.0F;
        int layoutType = context.getParamProps().getKind();

        if ((layoutType == 4) || (layoutType == 3))
        {
            AffineTransform transform = new AffineTransform();

            transform.setPen(new Pen(new SolidColorBrush(getColor()), penThickness));

            GroupElement geometry;

            if (layoutType == 4)
            {
                geometry = GroupElement.fromRect(bounds);
            }
            else
            {
                float line;

                // Kind 3 parameters are read as CountProps, and the cast fails for any other type.
                if (((CountProps)context.getParamProps()).getCount() == 0)
                {
                    line = bounds.getTop();
                }
                else
                {
                    line = bounds.getBottom();
                }

                geometry = GroupElement.fromPoints(
                    new Point2(bounds.getLeft(), line),
                    new Point2(bounds.getRight(), line));
            }

            transform.setGeometry(geometry);
            drawing.add(transform);
        }
    }

    void layout()
    {
        // Order matters here: wrapping must come before child layout so that the matrix gets laid
        // out, and children must be laid out before their widths and axes are read below.
        // Decoration and background need the final bounds, so they come last.
        if (needsLayout)
        {
            wrapLines();
            layoutChildren();

            for (Iterator i$ = children.iterator(); i$.hasNext();)
            {
                Box child = (Box)i$.next();

                drawing.add(child.getDrawing());

                // Vertical offset that puts the child's axis on this box's axis; a child with axis
                // 4 inside a box with axis 10 moves down by 6.
                float dy = getAxis() - child.getAxis();

                // Creates the child's matrix when it is absent, so that the translation below has
                // something to apply to.
                if (child.getDrawing().getResources() == null)
                {
                    child.getDrawing().setResources(new AffineMatrix());
                }

                child.getDrawing().getResources().translate(offsetX, dy, 1);

                // Only the first child that supplies a spacing sets it: a stretchy child
                // contributes its start x, and any other child contributes its own spacing shifted
                // by its start x.
                if (Float.isNaN(getMinSpacing()))
                {
                    if (child.isStretchy())
                    {
                        setMinSpacing(offsetX);
                    }
                    else if (Float.isNaN(child.getMinSpacing()) == false)
                    {
                        setMinSpacing(offsetX + child.getMinSpacing());
                    }
                }

                // offsetX accumulates the child widths, so after the loop it holds the total row
                // width used for the bounds.
                offsetX = child.bounds.getWidth() + offsetX;
            }

            bounds = new FloatRect(bounds.getX(), bounds.getY(), offsetX, bounds.getHeight());

            // An empty, unspaced box takes the measured size of the font's glyph with id 0, so it
            // still occupies space.
            if (bounds.isEmpty() && !spaced)
            {
                FontMetricsInfo metrics = FontRegistry.getInstance().createFont(element.
                        getFontName(), element.getFontSize(), 0);
                FloatSize charMetrics = metrics.measure(SurrogatePairUtils.fromCodePoint(
                        metrics.getFont().getCharMap().findGlyphById(0).getCode()));

                bounds = new FloatRect(0.0F, 0.0F, charMetrics.getWidth(), charMetrics.getHeight());
            }

            addDecoration();
            // addBackground inserts at index 0 of the drawing, so the background sits under the
            // children and decoration already added.
            addBackground();
            needsLayout = false;
        }
    }

    /**
     * Scales the drawing matrix by the factors, maps the bounds through that matrix, and scales
     * the axis by the vertical factor; a NaN axis stays NaN.
     */
    void shift(float multiplierX, float multiplierY)
    {
        if (drawing.getResources() == null)
        {
            drawing.setResources(new AffineMatrix());
        }

        drawing.getResources().scale(multiplierX, multiplierY, 1);
        bounds = drawing.getResources().transformRectangle(bounds);
        axis *= multiplierY;
    }

    /**
     * Appends the child and records this box as its parent; subclasses override this to wrap or
     * reroute children.
     */
    void addChild(Box child)
    {
        ListUtils.append(children, child);
        child.parent = this;
    }

    /**
     * Lays out each child and folds its height and axis into this box before any child is placed.
     */
    void layoutChildren()
    {
        for (Iterator i$ = children.iterator(); i$.hasNext();)
        {
            Box child = (Box)i$.next();

            child.layout();
            updateHeight(child);
        }
    }

    void setAxis(float axis)
    {
        this.axis = axis;
    }

    void setMinSpacing(float minSpacing)
    {
        this.minSpacing = minSpacing;
    }

    /**
     * Merges a child's extent into this box with both aligned on their axes: the new axis is the
     * larger axis and the depth below it is the larger depth, and the height only grows. With axis
     * 5 and height 8 here and a child with axis 7 and height 9, the axis becomes 7 and the height
     * 7 + 3 = 10. While this axis is NaN both comparisons fail, so the child's axis and depth are
     * taken.
     */
    void updateHeight(Box child)
    {
        float parentHeightYOffsetFromTop = bounds.getHeight() - axis;
        float childHeightYOffsetFromTop = child.bounds.getHeight() - child.getAxis();
        axis = axis > child.getAxis() ? axis : child.getAxis();
        float updatedHeight = axis + (parentHeightYOffsetFromTop > childHeightYOffsetFromTop ? parentHeightYOffsetFromTop : childHeightYOffsetFromTop);

        if (bounds.getHeight() <= updatedHeight)
        {
            bounds = new FloatRect(bounds.getX(), bounds.getY(), bounds.getWidth(), updatedHeight);
        }
    }

    protected void addBackground()
    {
        ArgbColor color = getBackground();

        // Transparent colours and zero-size bounds add nothing.
        if (color.isTransparent() == false && bounds.getSize().isZero() == false)
        {
            AffineTransform transform = AffineTransform.fromRect(bounds);

            transform.setBrush(new SolidColorBrush(color));
            drawing.insert(0, transform);
        }
    }

    Box getParent()
    {
        return parent;
    }

    float getAxis()
    {
        // Defaults the axis to half the current height and caches it, so later height changes do
        // not move it unless setAxis or updateHeight does.
        if (Float.isNaN(axis))
        {
            axis = bounds.getHeight() / 2.0F;
        }

        return axis;
    }

    boolean isStretchy()
    {
        // A hidden style marks the box as stretchy for the minSpacing rule in layout.
        return element.isHidden();
    }

    float getMinSpacing()
    {
        return minSpacing;
    }

    DrawingGroup getDrawing()
    {
        return drawing;
    }

    ArrayList getChildren()
    {
        return children;
    }

    TextStyle getElement()
    {
        return element;
    }

    RunElement getContext()
    {
        return context;
    }

    ArgbColor getColor()
    {
        // A transparent text colour is drawn as black.
        return ArgbColor.sameColor(element.getTextColor(), ArgbColor.TRANSPARENT) ? ArgbColor.BLACK : element.getTextColor();
    }

    String getText()
    {
        return element.getFontName();
    }
}
