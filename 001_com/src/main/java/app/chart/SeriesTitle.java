/*
 * Series title that is either plain text (kind 0) or rich text (kind 1), with the last setter
 * called deciding the kind. Empty plain text can be filled from the first point of a linked
 * source, and getPlainText flattens rich text by joining shape names.
 */
package app.chart;

class SeriesTitle {

    private int kind;
    private NamedTarget source;
    private SeriesData richText;
    private String text;

    public SeriesTitle() {
        kind = 0;
    }

    public int getKind() {
        return kind;
    }

    public void setSource(NamedTarget source) {
        this.source = source;
    }

    public void setRichText(SeriesData data) {
        kind = 1;
        richText = data;
    }

    public void setText(String text) {
        kind = 0;
        this.text = text;
    }

    public String getText() {
        // When the text is empty and a source is set, the text of the source target's point 0 is
        // stored, so later calls reuse it even if the source changes.
        if (!Strings.isNotEmpty(text)
                && source != null) {
            DataPoint point =
                    (DataPoint) source.getTarget()
                            .getPoints().get(0);
            if (point != null) {
                text = point.getText();
            }
        }
        return text;
    }

    public SeriesData getRichText() {
        return richText;
    }


    String getPlainText() {

        String result;
        if (getRichText() != null) {
            StringBuilder builder = new StringBuilder();
            // Names are appended with no separator between shapes or paragraphs, so "Q" and "1"
            // yield "Q1".
            for (Object o : getRichText()
                        .getItemList()) {
                ChartParagraph shape = (ChartParagraph)o;
                for (Object o1 : shape.getChildren()) {
                    ChartItem item = (ChartItem)o1;
                    if (item instanceof ShapeName) {
                        StringBuilderUtil
                                .appendNonNull(builder,
                                        ((ShapeName) item)
                                                .getName());
                    }
                }
            }
            result = builder.toString();
        } else {
            result = getText();
        }
        return result;
    }


}
