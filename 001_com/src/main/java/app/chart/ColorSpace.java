package app.chart;

/**
 * A PDF colour space: its name, its component count and the operators that set a colour in it.
 * The instances are shared, so callers compare them by reference.
 */
class ColorSpace {
    private static final ColorSpace RGB = new ColorSpace("/DeviceRGB", 3, "RG", "rg");
    private static final ColorSpace GRAY = new ColorSpace("/DeviceGray", 1, "G", "g");
    private static final ColorSpace INDEXED = new ColorSpace("/Indexed", 1, "SC", "sc");
    private static final ColorSpace PATTERN = new ColorSpace("/Pattern", 1, "SCN", "scn");

    private final String pdfName;
    private final int components;
    private final String strokeOperator;
    private final String fillOperator;

    private ColorSpace(String pdfName, int components, String strokeOperator, String fillOperator) {
        this.pdfName = pdfName;
        this.components = components;
        this.strokeOperator = strokeOperator;
        this.fillOperator = fillOperator;
    }

    static ColorSpace getRgb() {
        return RGB;
    }

    static ColorSpace getGray() {
        return GRAY;
    }

    static ColorSpace getIndexed() {
        return INDEXED;
    }


    static ColorSpace getPattern() {
        return PATTERN;
    }

    /** The space of a raster: 0 is RGB, 1 grey and 2 palette indices. */
    static ColorSpace fromBitmapType(int type) {
        switch (type) {
            case 0:
                return RGB;
            case 1:
                return GRAY;
            case 2:
                return INDEXED;
            default:
                throw new IllegalArgumentException("Unknown bitmap type " + type);
        }
    }

    /** Grey when the three channels are equal, RGB otherwise. */
    static ColorSpace forImage(ArgbColor color) {
        return color.isGray() ? GRAY : RGB;
    }

    String getPdfName() {
        return pdfName;
    }

    int getComponentCount() {
        return components;
    }

    String getStrokeOperator() {
        return strokeOperator;
    }

    String getFillOperator() {
        return fillOperator;
    }

    /** The colour's components in this space, each from 0 to 1, separated by spaces. */
    String formatValue(ArgbColor color) {
        if (this == GRAY) {
            return Formats.formatFloat(color.getRed() / 255.0f);
        }
        return Formats.formatFloat(color.getRed() / 255.0f) + " " + Formats.formatFloat(color.getGreen() / 255.0f)
                + " " + Formats.formatFloat(color.getBlue() / 255.0f);
    }
}
