/*
 * Translates small integer codes from one numbering to another through switch tables. Every method
 * throws IllegalArgumentException for a code outside its table, so callers must pass only listed
 * values. Most tables are identity maps over a short range (0–1, 0–2 or 0–4) and so act only as
 * range checks.
 */
package com.solteto.writer;

class ValueMapper
{
    /**
     * Accepts only 0 and 1; 1 becomes 3, so outputs 1 and 2 never occur.
     */
    static int mapAlignment(int value)
    {
        switch (value)
        {
            case 0: return 0;
            case 1: return 3;
            default: throw new IllegalArgumentException("Parameter name: value");
        }
    }

    static int mapDirection(int value)
    {
        switch (value)
        {
            case 0: return 0;
            case 1: return 1;
            case 2: return 2;
            default: throw new IllegalArgumentException("Parameter name: value");
        }
    }

    static int mapSpacing(int value)
    {
        switch (value)
        {
            case 0: return 0;
            case 1: return 1;
            case 2: return 2;
            case 3: return 3;
            case 4: return 4;
            default: throw new IllegalArgumentException("Parameter name: value");
        }
    }

    /**
     * Input starts at 1, not 0: 1 to 4 map to 0 to 3 and 5 maps to 5. Output 4 is never produced,
     * and an input of 0 throws.
     */
    static int mapEncoding(int value)
    {
        switch (value)
        {
            case 0x0001: return 0;
            case 0x0002: return 1;
            case 0x0003: return 2;
            case 0x0004: return 3;
            case 0x0005: return 5;
            default: throw new IllegalArgumentException("Parameter name: value");
        }
    }

    static int mapWeight(int value)
    {
        switch (value)
        {
            case 0: return 0;
            case 1: return 1;
            case 2: return 2;
            default: throw new IllegalArgumentException("Parameter name: value");
        }
    }

    static int mapOrientation(int value)
    {
        switch (value)
        {
            case 0: return 0;
            case 1: return 1;
            case 2: return 2;
            default: throw new IllegalArgumentException("Parameter name: value");
        }
    }

    /**
     * Accepts only 0 and 1; 1 becomes 6.
     */
    static int mapFlags(int value)
    {
        switch (value)
        {
            case 0: return 0;
            case 1: return 6;
            default: throw new IllegalArgumentException("Parameter name: value");
        }
    }

    static int mapTrim(int value)
    {
        switch (value)
        {
            case 0: return 0;
            case 1: return 1;
            case 2: return 2;
            default: throw new IllegalArgumentException("Parameter name: value");
        }
    }

    static int mapLevel(int value)
    {
        switch (value)
        {
            case 0: return 0;
            case 1: return 1;
            case 2: return 2;
            case 3: return 3;
            case 4: return 4;
            default: throw new IllegalArgumentException("Parameter name: value");
        }
    }

    /**
     * Accepts only 0 and 1 and returns them unchanged.
     */
    static int mapBinary(int value)
    {
        switch (value)
        {
            case 0: return 0;
            case 1: return 1;
            default: throw new IllegalArgumentException("Parameter name: value");
        }
    }
}
