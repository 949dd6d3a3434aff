/*
 * Holds export settings with defaults and turns them into a new SvgExportOptions on each toWriter
 * call. It mixes its own fields with the base class's encryption flag and outline, plus an adapter
 * built from the caller's document and the frame handler.
 */
package com.solteto.writer;

import app.chart.SvgExportOptions;

public class ListStyle extends SaveFormat implements Provider, Sized
{
    private ItemHandler frame;
    private String title;
    private String description;
    private boolean enabled = true;
    private int wrapMode = 1;
    private int quality = 95;

    private int rangeStart;
    private int rangeEnd = Integer.MAX_VALUE;
    private int size;

    /**
     * The same shading object lives for the whole style, and toWriter converts its current state
     * on each call.
     */
    private PageSize2 shading = new PageSize2();

    private boolean outlined;
    private boolean trimWhitespace;


    /**
     * Values 0 and 2 pass through unchanged and every other value becomes 1. For example, a
     * wrapMode of 5 reaches the options as 1.
     */
    private static int mapWrapMode(int renderMode)
    {
        switch (renderMode)
        {
            case 0:
                return 0;
            case 2:
                return 2;
            default:
                return 1;
        }
    }

    @Override
    public PageSpan getBuffer()
    {
        return new PageSpan(this.rangeStart, this.rangeEnd);
    }

    @Override
    public int getFormatCode()
    {
        return 44;
    }

    SvgExportOptions toWriter(Document2 document)
    {
        SvgExportOptions settings = new SvgExportOptions();
        settings.setEncrypted(super.isEncrypted());
        settings.setOutlined(this.outlined);
        settings.setQuality(this.quality);
        settings.setEmbedFonts(this.enabled);
        settings.setImageOptions(this.getShading().toDimensions());
        settings.setOutputFolder(this.title);
        settings.setDescription(this.description);
        settings.setLogAdapter(new ReportLogAdapter(this.getOutline()));
        // The adapter is built from the document passed in, so the same style can yield different
        // options for different documents.
        settings.setColorProfile(new ShapeEventAdapter(document, this.getFrame()));
        settings.setQuality2(mapWrapMode(this.wrapMode));
        settings.setTrimWhitespace(this.trimWhitespace);
        return settings;
    }

    @Override
    boolean isSeekable()
    {
        return false;
    }

    @Override
    public int size()
    {
        return size;
    }

    /**
     * Returns the live field rather than a copy, so a caller's changes show up in the next
     * toWriter result.
     */
    public PageSize2 getShading()
    {
        return shading;
    }

    public ItemHandler getFrame()
    {
        return frame;
    }
}
