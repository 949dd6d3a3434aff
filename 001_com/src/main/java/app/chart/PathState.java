/*
 * Holds a clip region together with an AffineTransform, both returned unchanged by the getters.
 */
package app.chart;

class PathState
{
    private ClipRegion path;
    private AffineTransform pen;

    public PathState( ClipRegion path, AffineTransform pen )
    {
        this.path = path;
        this.pen = pen;
    }

    public ClipRegion getPath()
    {
        return this.path;
    }

    public AffineTransform getPen()
    {
        return this.pen;
    }
}
