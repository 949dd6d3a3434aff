/*
 * Mutable rendering settings: font size index, indent, zoom percent and switches for images,
 * scripts and Java, plus a stored modify flag bit; copy returns a field-by-field clone.
 */
package com.solteto.writer;

public class RenderOptions implements Cloneable
{
    private int fontSizeIndex;
    private int indent;
    private int zoomPercent;
    private boolean imagesEnabled;
    private boolean scriptsEnabled;
    private boolean javaEnabled;

    /**
     * Defaults are font size index 4, no indent, 100 percent zoom and all three switches off;
     * modifyBit7 starts false as a field default.
     */
    RenderOptions()
    {
        this.fontSizeIndex = 4;
        this.indent = 0;
        this.zoomPercent = 100;
        this.imagesEnabled = false;
        this.scriptsEnabled = false;
        this.javaEnabled = false;
    }

    public int getFontSizeIndex()
    {
        return this.fontSizeIndex;
    }

    public void setFontSizeIndex(int size)
    {
        this.fontSizeIndex = size;
    }

    public void setImagesEnabled(boolean enabled)
    {
        this.imagesEnabled = enabled;
    }

    public int getIndent()
    {
        return this.indent;
    }

    public void setIndent(int indent)
    {
        this.indent = indent;
    }

    public void setScriptsEnabled(boolean enabled)
    {
        this.scriptsEnabled = enabled;
    }

    public int getZoomPercent()
    {
        return this.zoomPercent;
    }

    /**
     * 0 is taken as 100; anything else outside 10 to 500 inclusive throws
     * IllegalArgumentException, e.g. 5 and 501 are rejected while 10 and 500 are kept.
     */
    public void setZoomPercent(int value)
    {
        if (value == 0)
        {
            value = 100;
        }

        if (value < 10 || value > 500)
        {
            throw new IllegalArgumentException("Parameter name: value");
        }
        else
        {
            this.zoomPercent = value;
        }
    }

    public void setJavaEnabled(boolean enabled)
    {
        this.javaEnabled = enabled;
    }

    public boolean isImagesEnabled()
    {
        return this.imagesEnabled;
    }

    public boolean isScriptsEnabled()
    {
        return this.scriptsEnabled;
    }

    public boolean isJavaEnabled()
    {
        return this.javaEnabled;
    }

    // Bit 7 of the binary document's modify flags, kept so that it is written back as read.
    private boolean modifyBit7;

    boolean isModifyBit7()
    {
        return this.modifyBit7;
    }

    void setModifyBit7(boolean value)
    {
        this.modifyBit7 = value;
    }

    /**
     * Uses Object.clone through cloneSettings; every field here is a primitive, so the copy shares
     * no state with this object.
     */
    RenderOptions copy()
    {
        return (RenderOptions) this.cloneSettings();
    }

    protected Object cloneSettings()
    {
        try
        {
            return this.clone();
        }
        catch (CloneNotSupportedException e)
        {
            // The checked CloneNotSupportedException is rethrown as an unchecked
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
