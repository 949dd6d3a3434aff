package app.chart;

import java.io.IOException;

/**
 * A one-dimensional sampled function (function type 0) for a gradient: RGB samples with 8 bits
 * each over the domain 0 to 1, taken at even steps along the gradient axis.
 */
class SampledFunction {
    private static final int SAMPLES = 256;

    private final byte[] samples;

    private SampledFunction(byte[] samples) {
        this.samples = samples;
    }

    /**
     * Samples the brush's colour stops; without stops the gradient runs from its border colour to
     * its fill colour.
     */
    static SampledFunction fromBrush(BoundedElement brush) {
        PropertyCleaner[] stops = brush.getColorStops();
        if (stops == null || stops.length == 0) {
            stops = new PropertyCleaner[] { new PropertyCleaner(brush.getBorderStyle(), 0.0F),
                    new PropertyCleaner(brush.getFillStyle(), 1.0F) };
        }
        byte[] data = new byte[SAMPLES * 3];
        for (int i = 0; i < SAMPLES; i++) {
            ArgbColor c = colorAt(stops, i / (float) (SAMPLES - 1));
            data[i * 3] = (byte) c.getRed();
            data[i * 3 + 1] = (byte) c.getGreen();
            data[i * 3 + 2] = (byte) c.getBlue();
        }
        return new SampledFunction(data);
    }

    /**
     * The colour at t, interpolated between the stops around it (stops in ascending position).
     */
    private static ArgbColor colorAt(PropertyCleaner[] stops, float t) {
        if (t <= stops[0].getPosition()) {
            return stops[0].getColor();
        }
        for (int i = 1; i < stops.length; i++) {
            PropertyCleaner a = stops[i - 1];
            PropertyCleaner b = stops[i];
            if (t <= b.getPosition()) {
                float span = b.getPosition() - a.getPosition();
                float f = span <= 0.0F ? 1.0F : (t - a.getPosition()) / span;
                return new ArgbColor(lerp(a.getColor().getRed(), b.getColor().getRed(), f),
                        lerp(a.getColor().getGreen(), b.getColor().getGreen(), f),
                        lerp(a.getColor().getBlue(), b.getColor().getBlue(), f));
            }
        }
        return stops[stops.length - 1].getColor();
    }

    private static int lerp(int a, int b, float f) {
        return Math.round(a + (b - a) * f);
    }

    float[] getDomain() {
        return new float[] { 0.0F, 1.0F };
    }

    float[] getRange() {
        return new float[] { 0.0F, 1.0F, 0.0F, 1.0F, 0.0F, 1.0F };
    }

    int getSampleCount() {
        return SAMPLES;
    }

    int getBitsPerSample() {
        return 8;
    }

    void writeSamples(ContentStreamWriter writer) throws IOException {
        writer.writeBytes(samples, 0, samples.length);
    }
}
