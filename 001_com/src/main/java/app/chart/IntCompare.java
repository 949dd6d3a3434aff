/*
 * Three-way int comparison using relational operators, so nothing overflows.
 */
package app.chart;

public class IntCompare
{
    public static int compare (final int a, final int b)
    {
        return a < b ? -1 : (a > b ? 1 : 0);
    }
}
