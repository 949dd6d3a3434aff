/*
 * Image fill: render loads the image bytes through the ImageSource using the context's theme and
 * returns a fully transparent solid brush when none come back. Otherwise it wraps the bytes in an
 * ImageBrush, runs the effect pipeline with the source's entries, sizes the brush and applies the
 * pattern renderer, then adds the centre transform when visible and finally the mirroring
 * transform. Getters create default parts on first use, so a fresh element renders without setup.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class ImageElement extends Fill {
    private long timestamp;
    private boolean visible;
    private PatternEffect renderer;
    private RectInsets transform = new RectInsets();
    private ImageEffectHandler pipeline;
    private ImageSource source;

    ImageElement() {
    }

    FloatRect createBounds(float imgWidth, float imgHeight) {
        FloatRect bounds = new FloatRect(0.0f, 0.0f, imgWidth, imgHeight);
        // The rectangle starts at 0,0 at the image's size, and the insets then trim or grow it.
        return getTransform().applyInsets(bounds);
    }

    @Override
    public Brush render(RenderContext2 ctx) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // A source with neither name nor path, or one whose load fails, yields null here and takes
        // the transparent branch.
        byte[] imageBytes = getSource().loadBytes(ctx.getTheme());
        Brush fill;
        if (imageBytes == null) {
            fill = new SolidColorBrush(ArgbColor.TRANSPARENT);
        } else {
            ImageBrush image = new ImageBrush(imageBytes);
            fill = image;
            getPipeline().apply(image, ctx, getSource().getEntries());
            // Sizing needs the raw bytes to read the image's own dimensions before the pattern
            // renderer runs.
            drawContent(image, ctx, imageBytes);
            // The centre transform is concatenated before the mirroring one, so this order decides
            // the combined transform.
            addClip(image, ctx);
            addOffsetClip(image, ctx);
        }
        return fill;
    }

    @Override
    public Fill unwrap() {
        // Transform, renderer and source are copied when present; the pipeline is not carried
        // over, so the clone builds its default one when first asked.
        ImageElement clone = new ImageElement();
        clone.setTimestamp(getTimestamp());
        clone.setVisible(isVisible());
        if (transform != null) {
            clone.setTransform(transform.copy());
        }
        if (renderer != null) {
            clone.setRenderer(renderer.copy());
        }
        if (source != null) {
            clone.setSource(source.copy());
        }
        return clone;
    }

    @Override
    public void applyTo(ColorResolver g) {
    }

    @Override
    public ArgbColor computeColor(RenderContext2 ctx) {
        return ArgbColor.BLACK;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(long t) {
        this.timestamp = t;
    }

    public ImageSource getSource() {
        if (this.source == null) {
            this.source = new ImageSource();
        }
        return this.source;
    }

    public void setSource(ImageSource source) {
        this.source = source;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public RectInsets getTransform() {
        if (this.transform == null) {
            this.transform = new RectInsets();
        }
        return this.transform;
    }

    public void setTransform(RectInsets transform) {
        this.transform = transform;
    }

    public PatternEffect getRenderer() {
        if (this.renderer == null) {
            this.renderer = new ImagePattern();
        }
        return this.renderer;
    }

    public void setRenderer(PatternEffect r) {
        this.renderer = r;
    }

    ImageEffectHandler getPipeline() {
        if (this.pipeline == null) {
            this.pipeline = new EffectApplier();
        }
        return this.pipeline;
    }

    private void drawContent(ImageBrush image, RenderContext2 ctx, byte[] imageBytes) {
        ResizeSpec required = ImageProbe.readImageSize(imageBytes);
        // The size read from the bytes may be rebuilt from the timestamp before it sets the brush
        // bounds.
        required = transformRect(required);
        image.setBounds(createBounds(required.getWidth(), required.getHeight()));
        getRenderer().apply(image, ctx, required);
    }

    // Mirrors the image when the scale factors are negative.
    private static void addOffsetClip(ImageBrush image, RenderContext2 ctx) {
        // The x scale comes from getYOffset and the y scale from getZoom. Example: x scale -1 with
        // width 200 maps x to 200 - x, keeping the image inside the bounds.
        float offsetX = ctx.getYOffset() < 0.0d ? ctx.getBounds().getWidth() : 0.0f;
        float offsetY = ctx.getZoom() < 0.0d ? ctx.getBounds().getHeight() : 0.0f;
        AffineMatrix matrix = new AffineMatrix((float) ctx.getYOffset(), 0.0f, 0.0f, (float) ctx.getZoom(), offsetX, offsetY);
        image.getTransform().concatenate(matrix, 1);
    }

    private void addClip(ImageBrush image, RenderContext2 ctx) {
        if (isVisible()) {
            // Built about the centre of the bounds and applied only when the element is visible.
            AffineMatrix matrix = StrokeFactory.createFromWidthAndColor(ctx, new Point2(ctx.getBounds().getWidth() / 2.0f, ctx.getBounds().getHeight() / 2.0f));
            image.getTransform().concatenate(matrix, 1);
        }
    }

    // Only the low 32 bits of the timestamp decide whether the size is rebuilt.
    private ResizeSpec transformRect(ResizeSpec size) {
        // Example: a timestamp of 4294967296 has zero low bits, so the size is returned unchanged.
        return (getTimestamp() & 4294967295L) != 0 ? ResizeSpec.create(size.getOriginX(), size.getOriginY(), size.getRight(), size.getBottom(), getTimestamp(), getTimestamp()) : size;
    }
}
