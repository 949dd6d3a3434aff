package app.chart;

/*
Defines a contract for obtaining a path from a given clip region.
A concrete class supplies the ClipRegion, and notifies a listener when the underlying
ClipRegion changes, allowing it to respond.
 */
abstract class ContentProvider {
    private AffineTransform cachedPath;
    private Lifecycle listener;
    protected FloatRect bounds;

    protected ContentProvider(FloatRect bounds) {
        this.bounds = bounds;
    }

    protected void clearCache()
    {
        this.cachedPath = null;
    }

    protected void setCachedPath(AffineTransform path)
    {
        this.cachedPath = path;
    }

    public void setListener(Lifecycle value) {
        this.listener = value;
    }

    // Returns the source region, or null if there is none.
    protected abstract ClipRegion createSource();

    protected AffineTransform getCachedPath() {
        return this.cachedPath;
    }

    // Notify the observer of changes.
    protected void notifyChanged() {
        if (this.listener != null) {
            this.listener.start();
        }
    }

    // Return a path for the source region, clipped to the bounds and cached.
    public AffineTransform getPath() {
        // The cached path is returned until clearCache(). A null result is never cached, so
        // createSource runs again on each call.
        if (this.cachedPath != null) {
            return this.cachedPath;
        }

        var src = this.createSource();
        if (src == null) {
            return null;
        }

        // intersectRect is applied to the result of copy(), not to the region createSource
        // returned.
        src = src.copy();
        src.intersectRect(bounds);
        this.cachedPath = RegionCodec.toPath(src);
        return this.cachedPath;
    }

    public boolean isEmpty() {
        // A null path counts as not empty; only a path with zero elements is empty.
        return this.getPath() != null && this.getPath().size() == 0;
    }
}
