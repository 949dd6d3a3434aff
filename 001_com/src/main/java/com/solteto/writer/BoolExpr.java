/*
 * Represents a boolean that is either a constant (0 false, 1 true) or a reference (128 plain, 129
 * negated) to a BoolExpr stored under a key elsewhere. The private constructor means the four
 * shared instances below are the only ones that can exist. The resolve overloads turn a reference
 * into a value by looking the key up in a DocumentContext3, an AttributeSet2 or a Run. evaluate
 * yields a Boolean instead. booleanValue and negate accept only the two constants.
 */
package com.solteto.writer;

import java.io.IOException;

class BoolExpr
        extends BaseField
{
    static BoolExpr FALSE = new BoolExpr (0);

    static BoolExpr TRUE = new BoolExpr (1);

    static BoolExpr REF = new BoolExpr (128);

    static BoolExpr NEGATED_REF = new BoolExpr (129);

    private int value;

    private BoolExpr (int key)
    {
        this.value = key;
    }

    static BoolExpr of (boolean value)
    {
        return value ? BoolExpr.TRUE : BoolExpr.FALSE;
    }

    int getValue ()
    {
        return this.value;
    }

    BoolExpr resolve (DocumentContext3 document, int key)
            throws IOException
    {
        // Constants resolve to themselves. For 128 the looked-up value is returned as is, so a
        // stored reference stays unresolved and a null lookup gives null. For 129, negate throws
        // unless the stored value is FALSE or TRUE.
        BoolExpr result = this;

        switch (value)
        {
            case 0:
            case 1:
                break;
            case 128:
                result = (BoolExpr) document.loadValue (key);
                break;
            case 129:
                result = ((BoolExpr) document.loadValue (key)).negate ();
                break;
            default:
                throw new IllegalStateException ("Unknown BoolEx value.");
        }

        return result;
    }

    BoolExpr resolve (AttributeSet2 work, int key)
    {
        // Same switch as the document overload, but the lookup is AttributeSet2.get, which
        // declares no IOException.
        BoolExpr result = this;

        switch (value)
        {
            case 0:
            case 1:
                break;
            case 128:
                result = (BoolExpr) work.get (key);
                break;
            case 129:
                result = ((BoolExpr) work.get (key)).negate ();
                break;
            default:
                throw new IllegalStateException ("Unknown boolex value.");
        }

        return result;
    }

    BoolExpr resolve (Run properties, int key)
            throws IOException
    {
        // Same switch again, reading through Run.getProperty. A value there that is not a BoolExpr
        // fails the cast with ClassCastException.
        BoolExpr result = this;

        switch (value)
        {
            case 0:
            case 1:
                break;
            case 128:
                result = (BoolExpr) properties.getProperty (key);
                break;
            case 129:
                result = ((BoolExpr) properties.getProperty (key)).negate ();
                break;
            default:
                throw new IllegalStateException ("Unknown boolex value.");
        }

        return result;
    }

    Object evaluate (DocumentContext3 document, int key)
            throws IOException
    {
        // A plain reference (128) yields null without any lookup, and a negated one yields null
        // when document is null. For example, 129 with TRUE stored under the key gives FALSE, then
        // false.
        Boolean result = null;

        switch (value)
        {
            case 0:
                result = false;
                break;
            case 1:
                result = true;
                break;
            case 128:
                break;
            case 129:
                if (document != null)
                {
                    result = ((BoolExpr) document.loadValue (key)).negate ().booleanValue ();
                }

                break;
            default:
                throw new IllegalStateException ("Unknown BoolEx value.");
        }

        return result;
    }

    boolean booleanValue ()
    {
        // Throws for both reference values, so a caller must resolve a reference before asking for
        // its boolean.
        boolean flag;

        switch (value)
        {
            case 0:
                flag = false;
                break;
            case 1:
                flag = true;
                break;
            default:
                throw new IllegalStateException ("Not expected other boolex values here.");
        }

        return flag;
    }

    BoolExpr negate ()
    {
        BoolExpr result;

        switch (value)
        {
            case 0:
                result = TRUE;
                break;
            case 1:
                result = FALSE;
                break;
            default:
                throw new IllegalStateException ("Not expected other boolex values here.");
        }

        return result;
    }
}
