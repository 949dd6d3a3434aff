/*
 * Holds the settings for saving in format code 47: a page span from minPage to maxPage, a page
 * count that size reports, and a quality that defaults to 95. buildFilter copies these into a new
 * WriterOptions, together with the colors dimensions and a log adapter.
 */
package com.solteto.writer;

import app.chart.WriterOptions;

public class JpegOptions extends SaveFormat implements Provider, Sized
{
    private int minPage;
    private int maxPage = Integer.MAX_VALUE;
    private int pageCount = 0;
    private PageSize2 colors = new PageSize2();
    private int quality = 95;

    @Override
    public PageSpan getBuffer()
    {
        // With the defaults the span starts at 0 and stays open at the top through
        // Integer.MAX_VALUE.
        return new PageSpan(minPage, maxPage);
    }

    @Override
    public int getFormatCode()
    {
        return 47;
    }

    @Override
    boolean isSeekable()
    {
        return false;
    }

    @Override
    public int size()
    {
        return pageCount;
    }

    WriterOptions buildFilter()
    {
        WriterOptions writerOptions = new WriterOptions();
        writerOptions.setProfile(colors.toDimensions());
        writerOptions.setQuality(this.quality);
        // Reports to the same outline object that getOutline returns for other save formats.
        writerOptions.setLogAdapter(new ReportLogAdapter(getOutline()));
        return writerOptions;
    }
}
