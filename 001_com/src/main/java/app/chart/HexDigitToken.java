package app.chart;

class HexDigitToken extends MaskToken {
    final MaskFormatter owner9;

    HexDigitToken(MaskFormatter owner) {
        super(owner);
        this.owner9 = owner;
    }

    @Override
    public boolean accepts(char c) {
        // Must be 0-9, a-f or A-F and pass the formatter's character sets.
        return (Character.digit(c, 16) != -1 && super.accepts(c));
    }
}
