/*
 * Tracks a clip as two regions: path, the region being built by combine operations, and clipPath,
 * the committed clip that later paths are intersected into. createSource yields their
 * intersection, and each edit clears the cached result and notifies listeners so that it is
 * rebuilt. saveState and restoreState move both regions and the cached path through an
 * ExtendedPathState snapshot.
 */
package app.chart;

class ClipPathRecorder extends ContentProvider
{
    private ClipRegion path;
    private ClipRegion clipPath;

    public ClipPathRecorder( FloatRect bounds )
    {
        super(bounds);
    }

    /**
     * Creates the first region lazily. Modes 2, 3 and 4 start from the full bounds and mode 1 from
     * a region built without bounds. Any other mode, 5 included, leaves path null.
     */
    private void ensurePath(int mode)
    {
        if( this.path == null )
        {
            switch( mode )
            {
                case 4:
                case 3:
                case 2:
                    this.path = new ClipRegion(bounds);
                    break;
                case 1:
                    this.path = new ClipRegion();
                    break;
            }
        }
    }

    public void applyPath( ClipRegion clip, int mode )
    {
        this.ensurePath(mode);
        switch( mode )
        {
            case 5:
                // The copy means later edits to path do not alter the caller's clip.
                this.path = clip.copy();
                break;
            case 4:
                this.path.subtract( clip );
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
        }
        this.clearCache();
        this.notifyChanged();
    }

    public void addPoint( Point2 offset )
    {
        // A zero offset or an absent path changes nothing and fires no notification.
        if(!offset.isZero() && path != null)
        {
            this.path.translate( offset.getX(), offset.getY() );
            this.clearCache();
            this.notifyChanged();
        }
    }

    public void restoreState(ExtendedPathState state)
    {
        this.path = state.getPath();
        this.clipPath = state.getClipPath();
        this.setCachedPath( state.getPen() );
        this.notifyChanged();
    }

    @Override
    protected ClipRegion createSource()
    {
        ClipRegion result;
        if( this.clipPath == null )
        {
            result = this.path;
        }
        else if( this.path == null )
        {
            result = this.clipPath;
        }
        else
        {
            result = this.clipPath.copy();
            result.intersect( this.path );
        }
        return result;
    }

    public void clearPath()
    {
        this.path = null;
        this.clearCache();
        this.notifyChanged();
    }

    /**
     * Folds the pending path into the committed clip and then clears it, so the next applyPath
     * starts a fresh region.
     */
    public void commitPath()
    {
        if( this.clipPath == null )
        {
            this.clipPath = this.path;
        }
        else
        {
            this.clipPath.intersect( this.path );
        }
        this.path = null;
    }

    public ExtendedPathState saveState()
    {
        // Both regions are copied, so later in-place edits do not reach the snapshot.
        return new ExtendedPathState( this.path != null ? this.path.copy() : null, this.clipPath != null ? this.clipPath.copy() : null, this.getCachedPath() );
    }
}
