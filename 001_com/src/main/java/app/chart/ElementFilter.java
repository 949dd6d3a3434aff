package app.chart;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * An image placed on a fixed page: the encoded bytes, where they go and how big they are drawn,
 * plus the image filters still to apply. Metafile images are turned into drawing groups by the
 * writers through filter; bitmaps are written as they are.
 */
public class ElementFilter extends ChartElement {

    private Point2 location;
    private FloatSize size;
    private byte[] data;
    private int format;
    private AffineMatrix transform;
    private Collection filters;
    // The colour drawn transparent, and the part of the picture shown; both may be null.
    private ColorRange mask;
    private CropMargins cropMargins;

    public ElementFilter(Point2 location, FloatSize size, byte[] data) {
        this(location, size, data, null);
    }

    /**
     * A null format is detected from the bytes.
     */
    public ElementFilter(Point2 location, FloatSize size, byte[] data, Integer format) {
        this.location = location;
        this.size = size;
        this.data = data;
        this.format = format != null ? format : ImageProbe.detectFormatOfBytes(data);
    }

    /**
     * An element drawn in place of one that failed: the placeholder image at the same place.
     */
    public static ElementFilter createFallback(ElementFilter element) {
        return new ElementFilter(element.location, element.size, Strings.getMissingImageBytes());
    }

    @Override
    public void accept(SwfVisitor visitor) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        visitor.visit(this);
    }

    @Override
    public ElementFilter copy() {
        ElementFilter result = (ElementFilter) super.copy();
        if (this.transform != null)
            result.transform = this.transform.copy();
        if (this.filters != null)
            result.filters = new ArrayList(this.filters);
        return result;
    }

    /**
     * A metafile is rendered through the loader into a drawing group that the visitor walks
     * instead; the result is then null. Any other image comes back as it is, for the visitor to
     * write itself.
     */
    public ElementFilter filter(SwfVisitor visitor, ImageCacheLoader loader) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        if (!ImageProbe.isRasterFormat(this.format))
            return this;
        DrawingGroup group = loader.buildImage(this, new FlagResourceProvider());
        if (group != null)
            group.accept(visitor);
        return null;
    }

    public ElementFilter apply(SwfVisitor visitor, ImageCacheLoader loader) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        return filter(visitor, loader);
    }

    public ElementFilter process(SwfVisitor visitor, ImageCacheLoader loader) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        return filter(visitor, loader);
    }

    public void render(SwfVisitor visitor, ImageCacheLoader loader) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        filter(visitor, loader);
    }

    public Point2 getLocation() {
        return this.location;
    }

    public Point2 getPosition() {
        return this.location;
    }

    public Point2 getOffset() {
        return this.location;
    }

    public FloatSize getSize() {
        return this.size;
    }

    /**
     * The drawn width and height as a point, for writers that scale a unit image.
     */
    public Point2 getScale() {
        return new Point2(this.size.getWidth(), this.size.getHeight());
    }

    public FloatRect getBounds() {
        return new FloatRect(this.location, this.size);
    }

    public byte[] getData() {
        return this.data;
    }

    /**
     * Replaces the encoded bytes, for example after filters were baked in; the format is detected
     * again.
     */
    void setData(byte[] data) {
        this.data = data;
        this.format = ImageProbe.detectFormatOfBytes(data);
    }

    public byte[] getImageData() {
        return this.data;
    }

    public byte[] getSource() {
        return this.data;
    }

    public byte[] getPixels() {
        return this.data;
    }

    public int getFormat() {
        return this.format;
    }

    /**
     * The MIME type of the detected format.
     */
    public String getType() {
        return FormatRegistry.getMimeType(this.format);
    }

    /**
     * Equal bytes give equal keys, so writers can share one copy of an image.
     */
    public String getImageKey() {
        return Integer.toHexString(Arrays.hashCode(this.data));
    }

    public String getName() {
        return "Im" + getImageKey();
    }

    public Bitmap getImage() {
        return BitmapFactory.decodeByteArray(this.data, 0, this.data.length);
    }

    public AffineMatrix getTransform() {
        return this.transform;
    }

    public Collection getFilters() {
        return this.filters;
    }

    public Collection getItems() {
        return this.filters;
    }

    public void setFilters(Collection filters) {
        this.filters = filters;
    }

    public ColorRange getMask() {
        return this.mask;
    }

    public void setMask(ColorRange mask) {
        this.mask = mask;
    }

    public CropMargins getCropMargins() {
        return this.cropMargins;
    }

    public void setCropMargins(CropMargins cropMargins) {
        this.cropMargins = cropMargins;
    }

    /**
     * Queues more image filters after those already set; they are applied when the image is
     * drawn.
     */
    public void filter(ArrayList items) {
        if (this.filters == null)
            this.filters = new ArrayList();
        this.filters.addAll(items);
    }
}
