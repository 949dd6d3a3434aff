/*
 * Translates pen settings into the codes and float arrays the stroke drawing uses. getLineHeadType
 * and getCapType map pen alignment, join and cap values to head codes, swapping 1 and 2.
 * matchesAlignment and isCompatibleCap test a head code against an alignment using the same swap.
 * getDashPattern picks a base dash array by dash style, copies it and scales it by the pen width.
 */
package app.chart;

class DashStyles
{
    /**
     * Shared templates; getDashPattern copies them before scaling, so these arrays keep their unit
     * lengths.
     */
    private static float[] EMPTY_DASH_PATTERN = new float[0];
    private static float[] DASH_PATTERN = new float[] {3f, 1f};
    private static float[] DOT_PATTERN = new float[] {1f, 1f};
    private static float[] DASH_DOT_PATTERN = new float[] {3f, 1f, 1f, 1f};
    private static float[] DASH_DOT_DOT_PATTERN = new float[] {3f, 1f, 1f, 1f, 1f, 1f};

    /**
     * The checks are ordered: an alignment of 1 or 2 decides first, then a line join of 1 or 2.
     * After that, a dashed pen whose start cap is 2 gives 1, and everything else gives 0.
     */
    static int getLineHeadType(Pen pen)
    {
        switch (pen.getAlignment())
        {
            case 1:
                return 2;

            case 2:
                return 1;
        }

        switch (pen.getLineJoin())
        {
            case 1:
                return 2;

            case 2:
                return 1;
        }

        if (pen.getDashStyle() != 0 && pen.getStartCap() == 2)
        {
            return 1;
        }

        return 0;
    }

    private static void scaleDashes(Pen pen, float[] dashes, boolean inverse)
    {
        // Widths below 1 scale as 1, so a thin pen still gets unit-length dashes.
        float scale = Math.max(pen.getWidth(), 1f);

        // Without inverse, every entry is simply multiplied. With inverse, entries whose index
        // passes Strings.isEven grow by 1 and the rest shrink by 1 before scaling. With isEven
        // true at 0 and false at 1, {3, 1} at width 2 becomes {8, 0} with inverse and {6, 2}
        // without.
        for (int i = 0; i < dashes.length; i++)
        {
            if (Strings.isEven((long) i))
            {
                if (inverse)
                {
                    dashes[i] = (dashes[i] + 1f) * scale;
                }
                else
                {
                    dashes[i] *= scale;
                }
            }
            else
            {
                if (inverse)
                {
                    dashes[i] = (dashes[i] - 1f) * scale;
                }
                else
                {
                    dashes[i] *= scale;
                }
            }
        }
    }

    /**
     * Reverses the head mapping: alignment 1 expects head 2 and alignment 2 expects head 1; any
     * other alignment never matches.
     */
    static boolean matchesAlignment(int head, int alignment)
    {
        switch (alignment)
        {
            case 0:
                return head == 0;

            case 1:
                return head == 2;

            case 2:
                return head == 1;
        }

        return false;
    }

    static float[] getDashPattern(Pen pen, boolean inverse)
    {
        float[] dashes;

        switch (pen.getDashStyle())
        {
            case 0:
                dashes = EMPTY_DASH_PATTERN;

                break;

            case 1:
                dashes = DASH_PATTERN;

                break;

            case 2:
                dashes = DOT_PATTERN;

                break;

            case 3:
                dashes = DASH_DOT_PATTERN;

                break;

            case 4:
                dashes = DASH_DOT_DOT_PATTERN;

                break;

            case 5:
                dashes = pen.getDashArray();

                break;

            default:
                throw new IllegalStateException("Unknown dash style.");
        }

        // Copying keeps the static templates and the pen's own dash array unchanged while
        // scaleDashes writes into the result.
        float[] copy = new float[dashes.length];

        System.arraycopy(dashes, 0, copy, 0, dashes.length);

        scaleDashes(pen, copy, inverse);

        return copy;
    }

    /**
     * End cap 1 gives 2, end cap 2 gives 1, and any other value gives 0.
     */
    static int getCapType(Pen pen)
    {
        int capType;

        switch (pen.getEndCap())
        {
            case 1:
                capType = 2;

                break;

            case 2:
                capType = 1;

                break;

            default:
                capType = 0;

                break;
        }

        return capType;
    }

    /**
     * Works like matchesAlignment, but only alignments 0 and 1 can match; alignment 2 returns
     * false for every head.
     */
    static boolean isCompatibleCap(int head, int alignment)
    {
        switch (alignment)
        {
            case 0:
                return head == 0;

            case 1:
                return head == 2;
        }

        return false;
    }
}
