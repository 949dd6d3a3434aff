/*
 * Builds 5×5 colour matrices for image filters: a grayscale matrix built once and reused, a
 * brightness and contrast matrix, an opacity matrix, and a matrix that maps each channel between
 * two resolved colours. Each matrix has one row per input channel (red, green, blue, alpha), and
 * its last row holds the offsets added to each output channel.
 */
package app.chart;

class ColorMatrices {
    /**
     * Filled on the first call to grayscale and returned on every later call.
     */
    private static ColorTransformMatrix grayscaleMatrix;

    static ColorTransformMatrix grayscale() {
        if(grayscaleMatrix == null) {
            // Each column holds the same weights, so red, green and blue all come out as 0.2125 R
            // + 0.7154 G + 0.0721 B; alpha passes through unchanged.
            float[][] matrix = {
                    { 0.2125f, 0.2125f, 0.2125f, 0, 0 },
                    { 0.7154f, 0.7154f, 0.7154f, 0, 0 },
                    { 0.0721f, 0.0721f, 0.0721f, 0, 0 },
                    { 0,0,0,1,0 },
                    { 0.0000001f, 0.0000001f, 0.0000001f, 0, 1f }
            };

            grayscaleMatrix = new ColorTransformMatrix(matrix);
        }

        return grayscaleMatrix;
    }

    static ColorTransformMatrix brightnessContrast(float brightnessTune, float contrastTune){
        float strength;

        // Below 0.5 the strength grows linearly, so 0.25 gives 0.5; at 0.5 both branches give 1.
        if (brightnessTune < 0.5f) {
            strength = 2.0F * brightnessTune;
        } else if (brightnessTune > 0.99f) {
            strength = 500.0F;
        } else {
            float tan = ((float) Math.tan(Math.PI * (brightnessTune - 0.5F)));
            // For example, 0.75 gives tan(π/4) = 1, so the strength is 1.1 × 1 + 1 = 2.1. The cap
            // of 500 matches the branch above 0.99.
            strength = Math.min(1.1F * tan + 1.0f, 500.0F);
        }

        // For example, contrastTune 0.5 with strength 2 gives (0.5 − 1) × 2 + 0.5 = −0.5 on each
        // colour channel.
        float delta = (contrastTune - 1.0F) * strength + contrastTune;

        float[][] matrix = {
                { strength, 0, 0, 0, 0 },
                { 0, strength, 0, 0, 0, },
                { 0, 0, strength, 0, 0 },
                { 0,0,0,1,0 },
                { delta, delta, delta, 0, 1 }
        };

        return new ColorTransformMatrix(matrix);
    }

    static ColorTransformMatrix opacity(int alpha) {
        float[][] matrix = {
                { 1, 0, 0, 0, 0 },
                { 0, 1, 0, 0, 0 },
                { 0, 0, 1, 0, 0 },
                { 0, 0, 0, toUnitFloat(alpha), 0 },
                { 0, 0, 0, 0, 1 }
        };

        return new ColorTransformMatrix(matrix);
    }

    private static float toUnitFloat(int value) {
        // Maps 0–255 to 0–1; for example, 128 becomes about 0.502.
        return value / 255F;
    }

    static ColorTransformMatrix colorDeltaMatrix(ColorScheme canvas, TextSource element, ColorResolver resolver1, ColorResolver resolver2) {
        ArgbColor c1 = resolver1.resolve(element, canvas);
        ArgbColor c2 = resolver2.resolve(element, canvas);

        // Each colour channel becomes c1 + (c2 − c1) × input, in 0–1 units, so an input of 0 gives
        // c1 and an input of 1 gives c2. For example, red 0 in c1 and red 255 in c2 give a scale
        // of 1 and an offset of 0.
        float[][] matrix = {
                { toUnitFloat(c2.getRed() - c1.getRed()), 0, 0, 0, 0 },
                { 0, toUnitFloat(c2.getGreen() - c1.getGreen()), 0, 0, 0, },
                { 0, 0, toUnitFloat(c2.getBlue() - c1.getBlue()), 0, 0 },
                { 0, 0, 0, 1, 0 },
                { toUnitFloat(c1.getRed()), toUnitFloat(c1.getGreen()), toUnitFloat(c1.getBlue()), 0, 1 }
        };

        return new ColorTransformMatrix(matrix);
    }
}
