/*
 * Maps an integer language id to a small bit set and tests single bits of it; any id not listed
 * maps to 0, so every test is false for it.
 */
package com.solteto.writer;

class CharFlags
{
    static int flagsOf(int languageId)
    {
        switch (languageId)
        {
            case 1028:
            case 2052:
            case 3076:
            case 4100:
            case 5124:
                return 16;
            case 1041:
                return 112;
            case 1056:
                return 10;
            case 1065:
                return 6;
            case 1025:
            case 2049:
            case 3073:
            case 4097:
            case 5121:
            case 6145:
            case 7169:
            case 8193:
            case 9217:
            case 10241:
            case 11265:
            case 12289:
            case 13313:
            case 14337:
            case 15361:
            case 16385:
                return 2;
            case 1037:
                return 1;
            default:
                return 0;
        }
    }

    static boolean hasFlag16(int languageId)
    {
        // 1041 maps to 112, which includes bit 16, so it passes here as well as the group that
        // returns 16.
        return (flagsOf(languageId) & 16) == 16;
    }

    static boolean hasFlag2(int languageId)
    {
        // True for the group that returns 2, and also for 1056 (10) and 1065 (6), since both carry
        // bit 2.
        return (flagsOf(languageId) & 2) == 2;
    }

    static boolean hasFlag1(int languageId)
    {
        // Only 1037 has bit 1 set.
        return (flagsOf(languageId) & 1) == 1;
    }
}
