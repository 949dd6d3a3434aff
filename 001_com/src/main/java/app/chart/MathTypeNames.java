package app.chart;

class MathTypeNames
{
    /**
     * A missing matrix and the identity both leave points where they are.
     */
    static boolean isEmpty(AffineMatrix matrix)
    {
        return matrix == null || matrix.isIdentity();
    }
}
