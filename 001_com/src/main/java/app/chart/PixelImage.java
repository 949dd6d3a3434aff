/*
 * Wraps an Android Bitmap together with a format code, a size and scale spec, and a flag saying
 * the decoded scale was a default. Constructors either allocate blank bitmaps, adopt an existing
 * one, or detect a format with ImageProbe and decode through BitmapFactory or a metafile renderer.
 * When platform decoding fails, they fall back to a copy of a bitmap loaded once at class
 * initialization. Editing methods replace the bitmap field with filtered or copied bitmaps. Raster
 * methods turn pixels into PayloadBlock byte buffers. Every write method refreshes the resolution
 * before handing the image to a writer.
 */
package app.chart;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;

public class PixelImage {
    /**
     * Loaded once at class initialization from Strings.getResource() through a DataStreamInput;
     * any failure is swallowed and leaves it null, and fallbackCopy then returns null.
     */
    public static Bitmap fallbackBitmap;
    static {
        InputStream stream = null;
        try {
            stream = new DataStreamInput(Strings.getResource());
            fallbackBitmap = BitmapFactory.decodeStream(stream);
        } catch (Exception ex) {
        } finally {
            // The stream is closed even when decoding fails, and errors from close are ignored
            // too.
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception ex) {
                }
            }
        }
    }

    private Bitmap bitmap;
    /**
     * Format code stored by setState: in-memory constructors store 7, decoding constructors store
     * the value ImageProbe detected.
     */
    private int colorMode;
    /**
     * Size and scale; getDpiX and getDpiY ignore its scales while dpiDefault is set.
     */
    private ResizeSpec resolution;
    /**
     * Set only by the decoding constructors, from ResizeSpec.isDefaultScale or, for brushes, WMF
     * data; refreshResolution clears it.
     */
    private boolean dpiDefault;
    private boolean frozen;

    /**
     * Used only by the static decode helper, which needs an instance to reach decodeWithFormat;
     * its fields stay unset.
     */
    private PixelImage() {
    }

    /**
     * Allocates a blank ARGB_8888 bitmap at 96 DPI in both directions.
     */
    public PixelImage(int width, int height) {
        this(width, height, 96.0F, 96.0F);
    }

    public PixelImage(int width, int height, float horizontalResolution, float verticalResolution) {
        this(width, height, horizontalResolution, verticalResolution, Bitmap.Config.ARGB_8888);
    }

    public PixelImage(int width, int height, float horizontalResolution, float verticalResolution, int colorMode) {
        this(width, height, horizontalResolution, verticalResolution, Bitmap.Config.ARGB_8888);
    }

    /**
     * Every allocating constructor ends here; Bitmap.createBitmap throws IllegalArgumentException
     * for a width or height of zero or less.
     */
    public PixelImage(int width, int height, float horizontalResolution, float verticalResolution, Bitmap.Config config) {
        setState(Bitmap.createBitmap(width, height, config), 7, ResizeSpec.create(width, height, horizontalResolution, verticalResolution));
    }

    /**
     * Unpacks the bytes into ARGB ints with BitmapOps.unpackPixels and writes them using stride as
     * the row stride; any exception is swallowed, which leaves bitmap, colorMode and resolution at
     * their defaults.
     */
    public PixelImage(int width, int height, int stride, int formatCode, byte[] data, ArgbColor[] palette) {
        Bitmap.Config configFromCode = BitmapConfigs.toBitmapConfig(formatCode);
        try {
            Bitmap createBitmap = Bitmap.createBitmap(width, height, configFromCode);
            createBitmap.setPixels(BitmapOps.unpackPixels(data, stride, width, height), 0, stride, 0, 0, width, height);
            setState(createBitmap, 7, ResizeSpec.create(width, height, 96.0, 96.0));
        } catch (Exception ex) {
        }
    }

    /**
     * Probing reads from the stream before decoding, but decodeWithFormat rewinds to 0 first, so
     * the probes may leave the position anywhere. A detected format of 0 makes decodeWithFormat
     * throw IllegalArgumentException.
     */
    public PixelImage(DataStream imageStream) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        int detectFormat = ImageProbe.detectFormat(imageStream);
        ResizeSpec readSizeFromStream = ImageProbe.readSizeOfFormat(imageStream, detectFormat);
        setState(decodeWithFormat(imageStream, detectFormat), detectFormat, readSizeFromStream);
        this.dpiDefault = readSizeFromStream.isDefaultScale();
    }

    public PixelImage(ImageBrush imageBrush) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // Brushes whose id is not 2 are rejected before any decoding happens.
        if (imageBrush.getId() != 2) {
            throw new IllegalArgumentException("Texture brush is expected.");
        }
        byte[] data = imageBrush.getData();
        int detectFormatOfBytes = ImageProbe.detectFormatOfBytes(data);
        ResizeSpec readSizeOfBytes = ImageProbe.readSizeOfBytes(data, detectFormatOfBytes);
        Bitmap decodeWithFormat = decodeWithFormat(new ByteArrayBuffer(data), detectFormatOfBytes);
        FloatRect bounds = imageBrush.getBounds();
        // A non-empty bounds rectangle crops the decoded image: the region is copied to the origin
        // of a new ARGB_8888 bitmap of the same width and height, and the size spec is rebuilt for
        // that size while keeping the decoded scales.
        if (!FloatRect.sameRect(bounds, FloatRect.EMPTY)) {
            IntRect intRect = bounds.toIntRect();
            IntRect intRect2 = new IntRect(0, 0, intRect.getWidth(), intRect.getHeight());
            Bitmap createBitmap = Bitmap.createBitmap(intRect2.getWidth(), intRect2.getHeight(), Bitmap.Config.ARGB_8888);
            BitmapOps.drawRegion(decodeWithFormat, intRect, createBitmap, intRect2);
            readSizeOfBytes = ResizeSpec.create(0, 0, intRect2.getWidth(), intRect2.getHeight(), readSizeOfBytes.getScaleX(), readSizeOfBytes.getScaleY());
            decodeWithFormat = createBitmap;
        }
        // Colour swaps run first, so the brush threshold passed to applyOpacity acts on the
        // swapped colours.
        Bitmap applyColorSwaps = BitmapOps.applyColorSwaps(imageBrush.getColors(), decodeWithFormat);
        setState(BitmapOps.applyOpacity(imageBrush.getThreshold(), applyColorSwaps), detectFormatOfBytes, readSizeOfBytes);
        // WMF data always reports default DPI, whatever scale its size spec holds.
        this.dpiDefault = readSizeOfBytes.isDefaultScale() || ImageProbe.isWmf(data);
    }

    public PixelImage(Bitmap bitmap) {
        setState(bitmap, 7, ResizeSpec.create(bitmap.getWidth(), bitmap.getHeight(), 96.0, 96.0));
    }

    public PixelImage(byte[] data) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        int detectFormatOfBytes = ImageProbe.detectFormatOfBytes(data);
        // When no format is recognised but the bytes pass the PNG check, they are re-read with
        // padding and detected again; if detection still yields 0, decodeWithFormat throws.
        if (detectFormatOfBytes == 0 && ImageProbe.isPng(data)) {
            data = ImageProbe.readImageWithPadding(new BinaryReader(new ByteArrayBuffer(data)), data.length);
            detectFormatOfBytes = ImageProbe.detectFormatOfBytes(data);
        }
        ResizeSpec readSizeOfBytes = ImageProbe.readSizeOfBytes(data, detectFormatOfBytes);
        setState(decodeWithFormat(new ByteArrayBuffer(data), detectFormatOfBytes), detectFormatOfBytes, readSizeOfBytes);
        this.dpiDefault = readSizeOfBytes.isDefaultScale();
    }

    /**
     * Fills a one-byte-per-pixel buffer with the low eight bits of each pixel, row by row. An
     * alpha buffer of the same length is filled only when a filter is given or the bitmap has
     * alpha, and pixels the filter contains get alpha 0. Any exception stops the scan, and the
     * partly filled buffers are returned.
     */
    private static PayloadBlock extractGray(Bitmap bitmap, ColorRange colorFilter) {
        int withAlpha;
        int channelBits = ImageCodec.getChannelBits(bitmap)[0];
        byte[] grayBytes = new byte[(bitmap.getWidth() * bitmap.getHeight())];
        if (colorFilter != null || hasAlphaFlag(bitmap)) {
            withAlpha = 1;
        } else {
            withAlpha = 0;
        }
        byte[] alphaBytes = new byte[(withAlpha != 0 ? bitmap.getWidth() * bitmap.getHeight() : 0)];
        int alphaIndex = 0;
        int grayIndex = 0;
        int y = 0;
        int hasTransparency = 0;
        try {
            while (y < bitmap.getHeight()) {
                // The indexes advance once per pixel inside the row and are written back after it,
                // so both buffers stay at x + y * width.
                int rowAlphaIndex = alphaIndex;
                int rowGrayIndex = grayIndex;
                for (int x = 0; x < bitmap.getWidth(); x++) {
                    int pixel = bitmap.getPixel(x, y);
                    int nextGrayIndex = rowGrayIndex + 1;
                    grayBytes[rowGrayIndex] = (byte) (pixel & 255);
                    if (withAlpha != 0) {
                        ArgbColor color = ArgbColor.of(pixel);
                        byte alpha = (byte) color.getAlpha();
                        if (colorFilter != null && colorFilter.contains(color)) {
                            alpha = 0;
                        }
                        int nextAlphaIndex = rowAlphaIndex + 1;
                        alphaBytes[rowAlphaIndex] = alpha;
                        if (alpha < 255) {
                            hasTransparency = 1;
                        }
                        rowAlphaIndex = nextAlphaIndex;
                    }
                    rowGrayIndex = nextGrayIndex;
                }
                y++;
                grayIndex = rowGrayIndex;
                alphaIndex = rowAlphaIndex;
            }
        } catch (Exception ex) {
        }
        return new PayloadBlock(grayBytes, alphaBytes, hasTransparency != 0, 1, channelBits);
    }

    /**
     * Reads all pixels in one getPixels call and splits each into an R, G, B triple at offset i *
     * 3. When the bitmap has alpha or a filter is given, it also writes one alpha byte at index i.
     * Without a bitmap alpha channel, alpha starts at 255, so only filter hits become transparent.
     * The block is built with two flags: whether alpha survives flattening and whether any pixel
     * was transparent.
     */
    private static PayloadBlock extractRgba(Bitmap bitmap, boolean premultiply, ColorRange colorFilter, boolean premultipliedFormat, boolean opaqueOnly) {
        byte[] rgbBytes = new byte[(bitmap.getWidth() * bitmap.getHeight() * 3)];
        boolean alphaChannel = bitmap.hasAlpha();
        boolean withAlpha = alphaChannel || colorFilter != null;
        byte[] alphaBytes = new byte[(withAlpha ? bitmap.getWidth() * bitmap.getHeight() : 0)];
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int alphaIndex = 0;
        int rgbIndex = 0;
        boolean hasTransparency = false;
        for (int i = 0; i < pixels.length; i++) {
            int alpha = (pixels[i] >> 24) & 255;
            int red = (pixels[i] >> 16) & 255;
            int green = (pixels[i] >> 8) & 255;
            int blue = pixels[i] & 255;
            int greenIndex = rgbIndex + 1;
            rgbBytes[rgbIndex] = (byte) red;
            int blueIndex = greenIndex + 1;
            rgbBytes[greenIndex] = (byte) green;
            rgbIndex = blueIndex + 1;
            rgbBytes[blueIndex] = (byte) blue;
            byte alphaValue = alphaChannel ? (byte) alpha : (byte) 255;
            if (withAlpha) {
                if (colorFilter != null && colorFilter.contains(red & 255, green & 255, blue & 255)) {
                    alphaValue = 0;
                }
                if ((alphaValue & 255) < 255) {
                    hasTransparency = true;
                }
                int nextAlphaIndex = alphaIndex + 1;
                alphaBytes[alphaIndex] = (byte) (alphaValue & 255);
                alphaIndex = nextAlphaIndex;
            }
        }
        boolean alphaKept = hasTransparency;
        // Flattening needs premultiply set, opaqueOnly clear and at least one transparent pixel.
        // hasTransparency can only be true when alphaBytes was allocated, so its length equals the
        // pixel count here.
        if (!opaqueOnly && premultiply && hasTransparency) {
            // Flatten onto a white background and drop the alpha channel.
            for (int i = 0; i < alphaBytes.length; i++) {
                // For a byte value, a ^ 255 equals 255 - a, so blend is a / 255: alpha 128 gives 1
                // - 127/255, about 0.502, and alpha 255 gives 1.
                float blend = 1.0f - (((alphaBytes[i] & 255) ^ 255) / 255.0f);
                int offset = i * 3;
                rgbBytes[offset] = (byte) ArgbColor.lerpChannel(255, rgbBytes[offset] & 255, blend);
                rgbBytes[offset + 1] = (byte) ArgbColor.lerpChannel(255, rgbBytes[offset + 1] & 255, blend);
                rgbBytes[offset + 2] = (byte) ArgbColor.lerpChannel(255, rgbBytes[offset + 2] & 255, blend);
            }
            // hasTransparency still records that transparency existed, while alphaKept reports
            // that no alpha is returned.
            alphaBytes = ByteUtils.EMPTY;
            alphaKept = false;
        }
        return new PayloadBlock(rgbBytes, alphaBytes, alphaKept, hasTransparency, 0, 8);
    }

    private static Bitmap.Config identityConfig(Bitmap.Config config) {
        return config;
    }

    /**
     * Builds a brightness and contrast matrix only when FocusPoint reports either value away from
     * its centre; otherwise the same bitmap instance comes back untouched.
     */
    private static Bitmap applyTone(Bitmap bitmap, float brightness, float contrast) {
        if (!FocusPoint.isNearCenterY(contrast) || !FocusPoint.isNearCenterX(brightness)) {
            ImageColorFilters transform = new ImageColorFilters();
            transform.concatColorMatrix(ColorMatrices.brightnessContrast(brightness, contrast));
            return applyFilters(bitmap, transform);
        }
        return bitmap;
    }

    /**
     * Mode 0 returns the input unchanged and mode 1 applies the grayscale matrix. Mode 2 also sets
     * the transform alpha to 0.5, which applyFilters passes to thresholdBitmap. Any other mode
     * throws.
     */
    private static Bitmap applyColorMode(Bitmap bitmap, int colorMode) {
        switch (colorMode) {
            case 0:
                break;
            case 1:
                ImageColorFilters transform = new ImageColorFilters();
                transform.concatColorMatrix(ColorMatrices.grayscale());
                return applyFilters(bitmap, transform);
            case 2:
                ImageColorFilters halfTransform = new ImageColorFilters();
                halfTransform.concatColorMatrix(ColorMatrices.grayscale());
                halfTransform.setAlpha(0.5f);
                return applyFilters(bitmap, halfTransform);
            default:
                throw new IllegalStateException("Unknown color mode.");
        }
        return bitmap;
    }

    /**
     * The copy has the full size of the source and the requested config; only the rects region is
     * drawn into it, at the same position.
     */
    private Bitmap copyRegion(Bitmap bitmap, IntRect rects, Bitmap.Config configs) {
        Bitmap createBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), configs);
        BitmapOps.drawRegion(bitmap, rects, createBitmap, rects);
        return createBitmap;
    }

    /**
     * The steps run in a fixed order: clear the filter's colour range, apply the colour maps,
     * apply the matrix, then threshold by alpha. Any exception discards the partial results and
     * returns the input bitmap.
     */
    private static Bitmap applyFilters(Bitmap bitmap, ImageColorFilters transform) {
        try {
            Bitmap clearColorRange = BitmapOps.clearColorRange(transform.getColorFilter(), bitmap);
            Bitmap applyColorMap = BitmapOps.applyColorMap(transform.getColorMaps(), clearColorRange);
            Bitmap applyColorMatrix = BitmapOps.applyColorMatrix(transform.getColorMatrix(), applyColorMap);
            return BitmapOps.thresholdBitmap(transform.getAlpha(), applyColorMatrix);
        } catch (Exception ex) {
            return bitmap;
        }
    }

    /**
     * Leaves dpiDefault alone; the decoding constructors set it after calling this.
     */
    private void setState(Bitmap bitmap, int colorMode, ResizeSpec resolution) {
        this.bitmap = bitmap;
        this.colorMode = colorMode;
        this.resolution = resolution;
    }

    /**
     * Writes through write, then drops the wrapper's reference instead of releasing it, so the
     * caller's bitmap is not recycled and stays usable.
     */
    public static void encodeTo(Bitmap bitmap, DataStream stream) throws IOException {
        PixelImage pixelImage = new PixelImage(bitmap);
        pixelImage.write(stream);
        pixelImage.bitmap = null;
    }

    private static boolean hasAlphaChannel(Bitmap bitmap) {
        return bitmap.hasAlpha();
    }

    public static byte[] identityBytes(byte[] data) {
        return data;
    }

    /**
     * RGB_565, ARGB_4444 and ARGB_8888 give 0, and ALPHA_8 gives 1. Any other config, including
     * one whose ConfigOrdinals slot is 0, throws IllegalStateException, so every method that
     * derives a colour space fails on such a bitmap.
     */
    private static int colorSpaceOf(Bitmap.Config config) {
        switch (ConfigOrdinals.configIndex[config.ordinal()]) {
            case 1:
            case 2:
            case 3:
                return 0;
            case 4:
                return 1;
            default:
                throw new IllegalStateException("Unknown bitmap type.");
        }
    }

    /**
     * Hands this image to a StreamSink labelled "bmp" that writes to the wrapped stream.
     */
    private void saveBmp(Bitmap bitmap, DataStream stream) {
        new StreamSink(this, "bmp", null).write(new DataStreamOutput(stream));
    }

    private static boolean hasAlphaFlag(Bitmap bitmap) {
        return bitmap.hasAlpha();
    }

    /**
     * Decodes through a throwaway instance; only the returned Bitmap survives.
     */
    public static Bitmap decode(DataStream stream) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        return new PixelImage().decodeFromStream(stream);
    }

    /**
     * Rewinds to 0 because format probing has already read from the stream. Formats accepted by
     * ImageProbe.isRasterFormat are rendered through decodeViaCodec, and the rest go to
     * BitmapFactory.
     */
    private Bitmap decodeWithFormat(DataStream stream, int format) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        BitmapFactory.Options options;
        if (format == 0) {
            throw new IllegalArgumentException("The image format is unsupported.");
        }
        stream.seek(0);
        if (ImageProbe.isRasterFormat(format)) {
            return decodeViaCodec(stream, format);
        }
        InputStream pathPoint = null;
        try {
            pathPoint = new DataStreamInput(stream);
            options = new BitmapFactory.Options();
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inSampleSize = 1;
            options.inScaled = false;
            Bitmap decodeStream = BitmapFactory.decodeStream(pathPoint);
            // BitmapFactory returns null for data it cannot decode, and that case is handled like
            // a thrown failure.
            return decodeStream != null ? decodeStream : fallbackCopy();
        } catch (Exception e) {
            // Both exceptions and Errors during platform decoding fall back to a copy of fallbackBitmap.
            return fallbackCopy();
        } catch (Error e2) {
            return fallbackCopy();
        } finally {
            // Both the wrapper and the caller's stream are closed on every exit from this branch,
            // so the stream cannot be read again afterwards.
            if (pathPoint != null) {
                pathPoint.close();
            }
            if (stream != null) {
                stream.close();
            }
        }
    }

    /**
     * Returns an immutable copy, so each caller gets its own bitmap and cannot alter the shared
     * one; returns null when the static load failed.
     */
    private static Bitmap fallbackCopy() {
        return fallbackBitmap != null ? fallbackBitmap.copy(fallbackBitmap.getConfig(), false) : null;
    }

    private Bitmap decodeFromStream(DataStream stream) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        return decodeWithFormat(stream, ImageProbe.detectFormat(stream));
    }

    /**
     * Rewinds again, parses the data as a Metafile and renders it at its physical size. It then
     * draws the result, scaled, into an ARGB_8888 bitmap whose size truncates that physical size
     * to whole pixels; a size that truncates to 0 makes createBitmap throw. A null rendering is
     * reported with the format's name.
     */
    private Bitmap decodeViaCodec(DataStream stream, int format) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        stream.seek(0);
        Metafile metafile = new Metafile(stream);
        MetafileDecoder decoder = MetafileDecoder.createFor(metafile, new FlagResourceProvider());
        FloatSize physicalSize = metafile.getPhysicalSize();
        RenderOptions2 renderOptions2 = new RenderOptions2();
        renderOptions2.setSecondaryType(1);
        DrawingGroup rendered = decoder.renderAt(physicalSize, renderOptions2);
        if (rendered == null) {
            throw new IllegalArgumentException("The image format is not supported. FileFormat=" + BitmapOps.imageTypeName(format));
        }
        int physicalWidth = (int) physicalSize.getWidth();
        int physicalHeight = (int) physicalSize.getHeight();
        Bitmap createBitmap = Bitmap.createBitmap(physicalWidth, physicalHeight, Bitmap.Config.ARGB_8888);
        BitmapCanvas bitmapCanvas = new BitmapCanvas(createBitmap);
        new CanvasRenderer().fitScale(rendered, physicalSize, bitmapCanvas.getCanvas(), 0.0f, 0.0f, physicalWidth, physicalHeight);
        // Drawing must finish before the canvas is disposed; the bitmap itself stays valid and is
        // returned.
        bitmapCanvas.dispose();
        return createBitmap;
    }

    /**
     * While dpiDefault is set, replaces the stored spec with one at the current bitmap size and 96
     * DPI, then clears the flag. The writers therefore see the same 96 that getDpiX and getDpiY
     * reported. Every write method calls this first.
     */
    private void refreshResolution() {
        if (this.dpiDefault) {
            this.resolution = ResizeSpec.create(this.bitmap.getWidth(), this.bitmap.getHeight(), 96.0, 96.0);
            this.dpiDefault = false;
        }
    }

    private void flushPending() {
    }

    /**
     * Returns this when the bitmap is already ARGB_8888, otherwise a new instance over a converted
     * copy; callers must release only a result that is not this, as toRasterCopy does.
     */
    private PixelImage toArgb8888() {
        if (this.bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            return new PixelImage(copyRegion(this.bitmap, getBounds(), Bitmap.Config.ARGB_8888));
        }
        return this;
    }

    public int getPixel(int x, int y) {
        return this.bitmap.getPixel(x, y);
    }

    /**
     * The new image keeps this image's config and DPI and is sized to the rectangle, which is
     * drawn into its whole bounds.
     */
    public PixelImage crop(IntRect sourceRect) {
        PixelImage pixelImage = new PixelImage(sourceRect.getWidth(), sourceRect.getHeight(), getDpiX(), getDpiY(), this.bitmap.getConfig());
        copyTo(sourceRect, pixelImage, pixelImage.getBounds());
        return pixelImage;
    }

    /**
     * Like crop, but the destination size and resolution come from the arguments instead of from
     * the source rectangle.
     */
    public PixelImage resample(IntRect fromRect, IntSize destSize, float horizontalResolution, float verticalResolution) {
        PixelImage pixelImage = new PixelImage(destSize.getWidth(), destSize.getHeight(), horizontalResolution, verticalResolution, this.bitmap.getConfig());
        copyTo(fromRect, pixelImage, pixelImage.getBounds());
        return pixelImage;
    }

    /**
     * Delegates with no colour filter and opaqueOnly false; the second argument becomes
     * allowPremultiplied.
     */
    public PayloadBlock toRaster(boolean withTransparency, boolean forceColorMap) {
        return toRasterWith(withTransparency, forceColorMap, false, null);
    }

    /**
     * With transparent set, the bitmap is first replaced by an ALPHA_8 copy, so the image stays
     * ALPHA_8 after the call. Every packed byte is then inverted with XOR -1: 0x00 becomes 0xFF
     * and 0x40 becomes 0xBF. Otherwise the colour space picks the extractor: RGB triples for 0,
     * one byte per pixel for 1.
     */
    public PayloadBlock toRasterWith(boolean transparent, boolean allowPremultiplied, boolean opaqueOnly, ColorRange filter) {
        PayloadBlock extractRgba;
        if (transparent) {
            toAlpha8();
            PayloadBlock packPixels = BitmapOps.packPixels(this.bitmap);
            byte[] data = packPixels.getData();
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) (data[i] ^ -1);
            }
            extractRgba = packPixels;
        } else {
            switch (colorSpaceOf(identityConfig(this.bitmap.getConfig()))) {
                case 0:
                    // allowPremultiplied feeds extractRgba's premultiply, opaqueOnly goes in its
                    // fourth position and false in its fifth, so here flattening depends only on
                    // allowPremultiplied and transparency.
                    extractRgba = extractRgba(this.bitmap, allowPremultiplied, filter, opaqueOnly, false);
                    break;
                case 1:
                    extractRgba = extractGray(this.bitmap, filter);
                    break;
                case 2:
                    extractRgba = BitmapOps.packPixels(this.bitmap);
                    break;
                default:
                    throw new IllegalStateException("Unknown color space.");
            }
        }
        return extractRgba;
    }

    public void release() {
        recycleBitmap();
    }

    public void setPixel(int x, int y, ArgbColor color) {
        this.bitmap.setPixel(x, y, color.getArgb());
    }

    /**
     * Refreshes the resolution, then hands the whole image to BitmapOps.writePng.
     */
    public void write(DataStream stream) throws IOException {
        refreshResolution();
        BitmapOps.writePng(this, new DataStreamOutput(stream));
    }

    /**
     * Code 5 writes through writeWithQuality at 80, 6 through write, 7 through writeBitmap, and 8
     * through writeCompressed with mode 6 and quality 0. Any other code throws
     * UnsupportedOperationException.
     */
    public void writeFormat(DataStream stream, int formatCode) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        switch (formatCode) {
            case 5:
                writeWithQuality(stream, 80);
                return;
            case 6:
                write(stream);
                return;
            case 7:
                writeBitmap(stream);
                return;
            case 8:
                writeCompressed(stream, 6, 0);
                return;
            default:
                throw new UnsupportedOperationException("Cannot save in this image format.");
        }
    }

    /**
     * The writer is reset in the finally block, so it is reset even when saveImage throws.
     */
    public void writeCompressed(DataStream stream, int compressionMode, int compressionQuality) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        refreshResolution();
        TiffWriter tiffWriter = new TiffWriter();
        try {
            tiffWriter.saveImage(this, new DataStreamOutput(stream), compressionMode, compressionQuality, false);
        } finally {
            if (tiffWriter != null) {
                tiffWriter.reset();
            }
        }
    }

    /**
     * Draws into the target's bitmap, so the target is modified in place while this image is only
     * read.
     */
    public void copyTo(IntRect sourceRect, PixelImage targetImage, IntRect targetRect) {
        BitmapOps.drawRegion(this.bitmap, sourceRect, targetImage.bitmap, targetRect);
    }

    /**
     * Images above ImageProbe's pixel limit are left unchanged. Focus Y is passed as brightness
     * and focus X as contrast. Mode 2 applies tone before the half-alpha grayscale; every other
     * mode applies the colour mode first. A mode other than 0, 1 or 2 throws from applyColorMode.
     */
    public void applyTransform(FocusPoint pt) {
        if (ImageProbe.exceedsPixelLimit(this.bitmap.getWidth(), this.bitmap.getHeight())) {
            return;
        }
        if (pt.getMode() == 2) {
            this.bitmap = applyColorMode(applyTone(this.bitmap, pt.getFocusY(), pt.getFocusX()), pt.getMode());
        } else {
            this.bitmap = applyTone(applyColorMode(this.bitmap, pt.getMode()), pt.getFocusY(), pt.getFocusX());
        }
    }

    public void applyFilter(ImageColorFilters transform) {
        this.bitmap = applyFilters(this.bitmap, transform);
    }

    /**
     * Only colour space 0 with an alpha channel or a filter is examined. extractRgba runs with
     * premultiply off and opaqueOnly on, so no flattening happens. Null is returned in every other
     * case, including when the block's primary flag is false.
     */
    public byte[] extractAlpha(ColorRange filter) {
        byte[] bytes = null;
        if (colorSpaceOf(identityConfig(this.bitmap.getConfig())) == 0 && (hasAlphaChannel(this.bitmap) || filter != null)) {
            PayloadBlock extractRgba = extractRgba(this.bitmap, false, filter, false, true);
            if (extractRgba.isPrimaryFlag()) {
                bytes = extractRgba.getExtraData();
            }
        }
        return bytes;
    }

    /**
     * A second call does nothing because the field is nulled; after the first, methods that read
     * the bitmap throw NullPointerException.
     */
    public void recycleBitmap() {
        if (this.bitmap != null) {
            this.bitmap.recycle();
            this.bitmap = null;
        }
    }

    /**
     * Builds a same-size ARGB_8888 mask: pixels the filter contains get argb(0, 0, 0, 0) and all
     * others ArgbColor.BLACK. The new bitmap then replaces this one, and the temporary wrapper
     * drops its reference.
     */
    public void applyMask(ColorRange filter) {
        ArgbColor transparentBlack = ArgbColor.argb(0, 0, 0, 0);
        ArgbColor black = ArgbColor.BLACK;
        PixelImage pixelImage = new PixelImage(getWidth(), getHeight(), getDpiX(), getDpiY(), Bitmap.Config.ARGB_8888);
        for (int x = 0; x < this.bitmap.getWidth(); x++) {
            for (int y = 0; y < this.bitmap.getHeight(); y++) {
                if (filter.contains(new ArgbColor(this.bitmap.getPixel(x, y)))) {
                    pixelImage.bitmap.setPixel(x, y, transparentBlack.getArgb());
                } else {
                    pixelImage.bitmap.setPixel(x, y, black.getArgb());
                }
            }
        }
        this.bitmap = pixelImage.bitmap;
        pixelImage.bitmap = null;
    }

    public void writeBitmap(DataStream stream) {
        refreshResolution();
        saveBmp(this.bitmap, stream);
    }

    /**
     * Refreshes the resolution and passes quality unchanged to BitmapOps.writeJpeg.
     */
    public void writeWithQuality(DataStream stream, int quality) throws IOException {
        refreshResolution();
        if (isFrozen()) {
            flushPending();
        }
        BitmapOps.writeJpeg(this, new DataStreamOutput(stream), quality);
    }

    public int getWidth() {
        return this.bitmap.getWidth();
    }

    public void replaceWith(ColorRange filter) {
        this.bitmap = BitmapOps.clearColorRange(filter, this.bitmap);
    }

    public int getHeight() {
        return this.bitmap.getHeight();
    }

    /**
     * Reports 96 while dpiDefault is set, whatever scale the decoded spec holds.
     */
    public float getDpiX() {
        if (this.dpiDefault) {
            return 96.0F;
        }
        return (float) this.resolution.getScaleX();
    }

    public float getDpiY() {
        if (this.dpiDefault) {
            return 96.0F;
        }
        return (float) this.resolution.getScaleY();
    }

    public int getColorMode() {
        return this.colorMode;
    }

    /**
     * Both branches ask Bitmap.hasAlpha; any colour space other than 0 or 1 reports false.
     */
    public boolean hasAlphaChannelFlag() {
        switch (getColorSpace()) {
            case 0:
                return hasAlphaChannel(this.bitmap);
            case 1:
                return hasAlphaFlag(this.bitmap);
            default:
                return false;
        }
    }

    public int getColorSpace() {
        return colorSpaceOf(identityConfig(this.bitmap.getConfig()));
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public IntRect getBounds() {
        return new IntRect(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
    }

    /**
     * No palette is kept, so this always returns null.
     */
    public ArgbColor[] getPalette() {
        return null;
    }

    /**
     * The converted copy is released in finally even if extraction throws; this image itself is
     * never released here.
     */
    public PayloadBlock toRasterCopy() {
        PixelImage pixelImage = null;
        try {
            pixelImage = toArgb8888();
            return pixelImage.toRaster(false, false);
        } finally {
            if (pixelImage != this && pixelImage != null) {
                pixelImage.release();
            }
        }
    }

    public boolean isFrozen() {
        return this.frozen;
    }

    /**
     * Replaces the bitmap with a full-size ALPHA_8 copy; toRasterWith calls this when transparent
     * output is requested.
     */
    public void toAlpha8() {
        this.bitmap = copyRegion(this.bitmap, getBounds(), Bitmap.Config.ALPHA_8);
    }
}
