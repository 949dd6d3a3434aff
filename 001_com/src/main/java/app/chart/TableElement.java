package app.chart;

/**
 * A table of the tagged document, tagged /Table with its name as class.
 */
public class TableElement extends ElementTarget
{
    private String name;

    public TableElement(String name)
    {
        this.name = name;
    }

    String getName()
    {
        return name;
    }

    @Override
    public void accept(StructureVisitor visitor)
    {
        visitor.begin(this);
        acceptChildren(visitor);
        visitor.end(this);
    }
}
