package com.solteto.writer;

/**
 * Base class for tokens read from an HTML fragment.
 */
abstract class TypedToken
{
    protected TypedToken(int value)
    {
        // The value is the token type: 0 for StringToken, 3 for StyleToken.
        this.value = value;
    }

    /**
     * Returns the type of this token.
     */
    int getValue()
    {
        return value;
    }

    private int value;
}
