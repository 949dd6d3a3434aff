/*
 * Mask position for '?' that accepts a letter only if it also passes the formatter's character-set
 * checks.
 */
package app.chart;

class LetterToken extends MaskToken {
    final MaskFormatter owner7;

    LetterToken(MaskFormatter owner) {
        super(owner);
        this.owner7 = owner;
    }

    @Override
    public boolean accepts(char c) {
        return (Character.isLetter(c) && super.accepts(c));
    }
}
