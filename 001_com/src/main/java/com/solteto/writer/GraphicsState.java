/*
 * Adapts one picture's PropertyContainer to the property and border interfaces. Property reads and
 * writes go to the container, while image bytes, text, size and load state go to a ShapeImageData
 * given a TagAccessor over the same container. Numeric picture settings are stored as fixed-point
 * integers, converted with Units.fixedPointToDouble and then passed through the static range
 * mappings. The four-entry key map is static and shared by every instance. Movie bytes can be
 * turned into a PNG still through a temporary file and the platform media retriever.
 */
package com.solteto.writer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import app.chart.ArgbColor;
import app.chart.CropMargins;
import app.chart.DataStream;
import app.chart.SortedParallelMap;
import app.chart.Units;

/**
 * Wraps a PropertyContainer for one picture. Property reads and writes go to the store; image loading,
 * text, data and size queries go to the ShapeImageData built in the constructor.
 */
public class GraphicsState implements PropertySource, GraphicsBorderSource {
    private static SortedParallelMap map;
    private PropertyContainer sourceProps;
    private ShapeImageData pageHelper;
    private TableBorders tableHelper;
    static {
        // Filled once when the class loads and not changed afterwards; getPropertyMap hands out
        // this same instance to every caller.
        map = new SortedParallelMap();
        map.add(3, 4106);
        map.add(1, 4107);
        map.add(0, 4108);
        map.add(2, 4109);
    }

    GraphicsState(PropertyContainer sourceProps, Document2 context) {
        this.sourceProps = sourceProps;
        // The image helper is given a TagAccessor wrapping the same container that the property
        // methods use.
        pageHelper = new ShapeImageData(context, new TagAccessor(sourceProps));
    }

    /**
     * Shifts the allowed range [-0.5, 0.5] onto [0, 1]: -0.5 gives 0.0 and 0.2 gives 0.7; anything
     * outside the range throws.
     */
    static double normalizeBrightness(double escherBrightness) {
        if (escherBrightness < -0.5 || escherBrightness > 0.5) {
            throw new IllegalArgumentException("Parameter name: escherBrightness");
        } else {
            return escherBrightness + 0.5;
        }
    }

    /**
     * Up to 1.0 the result is half the input, so 0.8 gives 0.4; above 1.0 it is (c - 0.5) / c, so
     * 2.0 gives 0.75 and large values approach 1.0. Both branches give 0.5 at exactly 1.0.
     * Negative input throws.
     */
    static double contrastToFactor(double escherContrast) {
        if (escherContrast < 0.0) {
            throw new IllegalArgumentException("Parameter name: escherContrast");
        } else {
            return escherContrast <= 1.0 ? escherContrast / 2.0 : (escherContrast - 0.5) / escherContrast;
        }
    }

    /**
     * Maps [0, 1] onto a factor: 0.25 gives 0.5, 0.5 gives 1.0, 0.75 gives 0.5 / 0.25 = 2.0, and
     * exactly 1.0 gives Double.MAX_VALUE instead of dividing by zero.
     */
    static double percentToFactor(double percent) {
        if (percent < 0.0 || percent > 1.0) {
            throw new IllegalArgumentException("Parameter name: percent");
        } else {
            return percent <= 0.5 ? 2.0 * percent : (percent < 1.0 ? 0.5 / (1.0 - percent) : Double.MAX_VALUE);
        }
    }

    @Override
    public void setProperty(int key, Object value) {
        writeProperty(key, value);
    }

    void readFrom(DataStream source) throws
            IOException,
            IllegalAccessException,
            InstantiationException,
            NoSuchMethodException,
            InvocationTargetException {
        pageHelper.load(source);
    }

    public void setText(String text) {
        pageHelper.setText(text);
    }

    public void setData(byte[] data) throws
            IOException,
            IllegalAccessException,
            InstantiationException,
            NoSuchMethodException,
            InvocationTargetException {
        pageHelper.setData(data);
    }

    public byte[] getData() throws IOException {
        return pageHelper.getData();
    }

    boolean matchesData(byte[] bytes) {
        return pageHelper.matchesData(bytes);
    }

    public byte[] getBuffer() {
        return pageHelper.getBuffer();
    }

    public boolean isReady() {
        return pageHelper.isReady();
    }

    public ImageSize getSize() {
        return pageHelper.getSize();
    }

    public int getCount() {
        return pageHelper.getCount();
    }

    /**
     * getProperty, getPropertyRaw and readProperty use three different store lookups
     * (getDirectProperty, getInheritedProperty, getValue), so they can return different values for the same
     * key.
     */
    @Override
    public Object getProperty(int key) {
        return sourceProps.getDirectProperty(key);
    }

