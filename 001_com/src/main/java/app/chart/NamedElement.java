package app.chart;

/**
 * An illustration with a name, which is written as the class of its structure element.
 */
public class NamedElement extends StructureElement
{
    private String name;

    public NamedElement(int kind, String name)
    {
        super(kind);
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
