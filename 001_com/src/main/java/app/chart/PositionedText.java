/*
 * Named text with left and top coordinates; the name and text start as empty strings.
 */
package app.chart;

abstract class PositionedText {
    private int left;
    private String name = "";
    private String text = "";
    private int top;

    PositionedText() {
    }

    /**
     * A null passed to setText is turned into an empty string on the next read, so getText never
     * returns null.
     */
    public String getText() {
        if (this.text == null) {
            this.text = "";
        }
        return this.text;
    }

    public void setTop(int value) {
        this.top = value;
    }

    public void setText(String value) {
        this.text = value;
    }

    public void setLeft(int value) {
        this.left = value;
    }

    public void setName(String value) {
        this.name = value;
    }

    /**
     * Unlike getText, this returns null if null was set.
     */
    public String getName() {
        return this.name;
    }
}
