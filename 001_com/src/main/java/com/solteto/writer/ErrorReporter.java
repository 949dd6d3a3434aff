package com.solteto.writer;

/**
 * Base class for classes capable of reporting errors/warning to a callback handler
 */
abstract class ErrorReporter
{
    private ElementHandler reporter;

    protected ErrorReporter(ElementHandler reporter)
    {
        this.reporter = reporter;
    }

    /**
     * Returns the integer identifier used in error reporting
     *
     * @return Integer that identifies the source of reported errors.
     */
    protected abstract int getSourceId();

    void report(int level, String message)
    {
        // A no-op without a sink. The source id is asked of the subclass on every report.
        if (reporter != null)
        {
            reporter.handle(new WarningSource(level, getSourceId(), message));
        }
    }
}
