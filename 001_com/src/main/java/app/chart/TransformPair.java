/*
 * Holds two AffineMatrix values, returned as stored by getFirst and getSecond.
 */
package app.chart;

class TransformPair
{
    private AffineMatrix first;
    private AffineMatrix second;

    public TransformPair( AffineMatrix first, AffineMatrix second )
    {
        this.first = first;
        this.second = second;
    }

    public AffineMatrix getFirst()
    {
        return this.first;
    }

    public AffineMatrix getSecond()
    {
        return this.second;
    }
}
