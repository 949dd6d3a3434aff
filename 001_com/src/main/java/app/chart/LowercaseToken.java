/*
 * Mask position for 'L' that accepts a letter and writes it lowercased. The inherited set checks
 * see the lowercased character, because accepts calls this transform.
 */
package app.chart;

class LowercaseToken extends MaskToken {
    final MaskFormatter owner4;

    LowercaseToken(MaskFormatter owner) {
        super(owner);
        this.owner4 = owner;
    }

    @Override
    public boolean accepts(char c) {
        return (Character.isLetter(c) && super.accepts(c));
    }

    @Override
    public char transform(char c) {
        return (Character.toLowerCase(c));
    }
}
