/*
 * Keeps the current clip region, combines new clips into it by mode, shifts it by offsets and
 * saves or restores it together with a cached path. Each change clears the cache and sends a
 * change notice; restoreState sets the cached path instead of clearing it. createSource hands out
 * the region itself.
 */
package app.chart;

class ClipRegionTracker extends ContentProvider
{
    private ClipRegion path;

    public ClipRegionTracker( FloatRect bounds )
    {
        super(bounds);
    }

    private void ensurePath()
    {
        if( this.path == null )
        {
            this.path = new ClipRegion();
        }
    }

    /**
     * A zero offset, or no region yet, changes nothing and sends no notice.
     */
    public void addPoint(FloatSize offset) {
        if (!offset.isZero() && path != null)
        {
            this.path.translate( offset.getWidth(), offset.getHeight() );
            this.clearCache();
            this.notifyChanged();
        }
    }

    public void setPath( ClipRegion clip, int mode )
    {
        // The region is created first, so modes 1 to 5 have one to combine into; mode 0 replaces
        // it with the given clip object itself.
        this.ensurePath();
        switch( mode )
        {
            case 4:
                this.path.subtract( clip );
                break;
            case 5:
                this.path.reverseSubtract( clip );
                break;
            case 3:
                this.path.xor( clip );
                break;
            case 2:
                this.path.union( clip );
                break;
            case 1:
                this.path.intersect( clip );
                break;
            case 0:
                this.path = clip;
                break;
            default:
                throw new IllegalArgumentException( "Parameter name: mode" );
        }
        this.clearCache();
        this.notifyChanged();
    }

    public void restoreState( PathState state )
    {
        this.path = state.getPath();
        this.setCachedPath( state.getPen() );
        this.notifyChanged();
    }

    @Override
    protected ClipRegion createSource()
    {
        return this.path;
    }

    public PathState saveState()
    {
        // The region goes through copy(), while the cached path is stored as is; with no region
        // the saved path is null.
        return new PathState( this.path != null ? this.path.copy() : null, this.getCachedPath() );
    }

    public void clearPath()
    {
        this.path = null;
        this.clearCache();
        this.notifyChanged();
    }
}
