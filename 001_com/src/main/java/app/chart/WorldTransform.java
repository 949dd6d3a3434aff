/*
 * Keeps two matrices, a base scale set by resetScale and a current transform changed by
 * applyOperation, and combines them on demand in buildRecord. The combined matrix is cached. Every
 * mutator clears the cache and calls notifyListener, so the next buildRecord recomputes it. save
 * and restore snapshot and reinstate both matrices together as a TransformPair.
 */
package app.chart;

class WorldTransform extends RenderSink
{
    private AffineMatrix cached;
    private AffineMatrix base = new AffineMatrix();
    private AffineMatrix current = new AffineMatrix();

    public TransformPair save()
    {
        AffineMatrix f, s;
        // Copies are taken so that later concatenations on current cannot change a snapshot that
        // was already handed out.
        f = this.base.copy();
        s = this.current.copy();
        return new TransformPair( f, s );
    }

    public void resetScale( double scale )
    {
        this.base = new AffineMatrix();
        this.base.scale( ( float )scale, ( float )scale );
        this.cached = null;
        this.notifyListener();
    }

    public void restore( TransformPair pair )
    {
        this.base = pair.getFirst();
        this.current = pair.getSecond();
        this.cached = null;
        this.notifyListener();
    }

    /**
     * Modes 3 and 2 concatenate with order flag 1 or 0, mode 1 starts over from a new default
     * matrix, and mode 4 adopts the caller's matrix object itself, so later concatenations modify
     * that object. Any other mode throws before the cache is touched.
     */
    public void applyOperation( AffineMatrix matrix, int mode )
    {
        switch( mode )
        {
            case 3:
                this.current.concatenate( matrix, 1 );
                break;
            case 2:
                this.current.concatenate( matrix, 0 );
                break;
            case 1:
                this.current = new AffineMatrix();
                break;
            case 4:
                this.current = matrix;
                break;
            default:
                throw new IllegalArgumentException( "Parameter name: mode" );
        }
        this.cached = null;
        this.notifyListener();
    }

    @Override
    public AffineMatrix buildRecord()
    {
        if( this.cached == null )
        {
            // Working on a copy keeps current unchanged. The cached object itself is returned, so
            // callers share it until the next change.
            this.cached = this.current.copy();
            this.cached.concatenate( this.base, 1 );
        }
        return this.cached;
    }
}
