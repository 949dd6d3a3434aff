package com.solteto.writer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Arrays;

import android.graphics.Bitmap;

import app.chart.DataStream;
import app.chart.ImageProbe;
import app.chart.PlatformUtil;
import app.chart.Strings;
import app.chart.UriUtils;

/**
 * The image of a shape or frame: the bytes stored in the document and the link it was taken
 * from, both kept in the owner's store. A link is resolved against the document's base URI.
 */
class ShapeImageData {
    private final Document2 document;
    private final TextBytes store;

    ShapeImageData(Document2 document, TextBytes store) {
        this.document = document;
        this.store = store;
    }

    /**
     * The stored bytes, or null.
     */
    byte[] getBuffer() {
        return this.store.getBytes();
    }

    byte[] getImageBytes() {
        return this.getBuffer();
    }

    byte[] getData() {
        return this.getBuffer();
    }

    /**
     * Stores the bytes; null or an empty array removes them.
     */
    void setData(byte[] data) {
        this.store.setBytes(data);
    }

    boolean matchesData(byte[] data) {
        return Arrays.equals(this.getBuffer(), data);
    }

    /**
     * Stores everything from the stream's current position on.
     */
    void load(DataStream source) {
        this.setData(readRest(source));
    }

    private static byte[] readRest(DataStream source) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = source.read(chunk, 0, chunk.length)) > 0) {
            out.write(chunk, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Stores the bitmap as PNG.
     */
    void setImage(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        this.setData(out.toByteArray());
    }

    /**
     * The link the image comes from, or null.
     */
    String getLabel() {
        return this.store.getText();
    }

    void setText(String link) {
        this.store.setText(link);
    }

    boolean isLoaded() {
        byte[] bytes = this.getBuffer();
        return bytes != null && bytes.length > 0;
    }

    /**
     * True when the image comes from a link.
     */
    boolean isVisible() {
        return Strings.isNotEmpty(this.getLabel());
    }

    /**
     * True when only the link is kept, without bytes.
     */
    boolean isFixed() {
        return this.isVisible() && !this.isLoaded();
    }

    /**
     * True when there are bytes or a link.
     */
    boolean isReady() {
        return this.isLoaded() || this.isVisible();
    }

    /**
     * The format of the stored bytes as ImageProbe detects it.
     */
    int getCount() {
        return this.isLoaded() ? ImageProbe.detectFormatOfBytes(this.getBuffer()) : 0;
    }

    /**
     * The number of stored bytes.
     */
    int getCapacity() {
        return this.isLoaded() ? this.getBuffer().length : 0;
    }

    ImageSize getSize() {
        return new ImageSize(ImageProbe.readImageSize(this.getBuffer()));
    }

    /**
     * The stored bytes, else the bytes the link points to; null when there are neither.
     */
    byte[] readBytes() throws IOException {
        if (this.isLoaded()) {
            return this.getBuffer();
        }
        return this.isVisible() ? this.loadImage(this.getLabel()) : null;
    }

    /**
     * Fetches the bytes at link, taken relative to the document's base URI.
     */
    byte[] loadImage(String link) throws IOException {
        String base = this.document != null ? this.document.getBaseUri() : null;
        String location = Strings.isNotEmpty(base) ? UriUtils.resolveRelative(base, link) : link;
        DataStream stream;
        try {
            stream = PlatformUtil.loadFromUri(location);
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
        stream.seek(0);
        return readRest(stream);
    }
}
