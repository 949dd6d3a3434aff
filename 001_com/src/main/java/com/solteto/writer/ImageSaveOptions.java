/*
 * Holds image output settings, with defaults fixed in the constructor and validation in the public
 * setters. Only four format codes are accepted, and the check runs once at construction. Several
 * internal fields hold small ordinal values that the getters translate into output codes through
 * switch tables, throwing on any value outside a table. getBuffer and size expose the width pair
 * and the page index through the Provider and Sized interfaces.
 */
package com.solteto.writer;

import app.chart.ArgbColor;

public class ImageSaveOptions extends SaveFormat implements Provider, Sized, Cloneable {
    private int format;
    private int width;
    /**
     * Starts at Integer.MAX_VALUE; setMaxWidth stores any int without a check.
     */
    private int maxWidth = 2147483647;
    private ArgbColor fillColor;
    private int filterMode;
    private int codepage;
    private float dpi;
    private int jpegQuality;
    private int compressionType;
    private float xOffset;
    private float yOffset;
    private float scale;
    private int pageCount;
    private int mode;
    private boolean enabled;
    private boolean clipped;
    private boolean mirrored;
    private PageSize2 metadata;
    private int pageIndex;

    @Override
    public PageSpan getBuffer() {
        // A new PageSpan is built on each call from the current width and maxWidth, so later
        // setter calls show up in the next result.
        return new PageSpan(width, maxWidth);
    }

    @Override
    public int getFormatCode() {
        return format;
    }

    public ImageSaveOptions(int saveFormat) {
        fillColor = ArgbColor.WHITE;
        codepage = 5;
        dpi = 96.0f;
        jpegQuality = 95;
        compressionType = 2;
        filterMode = 0;
        xOffset = 0.5f;
        yOffset = 0.5f;
        scale = 1.0f;
        pageCount = 1;
        pageIndex = 0;
        enabled = true;
        mode = 0;
        // A rejected format code throws here, so no options object is produced for it.
        this.setFormat(saveFormat);
        metadata = new PageSize2();
        metadata.setHeight(2);
    }

    private void setFormat(int saveFormat) {
        // Accepts 100, 101, 102 and 104 only; 103 and every other code throw
        // IllegalArgumentException.
        switch (saveFormat) {
            case 100:
            case 101:
            case 102:
            case 104:
                format = saveFormat;
                return;
            default:
                throw new IllegalArgumentException("An invalid SaveFormat for this options type was chosen.");
        }
    }

    public void setDpi(float value) {
        // Zero and negative values throw; any positive value is stored unchanged.
        if (value <= 0.0f) {
            throw new IllegalArgumentException("Parameter name: value");
        } else {
            dpi = value;
        }
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    void setEnabled(boolean value) {
        enabled = value;
    }

    public void setScale(float value) {
        if (value <= 0.0f) {
            throw new IllegalArgumentException("Parameter name: value");
        } else {
            scale = value;
        }
    }

    public void setJpegQuality(int value) {
        // The range 0 to 100 is inclusive at both ends.
        if (value < 0 || value > 100) {
            throw new IllegalArgumentException("Parameter name: value");
        } else {
            jpegQuality = value;
        }
    }

    @Override
    boolean isSeekable() {
        return false;
    }

    @Override
    public int size() {
        // Reports the page index, 0 by default, as this object's size.
        return pageIndex;
    }

    public int getWidth() {
        return width;
    }
    public int getMaxWidth() {
        return maxWidth;
    }
    public float getDpi() {
        return dpi;
}

    public int getJpegQuality() {
        return jpegQuality;
    }
    public float getXOffset() { return xOffset; }
    public float getYOffset() { return yOffset; }
    public float getScale() {
        return scale;
    }

    public PageSize2 getMetadata() {
        return metadata;
    }

    ArgbColor getFillColor() {
        return fillColor;
    }

    int getFilterType() {
        int result;
        // Identity mapping for 0, 1 and 2; any other stored value throws, so a new mode needs a
        // case here.
        switch (filterMode) {
            case 0:
                result = 0;
                break;
            case 1:
                result = 1;
                break;
            case 2:
                result = 2;
                break;
            default:
                throw new IllegalArgumentException();
        }

        return result;
    }
    int getCodepage() {
        int result;
        // Translates the stored ordinal 0 to 9 into an output code; the constructor's default of 5
        // returns 2498570. Values outside 0 to 9 throw.
        switch (codepage) {
            case 0:
                result = 135173;
                break;
            case 1:
                result = 135174;
                break;
            case 2:
                result = 397319;
                break;
            case 3:
                result = 137224;
                break;
            case 4:
                result = 139273;
                break;
            case 5:
                result = 2498570;
                break;
            case 6:
                result = 925707;
                break;
            case 7:
                result = 1060876;
                break;
            case 8:
                result = 3424269;
                break;
            case 9:
                result = 1851406;
                break;
            default:
                throw new IllegalArgumentException();
        }

        return result;
    }

    int getCompressionType() {
        int result;
        // Not an identity mapping: the default ordinal 2 returns 5, 3 and 4 keep their value, and
        // 0 and 1 shift up by one.
        switch (compressionType) {
            case 0:
                result = 1;
                break;
            case 1:
                result = 2;
                break;
            case 2:
                result = 5;
                break;
            case 3:
                result = 3;
                break;
            case 4:
                result = 4;
                break;
            default:
                throw new IllegalArgumentException();
        }

        return result;
    }
    int getMode() {
        int result;
        // Only 0 and 1 are defined; the default 0 returns 0.
        switch (mode) {
            case 0:
                result = 0;
                break;
            case 1:
                result = 1;
                break;
            default:
                throw new IllegalArgumentException();
        }

        return result;
    }
    boolean isEnabled() {
        return enabled;
    }

    boolean isClipped() {
        return clipped;
    }

    boolean isMirrored() {
        return mirrored;
    }
}
