package com.solteto.writer;

import android.icu.text.Normalizer2;

/**
 * Unicode character properties used by bidi reordering, shaping and font selection.
 */
class CharTypes
{
    /** Bidi classes in the order L, LRE, LRO, R, AL, RLE, RLO, PDF, EN, ES, ET, AN, CS, NSM, BN, B, S, WS, ON, indexed by the JDK's directionality. */
    private static final int[] BIDI = { 0, 3, 4, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 1, 2, 5, 6, 7 };

    /** General categories numbered Lu=0 ... OtherNotAssigned=29, indexed by the JDK's type. */
    private static final int[] CATEGORY = { 29, 0, 1, 2, 3, 4, 5, 7, 6, 8, 9, 10, 11, 12, 13, 14, 15, 29, 17, 16,
            19, 20, 21, 18, 24, 25, 26, 27, 28, 22, 23 };

    private CharTypes()
    {
    }

    /**
     * Unassigned characters count as L; isolate controls as ON.
     */
    static int bidiClass(char ch)
    {
        int d = Character.getDirectionality(ch);
        return d < 0 ? 0 : d < BIDI.length ? BIDI[d] : 18;
    }

    static int category(char ch)
    {
        return CATEGORY[Character.getType(ch)];
    }

    static int combiningClass(char ch)
    {
        return Normalizer2.getNFDInstance().getCombiningClass(ch);
    }

    /**
     * The one-level decomposition mapping, canonical or compatibility, or null when there is none.
     */
    static String decomposition(char ch)
    {
        return Normalizer2.getNFKDInstance().getRawDecomposition(ch);
    }

    /**
     * 0 for a canonical mapping or none, 1 for a compatibility mapping.
     */
    static int decompositionType(char ch)
    {
        return Normalizer2.getNFDInstance().getRawDecomposition(ch) == null
                && Normalizer2.getNFKDInstance().getRawDecomposition(ch) != null ? 1 : 0;
    }

    /**
     * The primary composite of the pair, or U+FFFF when they do not compose.
     */
    static char compose(char first, char second)
    {
        int c = Normalizer2.getNFCInstance().composePair(first, second);
        return c < 0 || c > 0xFFFF ? '\uffff' : (char)c;
    }

    /**
     * Basic Latin.
     */
    static boolean isBasic(char ch)
    {
        return ch < 0x80;
    }

    /**
     * Symbol fonts map their glyphs to U+F000-U+F0FF.
     */
    static boolean isSymbol(char ch)
    {
        return ch >= 0xF000 && ch <= 0xF0FF;
    }
}
