/*
 * Holds an index, an int array and a ColorScheme array. The shorter constructors wrap a single
 * value into a one-element array and delegate to the three-array form. Arrays are stored and
 * returned by reference, so callers share them.
 */
package app.chart;

class LabelSpec
{
    private int                   index;
    private int[]                values;
    private ColorScheme[] specs;

    LabelSpec(int dataIndexBit, int dynamicData, ColorScheme formatOverrides)
    {
        this(dataIndexBit, new int[] {dynamicData}, new ColorScheme[] {formatOverrides});
    }

    LabelSpec(int dataIndexBit, int[] splitData, ColorScheme formatOverrides)
    {
        this(dataIndexBit, splitData, new ColorScheme[] {formatOverrides});
    }

    LabelSpec(int dataIndexBit, int[] splitData, ColorScheme[] formatOverrides)
    {
        this.index   = dataIndexBit;
        this.values = splitData;
        this.specs  = formatOverrides;
    }

    int getIndex()
    {
        return this.index;
    }

    int[] getValues()
    {
        return this.values;
    }

    ColorScheme[] getSpecs()
    {
        return this.specs;
    }
}
