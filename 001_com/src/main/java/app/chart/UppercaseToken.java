/*
 * Mask position for 'U' that accepts a letter and writes it uppercased. The inherited set checks
 * see the uppercased character, because accepts calls this transform.
 */
package app.chart;

class UppercaseToken extends MaskToken {
    final MaskFormatter owner3;

    UppercaseToken(MaskFormatter owner) {
        super(owner);
        this.owner3 = owner;
    }

    @Override
    public boolean accepts(char c) {
        return (Character.isLetter(c) && super.accepts(c));
    }

    @Override
    public char transform(char c) {
        return (Character.toUpperCase(c));
    }
}
