/*
 * Hands out a logger from an optional delegate, alongside an enabled flag that getLogger does not
 * consult.
 */
package app.chart;

/*package*/ class FlagResourceProvider implements LoggerProvider
{
    private boolean enabled;
    private LoggerProvider delegate;
    
    public FlagResourceProvider()
    {
        this(null);
    }
    
    public FlagResourceProvider(LoggerProvider aDelegate)
    {
        delegate = aDelegate;
    }
    
    public void setEnabled(boolean aEnabled)
    {
        enabled = aEnabled;
    }

    public boolean getEnabled()
    {
        return enabled;
    }
    
    @Override
    public Logger getLogger()
    {        
        // A null delegate, as left by the no-argument constructor, falls back to the shared
        // Contexts default logger.
        return delegate == null ? Contexts.DEFAULT_LOGGER : delegate.getLogger();
    }
}
