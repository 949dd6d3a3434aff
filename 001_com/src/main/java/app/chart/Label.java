package app.chart;

/**
 * A structure node of the tagged document; StructureVisitor opens and closes a /Lbl element for it.
 */
public class Label extends ElementTarget
{
    @Override
    public void accept(StructureVisitor visitor)
    {
        visitor.begin(this);
        acceptChildren(visitor);
        visitor.end(this);
    }
}
