/*
 * Ties up to three SpanComment values to one label in fixed roles: 1 for master, 2 for start and 3
 * for end. setValue fills each role at most once and points the span back at this marker. After
 * that, a span answers its label, its start and end partners and its role through the marker.
 */
package com.solteto.writer;

class RangeMarker
{
    private SpanComment masterValue;
    private SpanComment startValue;
    private SpanComment endValue;
    private String label;

    /**
     * Matches by identity, so a different span object, even an equal one, gets 0.
     */
    int roleOf(SpanComment v)
    {
        int result;

        if (v == masterValue)
            result = 1;
        else if (v == startValue)
            result = 2;
        else if (v == endValue)
            result = 3;
        else
            result = 0;

        return result;
    }

    SpanComment getStartValue()
    {
        return startValue;
    }

    void setLabel(String label)
    {
        this.label = label;
    }

    /**
     * A role that is already filled throws before the span is touched. A role outside 1 to 3
     * stores nothing, yet the span is still pointed at this marker, so v must not be null.
     */
    void setValue(SpanComment v, int role)
    {
        switch (role)
        {
            case 1:
                if (masterValue != null)
                    throw new IllegalStateException("Master value already initialized.");
                else
                    masterValue = v;

                break;
            case 2:
                if (startValue != null)
                    throw new IllegalStateException("Start value already initialized.");
                else
                    startValue = v;

                break;
            case 3:
                if (endValue != null)
                    throw new IllegalStateException("End value already initialized.");
                else
                    endValue = v;

                break;
        }

        v.setMarker(this);
    }

    SpanComment getEndValue()
    {
        return endValue;
    }

    String getLabel()
    {
        return label;
    }
}
