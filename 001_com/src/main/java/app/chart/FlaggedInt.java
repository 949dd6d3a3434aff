/*
 * Immutable pair of an int value and a boolean flag, both fixed at construction.
 */
package app.chart;

class FlaggedInt
{
    private boolean flag;
    private int value;

    FlaggedInt(
        int value,
        boolean flag)
    {
        this.flag = flag;
        this.value = value;
    }

    int getValue()
    {
        return value;
    }

    boolean isFlag()
    {
        return flag;
    }
}
