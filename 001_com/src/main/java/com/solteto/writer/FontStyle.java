/*
 * Holds font and text-effect settings in fields with fixed defaults, and copies them into a new
 * SwfExportOptions on each toFontProperties call. The buffer it reports runs from rangeStart to
 * rangeEnd, and the size it reports is outlineLevel.
 */
package com.solteto.writer;

import app.chart.Strings;
import app.chart.SwfExportOptions;

public class FontStyle extends SaveFormat implements Provider, Sized, Cloneable
{
    private int rangeStart;
    private byte[] panose;
    private String altName;

    /**
     * With this open-ended default, the span reported by getBuffer covers everything from
     * rangeStart upward.
     */
    private int rangeEnd = Integer.MAX_VALUE;
    private boolean bold = true;
    private boolean italic = true;
    private boolean underline = true;

    private int fontWeight = 0xfff;
    private int fontScale = 1;

    private boolean strike = true;
    private boolean doubleStrike = true;
    private boolean allCaps = true;
    private boolean smallCaps = true;

    private boolean shadow = true;
    private boolean outline2 = true;
    private boolean emboss = false;
    private boolean imprint = true;
    private boolean hidden = true;
    private String fontName = "Arial";
    private ViewerButtonRegistry charset = new ViewerButtonRegistry();
    private int fontSize = 95;
    private int outlineLevel=0;
    private ShapeDescriptor fontSettings = new ShapeDescriptor();


    @Override
    public PageSpan getBuffer()
    {
        // A new PageSpan is built from the two ints on each call, so changing the returned span
        // leaves these fields as they were.
        return new PageSpan(this.rangeStart, this.rangeEnd);
    }

    @Override
    public int getFormatCode()
    {
        return 43;
    }

    @Override
    boolean isSeekable()
    {
        return false;
    }

    @Override
    public int size()
    {
        // This is outlineLevel rather than a count of bytes or entries, and it is 0 unless
        // outlineLevel was changed.
        return outlineLevel;
    }


    SwfExportOptions toFontProperties()
    {
        SwfExportOptions metrics = new SwfExportOptions();

        metrics.setCompressed(bold);
        metrics.setExportText(italic);
        metrics.setOptions(this.fontSettings.toDescriptor());
        metrics.setUnderline(underline);
        metrics.setStrike(strike);
        metrics.setDoubleStrike(doubleStrike);
        metrics.setAllCaps(allCaps);
        metrics.setSmallCaps(smallCaps);
        metrics.setShadow(shadow);
        metrics.setOutline(outline2);
        metrics.setEmboss(emboss);
        metrics.setImprint(imprint);
        metrics.setHidden(hidden);
        metrics.setQuality(fontWeight);
        metrics.setFrameRate(fontScale);

        metrics.setData(this.panose);
        metrics.setTitle(altName);
        // A fontName that fails the non-empty check falls back to the same "Arial" the field
        // starts with, so the options always get a font name.
        metrics.setFontName(Strings.isNotEmpty(fontName) ? fontName : "Arial");
        metrics.setPageCount(fontSize);

        // The adapter wraps whatever getOutline() returns from the base class at the moment of
        // conversion.
        metrics.setLogAdapter(new ReportLogAdapter(getOutline()));

        // The charset registry works on the options object only after every setter above has run.
        charset.registerButtons(metrics);
        return metrics;
    }
}
