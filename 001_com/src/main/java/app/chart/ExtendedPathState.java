/*
 * Holds a snapshot of a ClipPathRecorder: the pending region, the committed clip and the cached
 * path. Any of the three may be null, and the getters return them unchanged.
 */
package app.chart;

class ExtendedPathState
{
    private ClipRegion path;
    private ClipRegion clipPath;
    private AffineTransform pen;

    public ExtendedPathState( ClipRegion path, ClipRegion clipPath, AffineTransform pen )
    {
        this.path = path;
        this.clipPath = clipPath;
        this.pen = pen;
    }

    public ClipRegion getPath()
    {
        return this.path;
    }

    public ClipRegion getClipPath()
    {
        return this.clipPath;
    }

    public AffineTransform getPen()
    {
        return this.pen;
    }
}
