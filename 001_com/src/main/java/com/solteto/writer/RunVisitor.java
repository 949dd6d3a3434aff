/*
 * Turns run events into output. Text, direction marks, hyphens and spaces go to HtmlRunWriter,
 * paragraph marks go through its tab-stop handling in writeRun, and breaks become br elements in
 * the summary. Page and column breaks are dropped while the table writer has a stack, and
 * skipBreak suppresses the next breaks of those two kinds.
 */
package com.solteto.writer;

import java.io.IOException;

/**
 * Forwards run events to HtmlRunWriter and writes break tags. Every break that is written resets the
 * run writer's position.
 */
class RunVisitor implements VisitorInterface
{
    private HtmlRunWriter runWriter;

    private TableHtmlWriter tableWriter;

    private Reporter reporter;

    /**
     * Number of page or column breaks still to drop. skipBreak adds one and each suppressed break
     * uses one, so after two calls the next two such breaks write nothing.
     */
    private int skipCount;

    RunVisitor(HtmlRunWriter runWriter, Reporter reporter, TableHtmlWriter tableWriter)
    {
        this.runWriter = runWriter;
        this.reporter = reporter;
        this.tableWriter = tableWriter;
    }

    void skipBreak()
    {
        skipCount++;
    }

    @Override
    public void emitText(Run text, String value, int flags) throws IOException
    {
        // flags is passed as the classes argument with letterSpacing on, so the text is shaped
        // before it is written.
        runWriter.writeRunText(text, value, flags, true, 0);
    }

    @Override
    public void onDirection(Run mark, boolean bRTLReadingOrder) throws IOException
    {
        // Writes the right-to-left or left-to-right mark that matches the reading order.
        runWriter.writeString(mark, bRTLReadingOrder ? "\u200f" : "\u200e");
    }

    @Override
    public void onNoBreakSpace(Run space) throws IOException
    {
        // Written as a single non-breaking space with span flag 6, whereas onTab passes 0.
        runWriter.writeTab(space, 6);
    }

    @Override
    public void onLineBreak(Run schar) throws IOException
    {
        reporter.getSummary().beginElement("br");
        reporter.getSummary().endEmptyElement();
        // Restarts the position so that tab stops on the new line are measured from its start
        // again.
        runWriter.reset();
    }

    @Override
    public void onPageBreak(Run schar) throws IOException
    {
        // Inside a table the break is dropped before skipCount is checked, so pending skips are
        // not used up there.
        if (tableWriter.hasStack())
            return;

        if (skipCount > 0)
        {
            skipCount--;
            return;
        }

        reporter.getSummary().beginElement("br");
        reporter.getSummary().writeAttributeEscaped("style", "page-break-before:always; clear:both");
        reporter.getSummary().endEmptyElement();
        runWriter.reset();
    }

    @Override
    public void onShiftOut(Run schar) throws IOException
    {
        if (tableWriter.hasStack())
            return;

        if (skipCount > 0)
        {
            skipCount--;
            return;
        }

        reporter.getSummary().beginElement("br");
        reporter.getSummary().writeAttributeEscaped("style", "mso-column-break-before:always; clear:both");
        reporter.getSummary().endEmptyElement();
        runWriter.reset();
    }

    @Override
    public void onParagraph(Run schar) throws IOException
    {
        runWriter.writeRun(schar);
    }

    @Override
    public void onTab(Run tab) throws IOException
    {
        runWriter.writeTab(tab, 0);
    }

    @Override
    public void onNoBreakHyphen(Run tab) throws IOException
    {
        runWriter.writeString(tab, "\u2011");
    }

    @Override
    public void onSoftHyphen(Run tab) throws IOException
    {
        runWriter.writeString(tab, "\u00ad");
    }
}
