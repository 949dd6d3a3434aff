/*
 * Stores an accent character in properties of kind 2. setAccent clamps the character into the two
 * combining-mark ranges and passes a false flag only for U+0302, and getAccent reads it back
 * through getValueOrDefault.
 */
package com.solteto.writer;

class AccentProps extends MathProperties {
    AccentProps() {}

    // Snaps the character into U+0300..U+036F or U+20D0..U+20EF, using the nearest range boundary for gaps
    private static char clampAccent(char accent) {
        char val = '\u036f';

        if (accent < '\u0300') val = '\u0300';
        else if ((accent > '\u036f') && (accent < '\u20d0')) {
            // For example, U+1000 stays at U+036F, U+2000 becomes U+20D0, and U+0301 reaches the
            // last branch and passes through unchanged.
            if (accent >= '\u121f') val = '\u20d0';
        } else val = accent > '\u20ef' ? '\u20ef' : accent;

        return val;
    }

    void setAccent(char accent) {
        char clampedAccent = AccentProps.clampAccent(accent);

        this.setOrRemove(MathProperties.PROP_ACCENT_CHAR, Character.valueOf(clampedAccent), clampedAccent != '\u0302');
    }

    @Override
    int getKind() {
        return 2;
    }

    char getAccent() {
        return (Character) this.getValueOrDefault(MathProperties.PROP_ACCENT_CHAR);
    }
}
