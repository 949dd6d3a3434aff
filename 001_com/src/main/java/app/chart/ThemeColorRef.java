/*
 * Color reference that picks a fill by index from the render context's settings and applies its
 * own content to that fill.
 */
package app.chart;

public class ThemeColorRef extends ContentHolder {
    private int index;

    private Fill findByOffset(TextSource context) {
        if (context == null) {
            return null;
        }
        return context.getLeftBorder(getIndex() - 1001);
    }

    /**
     * An index from 1 to 999 reads getRightBorder(index - 1), and 1001 or above reads
     * getLeftBorder(index - 1001). An index of 0 or less, 1000, null settings or a missing entry
     * gives an EmptyShapeFactory. Example: index 1003 reads getLeftBorder(2).
     */
    private Fill resolveIndexed(RenderContext2 context) {
        Fill fill = null;
        if (1 <= getIndex() && getIndex() <= 999) {
            fill = findByIndex(context.getSettings());
        } else if (getIndex() >= 1001) {
            fill = findByOffset(context.getSettings());
        }
        if (fill == null) {
            return new EmptyShapeFactory();
        }
        return fill;
    }

    private Fill findByIndex(TextSource context) {
        if (context == null) {
            return null;
        }
        return context.getRightBorder(getIndex() - 1);
    }

    /**
     * resolveIndexed never returns null, so the content can always be applied to the fill.
     */
    public Fill resolve(RenderContext2 context) {
        Fill fill = resolveIndexed(context);
        fill.applyTo(getContent());
        return fill;
    }

    public void setIndex(int value) {
        this.index = value;
    }

    public int getIndex() {
        return this.index;
    }
}
