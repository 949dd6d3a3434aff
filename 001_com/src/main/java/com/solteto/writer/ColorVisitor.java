/*
 * Writes each visited slot's table look into the sink, re-routing two groups of border attributes
 * by slot and by the target's flags. StyleVisitor.process calls visit for each slot. visit records
 * the slot in type, then has the table look copy its attributes through onEvent. onEvent sends
 * attributes 3200/3110/3130 and 3210/3120/3140 through dispatch and stores any other attribute
 * unchanged under its own key. Because onEvent reads type while copyTo is running, type must be
 * set before copyTo is called.
 */
package com.solteto.writer;

import java.io.IOException;

/**
 * Applies the table look properties of each visited slot, routing grouped attributes
 * according to the slot being visited.
 */
class ColorVisitor extends StyleVisitor implements Callback
{
    /**
     * The slot being visited. It is kept so that onEvent, which copyTo calls back, knows which
     * routing to use.
     */
    private int type;

    /**
     * Dispatches the 3200, 3110 and 3130 attribute group.
     */
    private boolean dispatchB(int attr, Object value)
    {
        // getBreaksBefore decides whether 3110 is stored and getBreaksAfter decides whether 3130
        // is stored; a 3200 value goes to whichever of them is false.
        return dispatch(attr,
                value,
                3200,
                3110,
                3130,
                target.getBreaksBefore(),
                target.getBreaksAfter());

    }

    /**
     * Dispatches the 3210, 3120 and 3140 attribute group.
     */
    private boolean dispatchA(int attr, Object value)
    {
        // Same routing as dispatchB, for 3120 and 3140, with getStartsRun and getEndsRun as the
        // two flags.
        return dispatch(attr,
                value,
                3210,
                3120,
                3140,
                target.getStartsRun(),
                target.getEndsRun());

    }

    /**
     * Stores flagB or flagC when their flags allow it; attribute flagA is stored under
     * whichever of the two is not set. Returns false if attr is none of them.
     */
    private boolean dispatch(int attr,
                             Object value,
                             int flagA,
                             int flagB,
                             int flagC,
                             boolean flagD,
                             boolean flagE)
    {
        // The result is true for any of the three attributes, even when nothing is stored, so
        // onEvent does not also store it under its raw key. Example: attr 3200 with flagD and
        // flagE both false stores the value under 3130 and a copy under 3110; with both true it is
        // dropped.
        boolean handled = true;
        if (attr == flagB)
        {
            if (flagD)
            {
                sink.store(flagB, value);
            }
        }
        else if (attr == flagC)
        {
            if (flagE)
            {
                sink.store(flagC, value);
            }
        }
        else if (attr == flagA)
        {
            // copy records that value is already held under flagC, so the flagB store needs a
            // separate object.
            boolean copy = false;
            if (!flagE)
            {
                sink.store(flagC, value);
                copy = true;
            }

            if (!flagD)
            {
                if (copy)
                {
                    // This cast assumes that every value arriving under flagA is a
                    // BorderAttributes.
                    value = ((BorderAttributes) value).copyOwn();
                }

                sink.store(flagB, value);
            }
        }
        else
        {
            // Only this branch makes onEvent store the attribute under its original key.
            handled = false;
        }

        return handled;
    }

    @Override
    protected void visit(int slot) throws IOException
    {
        TableProperties obj = target.getSlot(slot);
        if (obj != null &&
                obj.getTableLook() != null)
        {
            // Must be set before copyTo, because every onEvent callback made during the copy reads
            // it.
            this.type = slot;
            obj.getTableLook().copyTo(this.sink, this);
        }

    }

    @Override
    public void onEvent(AttributeSet2 a, int key, Object data)
    {
        boolean flag = false;
        switch(this.type)
        {
            case 1:
            case 3:
                // For slots 1 and 3, the 3210 group is tried first. Only when the attribute is not
                // in that group and the target has more than one column is it tried as the 3200
                // group, using the overflow flags.
                flag = dispatchA(key, data);
                if (!flag &&
                        target.getColumns() > 1)
                {
                    flag = dispatch(key,
                            data,
                            3200,
                            3110,
                            3130,
                            target.getLeftOverflow(),
                            target.getRightOverflow());

                }

                break;
            case 2:
            case 4:
                // For slots 2 and 4, the 3200 group is tried first, then the 3210 group using the
                // gap flags, but only when there is more than one row.
                flag = dispatchB(key, data);
                if (!flag &&
                        target.getRows() > 1)
                {
                    flag = dispatch(key,
                            data,
                            3210,
                            3120,
                            3140,
                            target.getStartGap(),
                            target.getEndGap());

                }

                break;
            case 5:
            case 7:
               flag = dispatchB(key, data);
              break;

            case 6:
            case 8:
                flag = dispatchA(key, data);
                break;

            // Other slots, including the corner slots 9 to 12, do no re-routing, so every
            // attribute falls through and is stored as is.
            default:
                break;
        }

        // A handled attribute has already been stored under its routed key or dropped on purpose.
        if (flag)
        {
            return;
        }

        sink.store(key, data);
    }
}
