/*
 * Text category point whose numeric value is its 1-based position, so index 2 gives 3, and which
 * is never missing.
 */
package app.chart;

class StringCategory extends DataPoint {
    private String text;

    public StringCategory(int index, String text) {
        super(index, 1);
        this.text = text;
    }

    @Override
    String getText() {
        return this.text;
    }

    @Override
    float getValue() {
        return (float)(this.getIndex() + 1);
    }

    @Override
    boolean isMissing() {
        return false;
    }
}
