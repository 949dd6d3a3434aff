package app.chart;

/**
 * An illustration with a name, which is written as the class of its structure element.
 */
class NamedElement extends StructureElement
{
    private String name;

    NamedElement(int kind, String name)
    {
        super(kind);
        this.name = name;
    }

    String getName()
    {
        return name;
    }
}
