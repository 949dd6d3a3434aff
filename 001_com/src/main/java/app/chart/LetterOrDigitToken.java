/*
 * Mask position for 'A' that accepts a letter or digit only if it also passes the formatter's
 * character-set checks.
 */
package app.chart;

class LetterOrDigitToken extends MaskToken {
    final MaskFormatter owner8;

    LetterOrDigitToken(MaskFormatter owner) {
        super(owner);
        this.owner8 = owner;
    }

    @Override
    public boolean accepts(char c) {
        return (Character.isLetterOrDigit(c) && super.accepts(c));
    }
}
