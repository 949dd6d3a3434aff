package com.solteto.writer;

/**
 * Base class for style values; accessors that a kind does not support throw.
 */
abstract class Value implements Compiler
{
    double getDoubleValue()
    {
        throw new IllegalStateException();
    }

    boolean getBooleanValue()
    {
        throw new IllegalStateException();
    }

    String getStringValue()
    {
        throw new IllegalStateException();
    }

    @Override
    public Value compile(StyleStack stack)
    {
        // A plain value compiles to itself and leaves the stack untouched.
        return this;
    }

    /**
     * Returns a String for this value or null.
     */
    String getStringOrNull(String val)
    {
        return null;
    }

    /**
     * Returns a String for this value or null.
     */
    String getStringAt(String val, int index)
    {
        return null;
    }

    /**
     * Stores the value in v[0] and returns whether one was available; the base stores 0.0 and returns false.
     */
    boolean fillDoubles(double[] v)
    {
        // v must have at least one element.
        v[0] = 0.0;
        return false;
    }

    /**
     * Returns true if this value's kind is 8.
     */
    boolean isKindNumeric()
    {
        return getKind() == 8;
    }

    /**
     * Returns the kind of Value a subclass is dealing with.
     */
    abstract int getKind();
}
