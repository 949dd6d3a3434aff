package app.chart;

public class HtmlExportOptions extends ExportOptions
{
    private String title2;

    // Holds export font format. The following values are supported:
    // 0 - woff
    // 1 - ttf.
    private int fontFormat2;

    // Whether fonts are embedded as data URIs instead of being saved as separate files.
    private boolean embedFonts2;

    // Whether styles are written into a style element in the page head
    // instead of being saved as separate css files.
    private boolean useCss2;

    // Whether svg markup is written inline instead of being saved as separate files
    // referenced by object elements.
    private boolean useSvg2;

    // Handed over by FixedHtmlSaveOptions.buildHtmlOptions; the page writer does not read it.
    private boolean encrypted;

    /**
     * Defaults are inline styles, inline svg and woff fonts. Fonts are not embedded until
     * setEmbedFonts2(true) is called.
     */
    public HtmlExportOptions()
    {
        this.useCss2 = true;
        this.useSvg2 = true;
        this.fontFormat2 = 0;
        return;
    }

    /**
     * The value is not range-checked. HtmlPageWriter maps only 0 and 1 to a font format and gets
     * null for anything else.
     */
    public void setFontFormat(int value)
    {
        this.fontFormat2 = value;
        return;
    }

    public void setTitle(String value)
    {
        this.title2 = value;
        return;
    }

    public void setEmbedFonts2(boolean value)
    {
        this.embedFonts2 = value;
        return;
    }

    public boolean isEmbedFonts2()
    {
        return this.embedFonts2;
    }

    public void setUseCss(boolean value)
    {
        this.useCss2 = value;
        return;
    }

    public boolean isUseCss()
    {
        return this.useCss2;
    }

    public void setUseSvg(boolean value)
    {
        this.useSvg2 = value;
        return;
    }

    public boolean isUseSvg()
    {
        return this.useSvg2;
    }

    public void setEncrypted(boolean value)
    {
        this.encrypted = value;
    }

    public int getFontFormat()
    {
        return this.fontFormat2;
    }

    public String getTitle()
    {
        return this.title2;
    }
}
