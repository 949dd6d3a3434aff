/*
 * A run that keeps its own text. Its width comes from the label style's text Expression through
 * getAdvance and is measured once, when the Run constructor calls measure. Later style changes do
 * not update the stored width.
 */
package app.chart;

class TextRun extends Run {
    public TextRun(LabelHolder paragraph, FontMetricsInfo font,
                   String text, int index) {
        super(paragraph, font, text, index);
    }

    @Override
    protected String getText() {
        return text;
    }

    @Override
    protected void measure() {
        Expression style = getStyle().getTextStyle();
        width = style.getAdvance(this);
    }
}
