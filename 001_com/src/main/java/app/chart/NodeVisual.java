package app.chart;

/**
 * The Visual view of a path or a group, whose own getters use the same names for other values: the
 * node's matrix is its transform, and its owner path is its clip. Neither has a clip rectangle.
 */
final class NodeVisual implements Visual
{
    private final ChartElement node;
    private final AffineMatrix matrix;

    NodeVisual(AffineTransform path)
    {
        this.node = path;
        this.matrix = path.getMatrix();
    }

    NodeVisual(DrawingGroup group)
    {
        this.node = group;
        this.matrix = group.getResources();
    }

    @Override
    public AffineMatrix getTransform()
    {
        return matrix;
    }

    @Override
    public ChartElement getShape()
    {
        return node.getOwner();
    }

    @Override
    public AffineTransform getClip()
    {
        return node.getOwner();
    }

    @Override
    public AffineTransform getClipping()
    {
        // Paths and groups carry no separate clip rectangle; their clip is the owner path.
        return null;
    }

    @Override
    public AffineTransform getPath()
    {
        return node.getOwner();
    }
}
