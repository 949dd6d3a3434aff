package app.chart;

/**
 * An illustration of the tagged document. Kind 1 is a formula, any other kind a figure.
 */
public class StructureElement extends ElementTarget
{
    private int kind;

    StructureElement(int kind)
    {
        this.kind = kind;
    }

    int getKind()
    {
        return kind;
    }
}
