package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Caches the rendered data of image brushes so that each is rendered once.
 */
class GlyphCache {

    /**
     * Maps images to their transformed version.
     */
    private HashMap cache = new HashMap();

    /**
     * Creates a copy of the specified image brush with the given data.
     *
     * @param source The image brush to copy.
     * @param data   The new brush data.
     *
     * @throws NullPointerException Any parameter is null.
     */
    private ImageBrush copyWithData(ImageBrush source, byte[] data) {
        ImageBrush brush = new ImageBrush(data, source.getPathMode());
        brush.setThreshold(source.getThreshold());
        return brush;
    }

    /**
     * Determines whether two rectangles have same size and position. Two
     * empty rectangles are considered equal.
     *
     * @param r1 The first rectangle to compare.
     * @param r2 The second rectangle to compare.
     *
     * @throws NullPointerException Any parameter is null.
     */
    private boolean sameBounds(FloatRect r1, FloatRect r2) {
        if (!r1.isEmpty() || !r2.isEmpty())
            return FloatRect.sameRect(r1, r2);
        return true;
    }

    /**
     * Determines whether an image brush needs to be shifted to the origin.
     *
     * @param bounds The rectangle of the area to render.
     * @param size   The size of the source image.
     *
     * @throws NullPointerException Any parameter is null.
     */
    private boolean needsShift(FloatRect bounds, ResizeSpec size) {
        return !bounds.isEmpty() &&
                (bounds.getLeft() != 0 ||
                        bounds.getTop() != 0 ||
                        bounds.getWidth() != size.getWidth() ||
                        bounds.getHeight() != size.getHeight());
    }

    /**
     * Determines whether the two specified brushes should be considered equal.
     *
     * @param b1 The first image brush to compare.
     * @param b2 The second image brush to compare.
     *
     * @return true if the two instances can be assumed equal, false otherwise.
     *
     * @throws NullPointerException Any parameter is null.
     */
    private boolean sameKey(ImageBrush b1, ImageBrush b2) {
        boolean same = true;
        if (b1 != b2) {
            // If the two brushes have different data then they must be
            // different as well.
            if (b1.getData() != b2.getData())
                same = false;
            else if (b1.getThreshold() != b2.getThreshold())
                same = false;
            else if (!sameCenters(b1.getColors(), b2.getColors()))
                same = false;
            else if (!sameBounds(b1.getBounds(), b2.getBounds()))
                same = false;
        }
        return same;
    }

    /**
     * Determines whether two arrays of color centers share the same value.
     *
     * @param c1 The first set of colors.
     * @param c2 The second set of colors.
     *
     * @return true if the two arrays specifies the same colors, false otherwise.
     */
    private boolean sameCenters(ArgbColor[] c1, ArgbColor[] c2) {
        boolean same = false;
        if (c1 == null && c2 == null)
            same = true;
        else if (c1 != null && c2 != null) {
            if (c1.length == c2.length) {
                for (int i = 0; i < c1.length; i++) {
                    ArgbColor a = c1[i];
                    ArgbColor b = c2[i];
                    if (!ArgbColor.sameColor(a, b))
                        return same;
                }
                same = true;
            }
        }
        return same;
    }

    /**
     * Determines whether an image brush requires transformation (scaling or
     * shifting).
     *
     * @param brush The image brush to analyze.
     *
     * @throws NullPointerException Any parameter is null.
     */
    private boolean needsTransform(ImageBrush brush) {
        int format = ImageProbe.detectFormatOfBytes(brush.getData());
        ResizeSpec size = ImageProbe.readSizeOfBytes(brush.getData(), format);

        boolean needed = false;
        if (!ImageProbe.isRasterFormat(format) || isSpecial(brush))
            needed = true;
        else if (needsShift(brush.getBounds(), size))
            needed = true;
        return needed;
    }

    /**
     * Determines whether an image brush requires specialized rendering.
     *
     * @param brush The brush to analyze.
     *
     * @return true if the image brush requires specialized rendering, false otherwise.
     *
     * @throws NullPointerException Any parameter is null.
     */
    private boolean isSpecial(ImageBrush brush) {
        return (brush.getThreshold() != -Float.MAX_VALUE &&
                brush.getThreshold() < 1) || brush.getColors() != null;
    }

    /**
     * Gets a cached image brush using the specified search key.
     *
     * @param key The image brush to use as search key.
     *
     * @throws NullPointerException Any parameter is null.
     */
    private byte[] findCached(ImageBrush key) {
        byte[] srcData;
        if (!cache.containsKey(key)) {
            // Determine whether to consider this key equals another one.
            srcData = null;
            Iterator enumerator = cache.keySet().iterator();
            while (enumerator.hasNext()) {
                ImageBrush other = (ImageBrush) enumerator.next();
                if (sameKey(other, key)) {
                    srcData = (byte[]) cache.get(other);
                    break;
                }
            }
        }
        else srcData = (byte[]) cache.get(key);
        return srcData;
    }

    /**
     * Renders the specified brush to a byte array buffer.
     *
     * @param brush The image brush to copy.
     *
     * @throws java.lang.IllegalAccessException            if the image could not be rendered.
     * @throws java.lang.InstantiationException            if the image could not be rendered.
     * @throws java.lang.NoSuchMethodException             if the image could not be rendered.
     * @throws java.lang.reflect.InvocationTargetException if the image could not be rendered.
     * @throws java.io.IOException                         I/O Exception.
     */
    private byte[] render(ImageBrush brush) throws IOException,
            IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        // Render the pixels to a generic bitmap.
        PixelImage image = new PixelImage(brush);
        try {
            // Encode the image.
            ByteArrayBuffer memory = new ByteArrayBuffer();
            try {
                image.writeFormat(memory, 6);
                return Strings.toByteArray(memory);
            }
            finally {
                if (memory != null) {
                    memory.close();
                }
            }
        }
        finally {
            if (image != null) {
                image.recycleBitmap();
            }
        }
    }

    /**
     * Gets the cached copy of the given image brush, if present or adds an
     * entry to the cache.
     *
     * @param brush An {@link ImageBrush} to identify.
     *
     * @return The original or cached image brush.
     *
     * @throws java.lang.IllegalAccessException            if the image could not be rendered.
     * @throws java.lang.InstantiationException            if the image could not be rendered.
     * @throws java.lang.NoSuchMethodException             if the image could not be rendered.
     * @throws java.lang.reflect.InvocationTargetException if the image could not be rendered.
     * @throws java.io.IOException                         I/O Exception.
     */
    public ImageBrush apply(ImageBrush brush) throws IOException,
            IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        if (needsTransform(brush)) {
            // Generate the image data only if required.
            byte[] srcData = findCached(brush);
            if (srcData == null) {
                srcData = render(brush);
                cache.put(brush, srcData);
            }
            brush = copyWithData(brush, srcData);
        }
        return brush;
    }
}
