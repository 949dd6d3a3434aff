package com.solteto.writer;

/**
 * Facts about languages, keyed by Windows language id.
 */
class LanguageRules
{
    /**
     * True for languages that write numbers with their own digits: Arabic, Thai, Urdu, Farsi and
     * Hindi, whatever the sublanguage.
     */
    static boolean usesLocalDigits(int languageId)
    {
        switch (languageId & 0x3FF)
        {
            case 0x01:
            case 0x1E:
            case 0x20:
            case 0x29:
            case 0x39:
                return true;
            default:
                return false;
        }
    }
}
