/*
 * Mask position for '#' that accepts a digit only if it also passes the formatter's valid and
 * invalid sets.
 */
package app.chart;

class DigitToken extends MaskToken {
    final MaskFormatter owner6;

    DigitToken(MaskFormatter owner) {
        super(owner);
        this.owner6 = owner;
    }

    @Override
    public boolean accepts(char c) {
        return (Character.isDigit(c) && super.accepts(c));
    }
}
