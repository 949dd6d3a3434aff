package app.chart;

/**
 * A structure node of the tagged document; StructureVisitor opens and closes a /L element for it.
 */
public class ListElement extends ElementTarget
{
    @Override
    public void accept(StructureVisitor visitor)
    {
        visitor.begin(this);
        acceptChildren(visitor);
        visitor.end(this);
    }
}
