package com.solteto.writer;

/**
 * Reports warnings with source id 19.
 */
class WarningCollector extends ErrorReporter
{
    /// <summary>
    /// Creates a new instance.
    /// </summary>
    /// <param name="listener">Warning listener.</param>
    public WarningCollector(ElementHandler listener)
    {
        super(listener);
    }

    @Override
    protected int getSourceId()
    {
        return 19;
    }

    void warn(int warningType, String message)
    {
        report(warningType, message);
    }
}
