/*
 * Describes an image fill as a TransformedBrush of kind 2. It holds raw image bytes, an optional
 * color array, bounds, a threshold and a flipped flag.
 */
package app.chart;

public class ImageBrush extends TransformedBrush {

    private FloatRect bounds = FloatRect.EMPTY;
    private byte[] data;
    /**
     * Starts at the lowest finite float until setThreshold is called.
     */
    private float threshold = -Float.MAX_VALUE;
    private ArgbColor[] colors;
    private boolean flipped;

    public ImageBrush(byte[] data) {
        this(data, 0);
    }

    public ImageBrush(byte[] data, int pathMode) {
        super(2);
        // The bytes and, later, any color array are stored by reference, so the caller's array and
        // this brush share contents.
        this.setData(data);
        this.setTransform(new AffineMatrix());
        this.setPathMode(pathMode);
    }

    public ImageBrush(byte[] data, boolean flipped) {
        this(data);
        // flipped is set after delegating, so the other constructors leave it false.
        this.flipped = flipped;
    }

    public void setThreshold(float value) {
        this.threshold = value;
    }

    public void setBounds(FloatRect bounds) {
        this.bounds = bounds;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setColors(ArgbColor[] colors) {
        this.colors = colors;
    }

    public byte[] getData() {
        return data;
    }

    public float getThreshold() {
        return threshold;
    }

    public ArgbColor[] getColors() {
        return colors;
    }

    public FloatRect getBounds() {
        return bounds;
    }

    public boolean isFlipped() {
        return flipped;
    }
}
