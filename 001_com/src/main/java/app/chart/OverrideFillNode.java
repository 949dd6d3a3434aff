/*
 * Effect that stores a fill and an index but keeps BaseEffect's defaults, so it reports kind 0 and
 * leaves brushes unchanged.
 */
package app.chart;

class OverrideFillNode extends BaseEffect {
    private Fill fill;
    private int index;

    public OverrideFillNode(TextSource context) {
        super(context);
    }

    public void setIndex(int value) {
        this.index = value;
    }

    public void setFill(Fill value) {
        this.fill = value;
    }
}
