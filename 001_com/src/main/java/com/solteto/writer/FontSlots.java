package com.solteto.writer;

/**
 * Font slot of a character when fonts are chosen per script: 3 ASCII, 1 East Asian, 2 complex
 * script, 0 high ANSI (the codes of Run.getFontByScheme and of the RTF font hint).
 */
class FontSlots
{
    private FontSlots()
    {
    }

    static int forChar(char ch)
    {
        if (ch < 0x80)
            return 3;
        Character.UnicodeScript script = Character.UnicodeScript.of(ch);
        switch (script)
        {
            case HAN:
            case HIRAGANA:
            case KATAKANA:
            case HANGUL:
            case BOPOMOFO:
            case YI:
                return 1;
            default:
                return (ch >= 0x3000 && ch <= 0x303F) || (ch >= 0xFF00 && ch <= 0xFFEF) ? 1 : 0;
        }
    }

    /**
     * The font name of a slot among the four of a run (attribute keys 230, 270, 235 and 240):
     * 3 ASCII, 1 East Asian, 2 complex script, any other the high ANSI name. Null when that name
     * is not set.
     */
    static String nameFor(int slot, String ascii, String complex, String eastAsia, String highAnsi)
    {
        switch (slot)
        {
            case 3:
                return ascii;
            case 1:
                return eastAsia;
            case 2:
                return complex;
            default:
                return highAnsi;
        }
    }
}
