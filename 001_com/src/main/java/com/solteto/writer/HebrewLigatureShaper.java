package com.solteto.writer;

/**
 * Replaces a Hebrew letter followed by a dagesh, a shin or sin dot, or one of a few vowel points by
 * its presentation form (U+FB1D to U+FB4F), the way ArabicJoiningShaper forms lam-alef ligatures.
 */
class HebrewLigatureShaper extends FieldWriter {

    HebrewLigatureShaper(ReaderContext source) {
        super(source);
    }

    /**
     * The presentation form of base followed by mark, or 0 when there is none.
     */
    private static char ligature(char base, char mark) {
        switch (mark) {
            case 0x05BC: // dagesh
                if (base >= 0x05D0 && base <= 0x05EA) {
                    switch (base) {
                        case 0x05D7:
                        case 0x05DD:
                        case 0x05DF:
                        case 0x05E2:
                        case 0x05E5:
                            return 0;
                        default:
                            return (char) (0xFB30 + base - 0x05D0);
                    }
                }
                return 0;
            case 0x05C1: // shin dot
                return base == 0x05E9 ? (char) 0xFB2A : base == 0xFB49 ? (char) 0xFB2C : 0;
            case 0x05C2: // sin dot
                return base == 0x05E9 ? (char) 0xFB2B : base == 0xFB49 ? (char) 0xFB2D : 0;
            case 0x05B7: // patah
                return base == 0x05D0 ? (char) 0xFB2E : 0;
            case 0x05B8: // qamats
                return base == 0x05D0 ? (char) 0xFB2F : 0;
            case 0x05B4: // hiriq
                return base == 0x05D9 ? (char) 0xFB1D : 0;
            case 0x05B9: // holam
                return base == 0x05D5 ? (char) 0xFB4B : 0;
            case 0x05BF: // rafe
                switch (base) {
                    case 0x05D1:
                        return (char) 0xFB4C;
                    case 0x05DB:
                        return (char) 0xFB4D;
                    case 0x05E4:
                        return (char) 0xFB4E;
                    default:
                        return 0;
                }
            default:
                return 0;
        }
    }

    @Override
    void apply() {
        int basePosition = 0;
        // Character.MAX_VALUE means that no letter is pending.
        char base = Character.MAX_VALUE;
        for (int i = 0; i < this.source.length(); i++) {
            char character = this.source.charAt(i);
            char form = base != Character.MAX_VALUE ? ligature(base, character) : 0;
            if (form != 0) {
                // The mark joins the letter already written; the result may take one more mark.
                writeCharRange(form, basePosition, i);
                base = form;
                continue;
            }
            basePosition = this.writer.length();
            base = character;
            this.writer.append(character, i);
        }
        this.writer.commit();
    }
}
