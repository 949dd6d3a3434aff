package app.chart;

/**
 * A heading of the tagged document; level 0 is tagged /H1.
 */
public class Heading extends ElementTarget
{
    private int level;

    public Heading(int level)
    {
        this.level = level;
    }

    int getLevel()
    {
        return level;
    }

    @Override
    public void accept(StructureVisitor visitor)
    {
        visitor.begin(this);
        acceptChildren(visitor);
        visitor.end(this);
    }
}
