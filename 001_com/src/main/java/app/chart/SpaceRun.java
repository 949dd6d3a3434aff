/*
 * A run whose text is always a single space, whatever text it was built with. Its width is the
 * font's stringWidth of that space, measured once when the Run constructor calls measure; font is
 * assigned before that call.
 */
package app.chart;

class SpaceRun extends Run {
    public SpaceRun(LabelHolder component, FontMetricsInfo font,
                    String text, int index) {
        super(component, font, text, index);
    }

    @Override
    protected String getText() {
        return " ";
    }

    @Override
    protected void measure() {
        width = font.stringWidth(getText());
    }
}
