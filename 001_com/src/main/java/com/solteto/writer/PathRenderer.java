package com.solteto.writer;

import java.io.IOException;

import app.chart.AffineMatrix;
import app.chart.AffineTransform;
import app.chart.ChartElement;
import app.chart.ArgbColor;
import app.chart.ElementGroup;
import app.chart.Point2;
import app.chart.FloatRect;
import app.chart.DrawingGroup;
import app.chart.NodeStack;
import app.chart.Pen;
import app.chart.VisitFilter;

/// <summary>
/// Builds a tree of graphic elements, keeping a stack of groups, a stack of styles and a current offset.
/// </summary>
class PathRenderer
{

    private ColorResolver styles;
    private NodeStack stack;
    private ElementGroup current;
    private DocumentSettings2 document;
    private Point2 offset;

    /// <summary>
    /// Initializes a new instance with the root group and the document settings.
    /// </summary>
    PathRenderer(ElementGroup group, DocumentSettings2 document)
    {
        this.offset = Point2.ZERO;
        this.styles = new ColorResolver();
        this.stack = new NodeStack();
        this.current = group;
        this.document = document;
    }

    /// <summary>
    /// Creates a translation matrix for the offset.
    /// </summary>
    private static AffineMatrix createTransform(Point2 offset)
    {
        // Scale 1 with no rotation or shear, so this matrix only translates by the offset.
        return new AffineMatrix(1f, 0.0f, 0.0f, 1f, offset.getX(), offset.getY());
    }

    /// <summary>
    /// Adds a new group to the current group and makes it current.
    /// The current group.
    /// </summary>
    ElementGroup pushNode(ElementGroup node)
    {
        // The previous group is saved before the new one is attached and made current; each
        // pushNode needs a matching popNode.
        this.stack.push(this.current);
        this.current.add(node);
        this.current = node;
        return this.current;
    }

    /// <summary>
    /// Adds a new visit filter to the current group, tagged with the id when it is not zero.
    /// </summary>
    VisitFilter createSlot(int id)
    {
        VisitFilter visitFilter = new VisitFilter();
        // An id of 0 leaves the filter untagged.
        if (id != 0)
            visitFilter.setId(Integer.valueOf(id));
        this.pushNode(visitFilter);
        return visitFilter;
    }

    /// <summary>
    /// Shifts the specified rectangle by the current offset.
    /// </summary>
    FloatRect offsetRect(FloatRect rect)
    {
        // Only the origin moves; the size is kept.
        return new FloatRect(this.applyOffset(rect.getOrigin()), rect.getSize());
    }

    /// <summary>
    /// Adds a graphics state that translates by the specified offset.
    /// </summary>
    DrawingGroup createTranslation(Point2 offset)
    {
        DrawingGroup drawingGroup = new DrawingGroup();
        drawingGroup.setResources(createTransform(offset));
        this.pushNode(drawingGroup);
        return drawingGroup;
    }

     /// <summary>
    /// Resolves the specified color with the current styles.
    /// </summary>
    ArgbColor mapColor(ArgbColor color)
        throws IOException
    {
        return this.styles.resolve(color);
    }

    /// <summary>
    /// Makes the previous group current again.
    /// </summary>
    void popNode()
    {
        // Restores the group saved by the matching pushNode.
        this.current = (ElementGroup)this.stack.pop();
    }

    /// <summary>
    /// Adds an element to the current group.
    /// </summary>
    void addShape(ChartElement shape)
    {
        this.current.add(shape);
    }

    /// <summary>
    /// Adds a rectangle drawn with a pen of the specified color.
    /// </summary>
    void addRect(FloatRect rect, ArgbColor color)
    {
        AffineTransform matrix = AffineTransform.fromRect(rect);
        matrix.setPen(new Pen(color));
        this.addShape((ChartElement) matrix);
    }

    /// <summary>
    /// Adds a new metrics.
    /// </summary>
    void addMetrics(Style metrics)
        throws IOException
    {
        // Metrics are stacked, and resetStyles removes the most recent, so calls must be paired.
        this.styles.push(metrics);
    }

    /// <summary>
    /// Removes the last added metrics.
    /// </summary>
    void resetStyles()
    {
        this.styles.pop();
    }

    /// <summary>
    /// Sets the offset.
    /// </summary>
    void setOffset(Point2 value)
    {
        // The offset is replaced, not added to the previous one.
        this.offset = value;
    }

    /// <summary>
    /// Gets the current group.
    /// The current.
    /// </summary>
    ElementGroup getCurrent()
    {
        return this.current;
    }

    /// <summary>
    /// Applies the offset to the specified source point.
    /// Shifted point.
    /// </summary>
    Point2 applyOffset(Point2 value)
    {
        // Returns a new point; with the initial zero offset, it equals the input.
        return new Point2(this.offset.getX() + value.getX(), this.offset.getY() + value.getY());
    }

    /// <summary>
    /// Gets the document settings.
    /// </summary>
    DocumentSettings2 getDocument()
    {
        return this.document;
    }
}
