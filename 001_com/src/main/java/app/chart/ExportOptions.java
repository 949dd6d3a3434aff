/*
 * Holds export settings shared by the writers, each with a getter and setter. Some setters
 * normalise their input: setQuality rejects values outside 0 to 100, and setImageOptions replaces
 * null with fresh defaults. The color profile falls back to NullVisitor.INSTANCE when it is null,
 * so callers of getColorProfile always get a listener. Fonts are embedded by default and quality
 * starts at 95.
 */
package app.chart;

public abstract class ExportOptions extends ConfigHolder
{
    private boolean embedImages;
    /**
     * The page border (the HTML page's border, the SVG page rectangle) is drawn unless turned
     * off. Images are not embedded by default.
     */
    private boolean embedFonts = true;
    private String resourceFolder;
    private String fontFolder;
    private int quality = 95;
    private boolean exportLinks;
    private String outputFolder;
    private RenderOptions2 imageOptions = new RenderOptions2();
    private EventListener colorProfile = NullVisitor.INSTANCE;

    /**
     * A null argument installs a new default RenderOptions2, so getImageOptions never returns
     * null.
     */
    public void setImageOptions(RenderOptions2 value)
    {
        imageOptions = value == null ? new RenderOptions2() : value;
    }

    public void setColorProfile(EventListener value)
    {
        colorProfile = value;
    }

    /**
     * Both bounds are inclusive: 0 and 100 are accepted, while -1 or 101 throws.
     */
    public void setQuality(int value)
    {
        if (value < 0 || value > 100)
            throw new IllegalArgumentException("value");
        quality = value;
    }

    /*
     * Folder where images and other resources are written.
     */
    
    public void setResourceFolder(String value)
    {
        resourceFolder = value;
    }

    public void setFontFolder(String value)
    {
        fontFolder = value;
    }

    public void setOutputFolder(String value)
    {
        outputFolder = value;
    }

    public void setEmbedImages(boolean value)
    {
        embedImages = value;
    }

    public void setEmbedFonts(boolean value)
    {
        embedFonts = value;
    }

    public void setExportLinks(boolean value)
    {
        exportLinks = value;
    }

    
    public boolean isEmbedImages()
    {
        return embedImages;
    }

    
    public boolean isEmbedFonts()
    {
        return embedFonts;
    }

    
    public String getResourceFolder()
    {
        return resourceFolder;
    }

    public String getFontFolder()
    {
        return fontFolder;
    }

    
    public int getQuality()
    {
        return quality;
    }

    public boolean isExportLinks()
    {
        return exportLinks;
    }

    
    public String getOutputFolder()
    {
        return outputFolder;
    }

    
    public RenderOptions2 getImageOptions()
    {
        return imageOptions;
    }

    
    /**
     * Null can be stored through setColorProfile, so the fallback listener is restored lazily here
     * instead.
     */
    public EventListener getColorProfile()
    {
        if (colorProfile == null)
            colorProfile = NullVisitor.INSTANCE;
        return colorProfile;
    }
}
