package com.solteto.writer;

import app.chart.StringUtils;
import app.chart.Strings;

/**
 * Saves hyperlinks in XAML.
 * The hyperlink markup has to be written inside each paragraph, so the writer
 * closes the hyperlink on each paragraph end and reopens it on each paragraph start.
 * Hyperlinks to bookmarks and invalid URIs are not written.
 */
class HyperlinkWriter extends Session
{
    /**
     * Creates a new instance.
     */
    HyperlinkWriter(ElementWriter writer, ErrorReporter warningCollector)
    {
        mWriter = writer;
        mWarningCollector = warningCollector;
    }

    @Override
    protected String transform(String link)
    {
        return link;
    }

    @Override
    protected void release()
    {
        // Closes the Hyperlink element written by open, so each call must pair with an open.
        mWriter.endElement();
    }

    @Override
    protected void open(String uri, String fieldCode, Run properties)
    {
        mWriter.beginElement("Hyperlink");
        mWriter.writeOptionalString("NavigateUri", uri);
    }

    @Override
    protected boolean canOpen(String uri, boolean flag)
    {
        // A link starting with '#' points to a bookmark and is dropped with a warning. Any other
        // link must parse as a URI.
        boolean ok = !uri.startsWith("#");
        if (!ok)
        {
            mWarningCollector.report(255,
                "Bookmarks are not supported in XAML, so hyperlinks to bookmarks will not be exported.");
        }
        else
        {
            ok = Strings.toUri(uri) != null;
            if (!ok)
                mWarningCollector.report(255, StringUtils.format("Uri {0} is not valid and hyperlink will not be exported.", new Object[]{uri}));
        }

        return ok;
    }

    private ErrorReporter mWarningCollector;
    private ElementWriter mWriter;
}
