/*
 * Holds the settings for saving in format code 40 as private fields and turns them into
 * app.chart.PdfOptions in buildOptions. Integer codes are translated through ValueMapper, and the
 * nested helpers (ShapeDescriptor, ShapeSettings, PageSize2 and the two optional builders) convert
 * their own parts. The page range is reported by getBuffer, and size reports the rotation field.
 */
package com.solteto.writer;

import app.chart.PdfOptions;

public class DocumentOptions extends SaveFormat implements Provider, Sized, Cloneable
{
    /**
     * The bounds of the page span that getBuffer returns; the defaults of 0 and Integer.MAX_VALUE
     * leave the upper end open.
     */
    private int firstPage2;
    private int lastPage2 = Integer.MAX_VALUE;
    private int pageMode = 1;

    private int displayMode = 0;
    /**
     * Passed to setJpegQuality unchanged.
     */
    private int pageZoom = 100;
    private boolean allowPrint;
    private boolean allowAnnotations;

    private int zoomPercent;
    private int pageLayout = 0;
    private int zoomMode = 0;
    private int rotation = 0;
    private PageSize2 pageSetup = new PageSize2();
    private int viewerState = 0;

    private ShapeDescriptor layers = new ShapeDescriptor();

    private boolean compressed = true;
    private int dpi = 220;
    private boolean allowCopy;
    private boolean allowModify;
    private boolean linearized;
    private boolean taggedPdf;
    private ShapeSettings metadata = new ShapeSettings();
    private int version = 1;
    private FontDescriptorBuilder fontDescriptor;
    private boolean embedFonts;
    private EncryptionBuilder encryption;

    @Override
    public PageSpan getBuffer()
    {
        return new PageSpan(firstPage2, lastPage2);
    }

    @Override
    public int getFormatCode()
    {
        return 40;
    }

    @Override
    boolean isSeekable()
    {
        return false;
    }

    @Override
    public int size()
    {
        return rotation;
    }

    public ShapeDescriptor getLayerOptions()
    {
        return layers;
    }

    public int getDisplayModeValue()
    {
        return displayMode;
    }

    public boolean isAllowPrint()
    {
        return this.allowPrint;
    }

    public boolean isAllowCopy()
    {
        return allowAnnotations;
    }

    public int getZoomMode()
    {
        return zoomMode;
    }

    public int getZoomPercent()
    {
        return this.zoomPercent;
    }

    public PageSize2 getViewerPreferences()
    {
        return pageSetup;
    }

    public int getPageLayoutValue()
    {
        return viewerState;
    }

    public boolean isAllowModify()
    {
        return linearized;
    }

    public boolean isAllowAnnotations()
    {
        return taggedPdf;
    }

    /**
     * Whether the document's book fold printing setting lays out booklet pages; the field after the
     * layer options, as keepFormatting in PagedFormatOptions, and the only boolean here nothing else
     * reads.
     */
    boolean isContentEnabled()
    {
        return compressed;
    }

    public ShapeSettings getCatalogSettings()
    {
        return metadata;
    }

    public int getInitialView()
    {
        return version;
    }

    PdfOptions buildOptions()
    {
        // Each call builds a new PdfOptions, so the object returned earlier is not changed by
        // later edits to these fields.
        PdfOptions options = new PdfOptions();
        options.setFontSet(getLayerOptions().toDescriptor());
        options.setCompressionLevel(ValueMapper.mapAlignment(pageMode));
        options.setComplianceMode(ValueMapper.mapDirection(getDisplayModeValue()));
        options.setJpegQuality(pageZoom);
        options.setImageOptions(getCatalogSettings().toSettings());
        options.setTagged(allowCopy);
        options.setUnembeddedFonts(ValueMapper.mapTrim(pageLayout));
        options.setUseCoreFonts(allowModify);
        options.setAllowCopy(allowAnnotations);
        options.setDocumentInfo(getViewerPreferences().toDimensions());
        options.setFullCompression(embedFonts);
        options.setPdfVersion(ValueMapper.mapLevel(getInitialView()));

        // These two fields have no initializer, so the encryption and listener steps are skipped
        // while the fields are null.
        if (this.encryption != null)
            options.setEncryption(this.encryption.build());

        if (this.fontDescriptor != null)
            options.setListener(this.fontDescriptor.build());

        // A nonzero zoom mode sets the minimum width to the zoom percent over 100. For example,
        // 150 gives 1.5f.
        if (getZoomMode() != 0) {
            // setAllowModify(true) is called only in this branch; a zoom mode of 0 leaves the
            // default of PdfOptions in place.
            options.setAllowModify(true);
            options.setPageMode(ValueMapper.mapEncoding(zoomMode));
            options.setMinimumWidth(getZoomPercent() / 100.0f);
        }

        options.setImageCompression(ValueMapper.mapFlags(this.getPageLayoutValue()));
        // The log adapter reports to the outline obtained from getOutline.
        options.setLogAdapter(new ReportLogAdapter(getOutline()));
        return options;
    }
}
