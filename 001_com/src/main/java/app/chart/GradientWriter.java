package app.chart;

import java.io.IOException;

/**
 * Writes the gradient record of a linear gradient fill: pad spread and normal interpolation in
 * one byte with the stop count (at most 15), then per stop its ratio 0-255 and RGBA colour.
 * Without stops the gradient runs from the border colour to the fill colour.
 */
class GradientWriter extends FontSourceHolder {
    GradientWriter(DocumentContext context) {
        super(context);
    }

    void writeGradient(BoundedElement element) throws IOException {
        PropertyCleaner[] stops = element.getColorStops();
        if (stops == null || stops.length == 0) {
            stops = new PropertyCleaner[] { new PropertyCleaner(element.getBorderStyle(), 0.0F),
                    new PropertyCleaner(element.getFillStyle(), 1.0F) };
        }
        int count = Math.min(stops.length, 15);
        getTableData().writeUnsignedByte(count);
        for (int i = 0; i < count; i++) {
            float position = Math.max(0.0F, Math.min(1.0F, stops[i].getPosition()));
            getTableData().writeUnsignedByte(Math.round(position * 255.0F));
            getTableData().writeRgbAlpha(stops[i].getColor());
        }
    }
}
