package com.solteto.writer;

import android.icu.lang.UCharacter;
import android.icu.lang.UProperty;

/**
 * Per-character data for right-to-left text: the bidi strength of a character and its Arabic
 * joining type, both taken from the platform's Unicode tables.
 */
class ArabicCharData {

    private ArabicCharData() {
    }

    /**
     * 0 for a neutral (paragraph and segment separators, white space, other neutrals), 1 for a
     * weak type (numbers and their separators, marks, boundary neutrals, PDF), 2 for a strong
     * left-to-right and 3 for a strong right-to-left character, embeddings and overrides included.
     */
    static int getCategory(char c) {
        switch (Character.getDirectionality(c)) {
            case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
            case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
            case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                return 2;
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                return 3;
            case Character.DIRECTIONALITY_EUROPEAN_NUMBER:
            case Character.DIRECTIONALITY_EUROPEAN_NUMBER_SEPARATOR:
            case Character.DIRECTIONALITY_EUROPEAN_NUMBER_TERMINATOR:
            case Character.DIRECTIONALITY_ARABIC_NUMBER:
            case Character.DIRECTIONALITY_COMMON_NUMBER_SEPARATOR:
            case Character.DIRECTIONALITY_NONSPACING_MARK:
            case Character.DIRECTIONALITY_BOUNDARY_NEUTRAL:
            case Character.DIRECTIONALITY_POP_DIRECTIONAL_FORMAT:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * The joining type: 0 non-joining (the default of every unlisted character), 1 join causing,
     * 2 dual joining, 3 left joining, 4 right joining, 5 transparent.
     */
    static int getType(char c) {
        return UCharacter.getIntPropertyValue(c, UProperty.JOINING_TYPE);
    }
}
