package app.chart;

/**
 * A table of the tagged document, tagged /Table with its name as class.
 */
class TableElement
{
    private String name;

    TableElement(String name)
    {
        this.name = name;
    }

    String getName()
    {
        return name;
    }
}
