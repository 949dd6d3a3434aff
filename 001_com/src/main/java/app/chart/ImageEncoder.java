/*
 * Turns an image's raw bytes into stream data for a PDF image, plus the values the image
 * dictionary needs. Settings come from document options or graphic settings, and placement
 * matrices registered through addBox must arrive before write. write crops by margins and may
 * downsample to a target resolution. It then writes through a path chosen by the compression
 * setting and records dimensions, color space, bit depth, palette and any extracted alpha.
 * createFilter and the getters read that state, so they belong after write.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;

class ImageEncoder {
    /**
     * Handed to the raster conversion and then set to null once consumed, so getColorProfile can
     * return null after write.
     */
    private ColorRange colorProfile;
    private byte[] rawData;
    private RenderSettings settings;
    private CropMargins transformer;
    private ResizeSpec imageDimensions;
    private ArgbColor[] palette;
    private ColorSpace colorSpace;
    private int bitDepth;
    /**
     * Alpha data split from the image when transparency is kept; otherwise it stays null.
     */
    private byte[] encodedData;
    /**
     * Effective pixels per inch of the largest placement, set only by scaleToFit; they stay 0 when
     * that scaling does not run.
     */
    private double scaleX;
    private double scaleY;
    /**
     * Tells prepareFrame's finally block not to release the image it is returning.
     */
    private boolean keepOriginal;
    private ArrayList contentRects = new ArrayList();

    /**
     * Compression position 0 means unset. It becomes 6 (the DCT filter) when the bytes are
     * detected as format 5, and 3 (the Flate filter) otherwise.
     */
    private ImageEncoder(byte[] rawData, CropMargins transformer, ColorRange colorProfile, RenderSettings renderSettings) {
        this.rawData = rawData;
        this.transformer = transformer;
        this.colorProfile = colorProfile;
        this.settings = renderSettings;
        if (settings.getPosition() == 0) {
            settings.setPosition(ImageProbe.detectFormatOfBytes(this.rawData) == 5 ? 6 : 3);
        }
    }

    static ImageEncoder fromCanvasImage(PdfDocument context, byte[] data, CropMargins margins, ColorRange colorRange) {
        RenderSettings settings = new RenderSettings();

        settings.setPosition(context.getOptions().getImageCompression());
        settings.setOpacity(context.getOptions().getJpegQuality());
        // Locked is true exactly when the output is not PDF/A; transparency is kept only then, and
        // otherwise a warning is logged.
        settings.setLocked(!context.getOptions().isPdfA());
        settings.setEnabled(context.getOptions().getImageOptions().isVisible());
        settings.setLength(context.getOptions().getImageOptions().getAlpha());
        settings.setMargin(context.getOptions().getImageOptions().getSpacing());
        settings.setOwner(context.getOptions().getLogger());
        settings.setLevel(6);
        return new ImageEncoder(data, margins, colorRange, settings);
    }

    /**
     * No compression position is set here, so the constructor chooses one from the image bytes.
     */
    static ImageEncoder fromGraphic(AppearanceContext graphic, byte[] data, CropMargins margins, ColorRange colorRange) {
        RenderSettings settings = new RenderSettings();

        settings.setOpacity(graphic.getSettings().getJpegQuality());
        settings.setOwner(graphic.getSettings().getLogger());
        settings.setLevel(10);
        return new ImageEncoder(data, margins, colorRange, settings);
    }

    /**
     * Applies only with registered boxes and the setting enabled. Each matrix maps the unit
     * square, and its edge lengths in points give the placed width and height; the largest of each
     * is kept. Example: 3000 px over 144 points is 1500 px per inch. With getLength 300 the ratio
     * is 0.2, giving 600 px. Ratios of 1 or more never enlarge.
     */
    private IntSize scaleToFit(IntSize size) {
        if (contentRects.size() != 0 && settings.isEnabled()) {
            Iterator iterator = contentRects.iterator();
            double m00 = 0.0;
            double m01 = 0.0;

            while (iterator.hasNext()) {
                AffineMatrix matrix = (AffineMatrix) iterator.next();
                Point2[] corners = matrix.transformedCorners(new FloatRect(0.0F, 0.0F, 1.0F, 1.0F));
                double edgeWidth = GeometryUtils.distance(corners[0], corners[1]);
                double edgeHeight = GeometryUtils.distance(corners[0], corners[3]);

                if (edgeWidth > m00) {
                    m00 = edgeWidth;
                }

                // Keeps the larger of the new height and the running maximum.
                if (!(edgeHeight > m01)) {
                    edgeHeight = m01;
                }

                m01 = edgeHeight;
            }

            scaleX = size.getWidth() / Units.pointsToInches(m00);
            scaleY = size.getHeight() / Units.pointsToInches(m01);
            double ratioX = settings.getLength() / scaleX;
            double ratioY = settings.getLength() / scaleY;

            int newWidth = ratioX < 1.0 ? MathUtil.truncateToInt(ratioX * size.getWidth()) : size.getWidth();
            int newHeight = ratioY < 1.0 ? MathUtil.truncateToInt(ratioY * size.getHeight()) : size.getHeight();
            size = new IntSize(newWidth, newHeight);
        }

        return size;
    }

    /**
     * Applies only to color space 0 images that carry an alpha flag.
     */
    private void handleTransparency(PixelImage image) {
        if (image.getColorSpace() == 0 && image.hasAlphaChannelFlag()) {
            if (!settings.isLocked()) {
                warnTransparency();
            } else {
                encodedData = image.extractAlpha(colorProfile);
                colorProfile = null;
            }
        }

    }

    /**
     * Position 6 takes the direct-encoding path, and positions 7 and 8 keep alpha in the raster;
     * every other position rasterizes without it.
     */
    private void writeImage(PixelImage image, DataStream output) throws IOException {
        switch (settings.getPosition()) {
            case 6:
                writeByMode(image, output);
                return;
            case 7: case 8:
                writeFiltered(image, true, output);
                return;
            default:
                writeFiltered(image, false, output);
        }
    }

    /**
     * The payload supplies the bytes, bitmap type and bit depth. Either flag signals transparency,
     * which is kept as extra data or reported, depending on locked.
     */
    private void writeFiltered(PixelImage image, boolean keepAlpha, DataStream output) throws IOException {
        PayloadBlock payload = image.toRasterWith(keepAlpha, !settings.isLocked(), true, colorProfile);

        colorProfile = null;
        output.write(payload.getData(), 0, payload.getData().length);
        colorSpace = ColorSpace.fromBitmapType(payload.getFirstValue());
        bitDepth = payload.getSecondValue();

        if (payload.isPrimaryFlag() || payload.isSecondaryFlag()) {
            if (settings.isLocked()) {
                encodedData = payload.getExtraData();
            } else {
                warnTransparency();
            }
        }

    }

    /**
     * Returns false when a non-zero margin is at or above either effective resolution. Otherwise
     * byte sizes are compared: for 2000 by 2000 RGB reduced to 1000 by 1000, 3,000,000 + 76800 is
     * less than 12,000,000, so tryRecompress decides. Palette images (space 1) weigh 1 byte per
     * source pixel against 3 for the target.
     */
    private boolean shouldRecompress(IntSize original, IntSize target, PixelImage image) throws IOException {
        boolean result = true;
        int targetBytesPerPixel = 3;

        if (settings.getMargin() != 0 && (scaleX <= settings.getMargin() || scaleY <= settings.getMargin())) {
            result = false;
        } else {
            int colorByteMap;

            switch (image.getColorSpace()) {
                case 0:
                    colorByteMap = 3;
                    break;
                case 1:
                    colorByteMap = 1;
                    break;
                case 2:
                    targetBytesPerPixel = 1;
                    colorByteMap = 1;
                    break;
                default:
                    colorByteMap = 3;
            }

            // Resampling only pays off when the smaller image saves more than a fixed number of bytes
            result = targetBytesPerPixel * (target.getWidth() * target.getHeight()) + 76800 < colorByteMap * (original.getWidth() * original.getHeight()) && tryRecompress(original, target, image);
        }

        return result;
    }

    /**
     * Transparency is handled before writing, so alpha is split out first. Only color spaces 0 and
     * 2 are accepted, and any other throws after the bytes are already written.
     */
    private void writeByMode(PixelImage image, DataStream output) throws IOException {
        handleTransparency(image);
        writeRaw(image, output);

        switch (image.getColorSpace()) {
            case 0:
                colorSpace = ColorSpace.getRgb();
                bitDepth = 8;
                return;
            case 2:
                colorSpace = ColorSpace.getGray();
                bitDepth = 8;
                return;
            default:
                throw new IllegalStateException("Unexpected color model.");
        }
    }

    /**
     * Only direct-copyable images on position 6 are test-encoded at the configured quality; the
     * resample is kept only if it is no larger than the original bytes. Every other case returns
     * true. The buffer and resampled bitmap are freed even when encoding throws.
     */
    private boolean tryRecompress(IntSize original, IntSize target, PixelImage image) throws IOException {
        boolean result = true;

        if (settings.getPosition() == 6 && isDirectCopyable(image)) {
            PixelImage resampled = image.resample(new IntRect(new IntPoint(), original), target, image.getDpiX(), image.getDpiY());

            try {
                ByteArrayBuffer buffer = new ByteArrayBuffer();

                try {
                    resampled.writeWithQuality(buffer, settings.getOpacity());
                    result = buffer.getLength() <= (long) rawData.length;
                } finally {
                    if (buffer != null) {
                        buffer.close();
                    }

                }
            } finally {
                if (resampled != null) {
                    resampled.recycleBitmap();
                }

            }
        }

        return result;
    }

    /**
     * Such images are written as the original bytes unchanged instead of being encoded again.
     */
    private boolean isDirectCopyable(PixelImage image) {
        return image.getColorMode() == 5 && image.getColorSpace() != 1 && !image.isFrozen() && settings.getOpacity() == 100;
    }

    private void writeRaw(PixelImage image, DataStream output) throws IOException {
        if (isDirectCopyable(image)) {
            output.write(rawData, 0, rawData.length);
        } else {
            image.writeWithQuality(output, settings.getOpacity());
        }

    }

    /**
     * The crop rectangle comes from the margins when any is positive, and otherwise covers the
     * whole image. When neither cropping nor recompression applies, the decoded image itself is
     * returned with keepOriginal set. Otherwise a resampled copy is returned and the decoded
     * source is released.
     */
    private PixelImage prepareFrame() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        PixelImage image = null;

        PixelImage prepared;
        try {
            image = new PixelImage(rawData);
            boolean useTransformer = transformer != null && transformer.hasPositiveMargin();
            ResizeSpec resize = ImageProbe.readImageSize(rawData);
            IntRect rect;

            if (useTransformer) {
                rect = transformer.applyTo(new IntRect(new IntPoint(), resize.toSize()));
            } else {
                rect = new IntRect(new IntPoint(), resize.toSize());
            }

            IntSize target = scaleToFit(rect.getSize());
            boolean recompress = shouldRecompress(rect.getSize(), target, image);

            if (!recompress) {
                target = rect.getSize();
            }

            if (!useTransformer && !recompress) {
                keepOriginal = true;
                return image;
            }

            prepared = image.resample(rect, target, image.getDpiX(), image.getDpiY());
            keepOriginal = false;
        } finally {
            if (image != null && !keepOriginal) {
                image.release();
            }

        }

        return prepared;
    }

    private void warnTransparency() {
        settings.getOwner().log(2, settings.getLevel(), "Transparency does not conform to PDF/A standard. Transparent image has been made opaque.");
    }

    /**
     * Positions 4, 5, 7 and 8 read bit depth, dimensions and color space, which only write sets.
     * Position 1 returns no filter, and positions 4 and 5 differ only in the early-change flag.
     */
    StreamFilter createFilter() {
        StreamFilter filter;

        switch (settings.getPosition()) {
            case 1:
                filter = null;
                break;
            case 2:
                filter = new RunLengthFilter();
                break;
            case 3:
                filter = new FlateFilter();
                break;
            case 4: case 5:
                LzwFilter lzw = new LzwFilter();
                lzw.setBitsPerComponent(bitDepth);
                lzw.setColumns(imageDimensions.getWidth());
                lzw.setColors(colorSpace.getComponentCount());
                lzw.setEarlyChange(settings.getPosition() == 4);
                filter = lzw;
                break;
            case 6:
                filter = new DctFilter();
                break;
            case 7: case 8:
                filter = new CcittFaxFilter(settings.getPosition(), imageDimensions);
                break;
            default:
                throw new IllegalStateException("Unknown image compression filter type.");
        }

        return filter;
    }

    /**
     * Dimensions are those of the prepared frame. Palette images record their palette and move
     * from position 6 to 3, so they never take the direct-encoding path. The bitmap is recycled
     * even if writing fails.
     */
    void write(DataStream output) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        PixelImage image = prepareFrame();

        try {
            imageDimensions = ResizeSpec.of(image.getWidth(), image.getHeight(), image.getDpiX(), image.getDpiY());

            if (image.getColorSpace() == 1) {
                palette = image.getPalette();

                if (settings.getPosition() == 6) {
                    settings.setPosition(3);
                }
            }

            writeImage(image, output);
        } finally {
            if (image != null) {
                image.recycleBitmap();
            }

        }

    }

    /**
     * Boxes must be added before write, since scaleToFit reads them during it.
     */
    public void addBox(AffineMatrix matrix) {
        ListUtils.addItem(contentRects, matrix);
    }

    ArgbColor[] getPalette() {
        return palette;
    }

    byte[] getEncodedData() {
        return encodedData;
    }

    ResizeSpec getImageDimensions() {
        return imageDimensions;
    }

    ColorRange getColorProfile() {
        return colorProfile;
    }

    ColorSpace getColorSpace() {
        return colorSpace;
    }

    public int getBitDepth() {
        return bitDepth;
    }

}
