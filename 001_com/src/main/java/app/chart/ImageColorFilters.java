/*
 * Collects the color adjustments for an image: color maps, one color matrix, one color range and
 * an alpha value. Color maps accumulate by array concatenation and the matrix by multiplication.
 * The range and alpha are replaced by each new call. The getters for maps and matrix create an
 * empty default on first access, so they never return null.
 */
package app.chart;

public class ImageColorFilters {
    private ColorMap[] colorMaps;
    private ColorTransformMatrix colorMatrix;
    private ColorRange colorFilter;

    /**
     * Stays -1F until setAlpha, setThreshold or setAmount stores a value. All three write this
     * field, so the last call wins.
     */
    private float alpha = -1F;

    public ImageColorFilters() {
    }

    public float getAlpha() {
        return alpha;
    }
    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setColorFilter(ColorRange colorFilter) {
        this.colorFilter = colorFilter;
    }
    public void concatColorMatrix(ColorTransformMatrix colorMatrix) {
        if(colorMatrix == null) {
            throw new IllegalArgumentException("colorMatrix");
        }

        // The current matrix is the first operand, and a new default matrix stands in if none was
        // set. Operand order matters for a matrix product.
        this.setColorMatrix(ColorTransformMatrix.multiply(getColorMatrix(), colorMatrix));
    }

    public void addColorMaps(ColorMap[] maps) {
        if(maps == null) {
            throw new IllegalArgumentException("colorMaps");
        }

        if(maps.length == 0) return;

        // With no maps held, the given array is adopted as is rather than copied. Otherwise a new
        // array holds the old maps followed by the new ones. For example, 2 held and 3 added give
        // 5, with the added maps at indexes 2 to 4.
        if(getColorMaps().length == 0) {
            setColorMaps(maps);
        } else {
            ColorMap[] newMaps = new ColorMap[this.getColorMaps().length + maps.length];
            System.arraycopy(this.getColorMaps(), 0, newMaps, 0, this.getColorMaps().length);
            System.arraycopy(maps, 0, newMaps, this.getColorMaps().length, maps.length);

            setColorMaps(newMaps);
        }
    }


    public void setColorMatrix(ColorTransformMatrix colorMatrix) {
        this.colorMatrix = colorMatrix;
    }

    public void setColorMaps(ColorMap[] maps) {
        colorMaps = maps;
    }

    public ColorMap[] getColorMaps() {
        if(colorMaps == null) {
            colorMaps = new ColorMap[0];
        }

        return colorMaps;
    }

    public ColorTransformMatrix getColorMatrix() {
        if(colorMatrix == null) {
            colorMatrix = new ColorTransformMatrix();
        }

        return colorMatrix;
    }
    public ColorRange getColorFilter() {
        return colorFilter;
    }

    public void add(ColorTransformMatrix colorMatrix) {
        concatColorMatrix(colorMatrix);
    }

    /**
     * Replaces any earlier range rather than combining with it, and addRange does the same.
     */
    public void add(ColorRange colorFilter) {
        setColorFilter(colorFilter);
    }

    public void addRange(ColorRange colorFilter) {
        setColorFilter(colorFilter);
    }

    // The threshold is kept in alpha.
    public void setThreshold(float threshold) {
        setAlpha(threshold);
    }

    public void setAmount(float threshold) {
        setAlpha(threshold);
    }
}
