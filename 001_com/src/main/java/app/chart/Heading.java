package app.chart;

/**
 * A heading of the tagged document; level 0 is tagged /H1.
 */
class Heading
{
    private int level;

    Heading(int level)
    {
        this.level = level;
    }

    int getLevel()
    {
        return level;
    }
}
