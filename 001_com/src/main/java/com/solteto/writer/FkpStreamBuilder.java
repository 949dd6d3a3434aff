/*
 * Collects formatting entries into pages made by the subclass and opens a new page whenever the
 * current one is full. writeTo then writes every finished page to the stream and returns a table
 * that maps each page's position range to its 512-byte page number.
 */
package com.solteto.writer;

import java.io.IOException;
import java.util.ArrayList;
import app.chart.DataStream;
import app.chart.Casts;
import app.chart.ListUtils;

abstract class FkpStreamBuilder
{
    ArrayList fkpPages = new ArrayList();
    FormattingPage currentPage = createPage();

    /**
     * Leaves currentPage null, so addEntry must not be called after writeTo has flushed.
     */
    private void flushCurrentPage() throws IOException
    {
        RangeBytes rb = this.currentPage.flushPage();
        ListUtils.addItem(this.fkpPages, rb);
        this.currentPage = null;
    }

    protected abstract FormattingPage createPage();

    PlcfIntegerList writeTo(DataStream output) throws IOException
    {
        flushCurrentPage();
        PlcfIntegerList descriptor = new PlcfIntegerList(4);
        for (int i = 0; i < this.fkpPages.size(); i++)
        {
            RangeBytes rb = (RangeBytes) Casts.cast(this.fkpPages.get(i), RangeBytes.class);
            // The page number comes from the stream position, so output is expected at a multiple
            // of 512. Position 1024 gives page 2.
            int pageNumber = (int) (output.position()) / 512;
            output.write(rb.getData(), 0, rb.getData().length);
            descriptor.findOrAdd(rb.getRange().getStart(), rb.getRange().getEnd(), new ShortWriter(pageNumber));
        }
        return descriptor;
    }

    void addEntry(int first, int cp, SizedWriter entry) throws IOException
    {
        // A full page is flushed and replaced once. An entry that does not fit even the fresh,
        // empty page throws.
        if (!this.currentPage.tryAddEntry(first, cp, entry))
        {
            flushCurrentPage();
            this.currentPage = createPage();
            if (!this.currentPage.tryAddEntry(first, cp, entry))
            {
                throw new IllegalStateException("Cannot add PX to the FKP.");
            }
        }
    }
}
