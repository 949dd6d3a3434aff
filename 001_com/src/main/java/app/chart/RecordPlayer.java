/*
 * Replays clip and world-transform records. Each clip operation is first mapped through the
 * current world transform, then combined into a ClipRegionTracker in the given mode. The save and
 * restore methods snapshot both the clip and the transform onto a StateStack keyed by an id. The
 * PathRecorder built in the constructor shares the same tracker and transform, so it sees every
 * change made here.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class RecordPlayer
{
    private TextState context;
    private ClipRegionTracker path;
    private WorldTransform transform;
    private PathRecorder drawer;
    private StateStack stateStack = new StateStack();

    public RecordPlayer( TextState context )
        {
        this.context = context;
        this.transform = new WorldTransform();
        this.path = new ClipRegionTracker( context.getSource().getBounds() );
        this.drawer = new PathRecorder( context.getSource().getBounds(), this.path, this.transform );
        }
    private void applyPath( ClipRegion clip, int mode )
    {
        // Clip geometry is converted with the current transform before combining, and the region
        // is modified in place.
        clip.transform( MatrixConverter.toMatrix( this.getTransform().buildRecord() ) );
        this.path.setPath( clip, mode );
    }

    private void restoreState( ClipTransformState state )
    {
        this.path.restoreState( state.getClip() );
        this.transform.restore( state.getTransform() );
    }

    private ClipTransformState captureState( int mode )
    {
        return new ClipTransformState( this.path.saveState(), this.transform.save(), mode );
    }

    public void resetPath()
    {
        this.path.clearPath();
    }

    public void saveState( int mode )
    {
        ClipTransformState state = this.captureState( mode );
        this.stateStack.pushState( state );
    }

    public void drawObject( int id, int mode )
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        // A missing object is ignored. Otherwise its path is rebuilt through AndroidPathBuilder
        // into a ClipRegion.
        AffineTransform affine = (AffineTransform) context.getObjectTable().getObject(id);
        if (affine != null) {
            AndroidPathBuilder builder = new AndroidPathBuilder();
            affine.applyTo(builder);
            applyPath(new ClipRegion(builder.getPath()), mode);
        }
    }

    public void transformPoint(FloatSize size) {
        // The size is treated as a point and mapped through the full transform, translation
        // included, before it is passed on as the offset.
        Point2 fp = getTransform().buildRecord().transformPoint(new Point2(size.getWidth(), size.getHeight()));
        path.addPoint(new FloatSize(fp.getX(), fp.getY()));
    }

    public void applyRectangle( FloatRect rect, int mode )
    {
        this.applyPath( new ClipRegion( rect ), mode );
    }

    public void saveStateBounds( FloatRect outer, FloatRect inner, int mode )
    {
        ClipTransformState state = this.captureState( mode );
        this.stateStack.pushState( state );
    }

    public WorldTransform getTransform()
    {
        return this.transform;
    }

    public void restoreFromStack( int mode )
    {
        // Restoring pops every newer state above the matching id, so those snapshots are lost. An
        // unknown id empties the stack and changes nothing.
        ClipTransformState state = this.stateStack.findState( mode );
        if( state != null )
        {
            this.restoreState( state );
        }
    }

    public void applyPathObject( int id, int mode )
    {
        ClipRegion clip = (ClipRegion) this.context.getObjectTable().getObject(id);
        if (clip != null) {
            // A copy is used because applyPath transforms the region in place, which would
            // otherwise alter the stored object.
            this.applyPath( clip.copy(), mode);
        }
    }

    public PathRecorder getDrawer()
    {
        return this.drawer;
    }

    public void pushState( int mode )
    {
        ClipTransformState state = this.captureState( mode );
        this.stateStack.pushState( state );
    }

    public void popState( int mode )
    {
        ClipTransformState state = this.stateStack.findState( mode );
        if( state != null )
        {
            this.restoreState( state );
        }
    }
}
