/*
 * Tracks the largest ascent, descent and leading seen across lines, exposed through the Bounds
 * accessors. Left reads ascent, right reads descent, top reads leading, and bottom is ascent plus
 * descent.
 */
package app.chart;

class LineMetrics implements Bounds
{
    private double ascent;
    private double descent;
    private double leading;

    public LineMetrics()
    {
    }

    @Override
    public double getLeft()
    {
        return ascent;
    }

    public void setAscent(double ascent)
    {
        this.ascent = ascent;
    }

    /**
     * Reads the other bounds through the same mapping, so two LineMetrics merge field by field;
     * null is ignored.
     */
    public void expandToFit(Bounds fi)
    {
        if (fi != null)
        {
            setAscent(Math.max(ascent, fi.getLeft()));
            setDescent(Math.max(descent, fi.getRight()));
            setLeading(Math.max(leading, fi.getTop()));
        }
    }

    @Override
    public double getTop()
    {
        return leading;
    }

    public void setLeading(double leading)
    {
        this.leading = leading;
    }

    @Override
    public double getRight()
    {
        return descent;
    }

    public void setDescent(double descent)
    {
        this.descent = descent;
    }

    @Override
    public double getBottom()
    {
        // Derived height, for example ascent 10 and descent 3 give 13.
        return ascent + descent;
    }

    public void reset()
    {
        setAscent(0.0D);
        setDescent(0.0D);
        setLeading(0.0D);
    }
}
