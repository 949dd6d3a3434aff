/*
 * Supplies a transform record and tells its one registered listener, if set, to stop().
 */
package app.chart;

abstract class RenderSink
{
    private Lifecycle listener;

    public void setListener(Lifecycle listener)
    {
        this.listener = listener;
    }

    public abstract AffineMatrix buildRecord();

    protected void notifyListener()
    {
        if (this.listener != null)
        {
            this.listener.stop();
        }
    }
}
