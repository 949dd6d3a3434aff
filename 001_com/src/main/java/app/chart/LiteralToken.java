/*
 * Mask position for a fixed character. Whatever the input, it writes its literal. In overwrite
 * mode, the input character at that position must equal the literal.
 */
package app.chart;

class LiteralToken extends app.chart.MaskToken {
    final app.chart.MaskFormatter owner5;
    private char literal;

    public LiteralToken(app.chart.MaskFormatter owner, char literal) {
        super(owner);
        this.owner5 = owner;
        this.literal = literal;
    }

    @Override
    public boolean isLiteral() {
        return true;
    }

    @Override
    public char transform(char c) {
        return this.literal;
    }

}
