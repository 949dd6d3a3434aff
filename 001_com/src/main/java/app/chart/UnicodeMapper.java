package app.chart;

/**
 * Glyph names for character codes, as a Type 42 font's CharStrings use them. Codes of Latin-1 get
 * the names of ISOLatin1Encoding, so that text shown with that encoding finds its glyphs; other
 * codes get uniXXXX names.
 */
final class UnicodeMapper {
    /** The names of 0x20 to 0x7E, then of 0xA0 to 0xFF. */
    private static final String[] LATIN1 = (
        "space exclam quotedbl numbersign dollar percent ampersand quoteright parenleft parenright "
        + "asterisk plus comma minus period slash zero one two three four five six seven eight nine "
        + "colon semicolon less equal greater question at A B C D E F G H I J K L M N O P Q R S T U V "
        + "W X Y Z bracketleft backslash bracketright asciicircum underscore quoteleft a b c d e f g h "
        + "i j k l m n o p q r s t u v w x y z braceleft bar braceright asciitilde "
        + "space exclamdown cent sterling currency yen brokenbar section dieresis copyright "
        + "ordfeminine guillemotleft logicalnot hyphen registered macron degree plusminus twosuperior "
        + "threesuperior acute mu paragraph periodcentered cedilla onesuperior ordmasculine "
        + "guillemotright onequarter onehalf threequarters questiondown Agrave Aacute Acircumflex "
        + "Atilde Adieresis Aring AE Ccedilla Egrave Eacute Ecircumflex Edieresis Igrave Iacute "
        + "Icircumflex Idieresis Eth Ntilde Ograve Oacute Ocircumflex Otilde Odieresis multiply Oslash "
        + "Ugrave Uacute Ucircumflex Udieresis Yacute Thorn germandbls agrave aacute acircumflex "
        + "atilde adieresis aring ae ccedilla egrave eacute ecircumflex edieresis igrave iacute "
        + "icircumflex idieresis eth ntilde ograve oacute ocircumflex otilde odieresis divide oslash "
        + "ugrave uacute ucircumflex udieresis yacute thorn ydieresis").split(" ");

    private UnicodeMapper() {
    }

    /** ".notdef" for 0; "A" for 0x41, "quoteright" for 0x27, "uni20AC" for 0x20AC. */
    static String nameFor(int code) {
        if (code == 0) {
            return ".notdef";
        }
        if (code >= 0x20 && code <= 0x7E) {
            return LATIN1[code - 0x20];
        }
        if (code >= 0xA0 && code <= 0xFF) {
            return LATIN1[code - 0xA0 + 0x5F];
        }
        return code > 0xFFFF ? String.format("u%06X", code) : String.format("uni%04X", code);
    }
}
