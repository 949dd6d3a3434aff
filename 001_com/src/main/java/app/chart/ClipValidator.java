package app.chart;

/**
 * Decides which clip and transform steps a writer must emit for a node. A node's clip path is its
 * owner path (Visual.getClip for visuals); a clip path without figures clips nothing and is
 * ignored.
 */
class ClipValidator
{
    static boolean isValid(AffineTransform path)
    {
        return path != null && path.size() > 0;
    }

    private static AffineTransform clipOf(Object node)
    {
        if (node instanceof Visual)
            return ((Visual) node).getClip();
        if (node instanceof ChartElement)
            return ((ChartElement) node).getOwner();
        return null;
    }

    static boolean needsClip(Object node)
    {
        return isValid(clipOf(node));
    }

    static boolean hasClipPath(Object node)
    {
        return isValid(node instanceof Visual ? ((Visual) node).getPath() : clipOf(node));
    }

    static boolean hasClipRect(Visual node)
    {
        return node.getClipping() != null;
    }

    static boolean needsClipping(Visual node)
    {
        return needsTransform(node) || hasClipPath(node) || hasClipRect(node);
    }

    static boolean needsTransform(Visual node)
    {
        return !MathTypeNames.isEmpty(node.getTransform());
    }
}
