/*
 * Color value whose base color is looked up by its text in NamedColors. getText turns a null text
 * into an empty string and stores it. copy copies the text and passes the new holder to attach.
 */
package app.chart;

class TextHolder extends ColorValue {

    private String text;

    public TextHolder() {
    }

    public TextHolder(String str) {
        text = str;
    }

    @Override
    public ColorResolver copy() {
        TextHolder value = new TextHolder();
        value.setText(getText());
        attach(value);
        return value;
    }

    @Override
    protected ArgbColor computeBaseColor(TextSource source) {
        return NamedColors.forName(getText());
    }

    public void setText(String value) {
        text = value;
    }

    public String getText() {
        if (text == null) {
            text = "";
        }
        return text;
    }
}