    int getCapacity() {
        return pageHelper.getCapacity();
    }

    @Override
    public Object getPropertyRaw(int key) {
        return sourceProps.getInheritedProperty(key);
    }

    public boolean isVisible() {
        return pageHelper.isVisible();
    }

    public boolean isFixed() {
        return pageHelper.isFixed();
    }

    public String getLabel() {
        return pageHelper.getLabel();
    }

    /**
     * The link the image comes from, or null.
     */
    String getLink() {
        return pageHelper.getLabel();
    }

    boolean hasLink() {
        return pageHelper.isVisible();
    }

    byte[] getImageBytes() {
        return pageHelper.getImageBytes();
    }

    /**
     * Stores the image bytes; null or an empty array removes them.
     */
    void setImageBytes(byte[] data) {
        pageHelper.setData(data);
    }

    boolean hasImageData() {
        return pageHelper.isLoaded();
    }

    @Override
    public SortedParallelMap getPropertyMap() {
        return map;
    }

    public String getName() {
        return (String)readProperty(4103);
    }

    public double getLeftMargin() {
        return readDouble(256);
    }

    public double getTopMargin() {
        return readDouble(257);
    }

    public double getRightMargin() {
        return readDouble(258);
    }

    public double getBottomMargin() {
        return readDouble(259);
    }

    CropMargins getMargins() {
        // The arguments go in the order right, bottom, left, top.
        return new CropMargins(getRightMargin(), getBottomMargin(), getLeftMargin(), getTopMargin());
    }

    public TableBorders getTableHelper() {
        if (tableHelper == null) {
            // Built on the first call and reused afterwards; this object is passed in as its
            // border source.
            tableHelper = new TableBorders(this);
        }

        return tableHelper;
    }

    ArgbColor getFillColor() {
        return (ArgbColor)readProperty(263);
    }

    public double getWidthFactor() {
        // Key 265 must hold an Integer whose fixed-point value lies in [-0.5, 0.5], or
        // normalizeBrightness throws.
        return normalizeBrightness(Units.fixedPointToDouble((Integer)readProperty(265)));
    }

    public double getHeightFactor() {
        // Key 264 goes through contrastToFactor, so a negative stored value throws.
        return contrastToFactor(Units.fixedPointToDouble((Integer)readProperty(264)));
    }
    private double readDouble(int key) {
        // Every margin getter reads through here, converting the stored Integer from fixed point.
        return Units.fixedPointToDouble((Integer)readProperty(key));
    }

    private Object readProperty(int key) {
        return sourceProps.getValue(key);
    }

    private void writeProperty(int key, Object value) {
        sourceProps.setProperty(key, value);
    }

    public boolean isLocked() {
        return (Boolean)readProperty(318);
    }

    public boolean isHidden() {
        return (Boolean)readProperty(317);
    }

    boolean hasImage() {
        // Tests the direct lookup only, whereas getFillColor reads the same key through getValue.
        return sourceProps.getDirectProperty(263) != null;
    }

    boolean hasBuffer() {
        // A missing buffer and an empty buffer both count as no buffer.
        return getBuffer() != null && getBuffer().length > 0;
    }

    byte[] readBytes() throws IOException {
        return pageHelper.readBytes();
    }

    /**
     * True when the stored bytes are a QuickTime movie (ImageProbe format 39), which no picture
     * writer or renderer shows: SavePreparer.convertShape then stores convertData instead.
     */
    boolean needsConversion() {
        return getCount() == 39;
    }

    /**
     * The movie's first frame as PNG, or null when the platform decodes no frame. The decoder
     * reads a file, so the bytes go through a temporary file that is deleted afterwards.
     */
    byte[] convertData() throws IOException {
        // The temp file is created before the try, so an IOException here leaves nothing to
        // delete; once inside the try, finally removes it on every path, including a failed write.
        File movie = File.createTempFile("movie", ".mov");
        MediaMetadataRetriever retriever = null;
        try {
            FileOutputStream out = new FileOutputStream(movie);
            try {
                out.write(getBuffer());
            } finally {
                out.close();
            }
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(movie.getPath());
            Bitmap frame = retriever.getFrameAtTime();
            // A null frame yields null rather than an empty array, the same result as the
            // failed-decoder path below.
            if (frame == null) {
                return null;
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 100 does not change the output.
            frame.compress(Bitmap.CompressFormat.PNG, 100, png);
            return png.toByteArray();
        } catch (RuntimeException e) {
            // setDataSource throws when no decoder takes the movie.
            return null;
        } finally {
            // Deleted first: release may throw.
            movie.delete();
            if (retriever != null) {
                retriever.release();
            }
        }
    }
}
